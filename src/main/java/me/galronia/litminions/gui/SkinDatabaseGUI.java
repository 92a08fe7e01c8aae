/*
 * Builds the skin database menu once into a shared static inventory, reading its layout from the
 * skins yaml rather than the gui file. Each configured item is made by createSkinItem and placed
 * at its slot, and then the GUI handler's fill step runs with the skin_db menu name.
 * createSkinItem turns a material string into either a plain item or a base64-textured head. It
 * then applies optional model data, the name and the lore, and tags the item with its key as a GUI
 * action.
 */
package me.galronia.litminions.gui;

import java.util.ArrayList;
import java.util.List;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.utils.skullcreator.SkullCreator;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SkinDatabaseGUI {

    private static Inventory skinDBMenu;

    public static void createSkinDBMenu() {
        DataHandler dh = LitMinions.getDataHandler();
        GUIHandler guiHandler = LitMinions.getGuiHandler();

        String menuName = "skin_db";
        int size = dh.getSkinsYaml().getInt(menuName + ".size");

        skinDBMenu = Bukkit.createInventory(null, size, dh.updateColors(dh.getSkinsString(menuName + ".name").replace("&", "§")));

        for (String item : dh.getSkinsYaml().getConfigurationSection(menuName + ".items").getKeys(false)) {
            ItemStack stack = createSkinItem(menuName, item);
            int slot = dh.getSkinsYaml().getInt(menuName + ".items." + item + ".slot");
            skinDBMenu.setItem(slot, stack);
        }

        guiHandler.fillGUI(skinDBMenu, menuName);
    }

    /**
     * menuName and itemName together form the path of the item's entry in the skins yaml.
     */
    public static ItemStack createSkinItem(String menuName, String itemName) {
        DataHandler dh = LitMinions.getDataHandler();

        String material = dh.getSkinsYaml().getString(menuName + ".items." + itemName + ".material");
        // & codes are swapped in the material text as well, before the HEAD- check runs.
        material = material.replace("&", "§");

        String name = dh.getSkinsString(menuName + ".items." + itemName + ".name").replace("&", "§");
        List<String> configLore = dh.getSkinsYaml().getStringList(menuName + ".items." + itemName + ".lore");
        List<String> lore = new ArrayList<>();

        ItemStack stack;

        // A value containing HEAD- is treated as a skull texture: the prefix is removed and the
        // rest is passed on as base64. Any other value is matched as a material name, and get()
        // throws if nothing matches.
        if (!material.contains("HEAD-")) {
            stack = XMaterial.matchXMaterial(material).get().parseItem();
        } else {
            stack = SkullCreator.itemFromBase64(material.replace("HEAD-", ""));
        }

        ItemMeta meta = stack.getItemMeta();

        // Model data is applied only when the key exists, so a configured 0 is still set.
        if (dh.getSkinsYaml().get(menuName + ".items." + itemName + ".customModelData") != null) {
            int customModelData = dh.getSkinsYaml().getInt(menuName + ".items." + itemName + ".customModelData");
            meta.setCustomModelData(customModelData);
        }


        for (String cLore : configLore) {
            // updateColors runs first, and then any remaining & is converted.
            lore.add(dh.updateColors(cLore).replace("&", "§"));
        }

        meta.setDisplayName(name);
        meta.setLore(lore);
        stack.setItemMeta(meta);

        // The item key is stored as the GUI action so a click can tell which button was pressed,
        // and the returned stack is the one used.
        stack = NBTHandler.setGUIActionToItem(itemName, stack);


        return stack;
    }

    /**
     * Returns null until createSkinDBMenu has run, and after that returns the same instance to
     * every caller.
     */
    public static Inventory getSkinDBMenu() {
        return skinDBMenu;
    }

}
