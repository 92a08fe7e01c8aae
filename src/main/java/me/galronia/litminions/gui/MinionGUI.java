/*
 * Builds a new inventory for one minion and one storage page, laid out by the gui section named
 * after the minion's identifier. Each item key maps to a comma-separated slot list, and each slot
 * gets an item built from the matching common_items entry. A running count turns each slot into a
 * storage index for that page. Storage indexes beyond the minion's capacity can be restyled from
 * the main config. A failure on one key is logged and that key is skipped, and the handler's fill
 * step runs last.
 */
package me.galronia.litminions.gui;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MinionGUI {

    public static Inventory getMinionGUI(Minion minion, int storagePage) {
        GUIHandler guiHandler = LitMinions.getGuiHandler();
        DataHandler dh = LitMinions.getDataHandler();
        LitMinions instance = LitMinions.getInstance();

        // Colors are applied before %level% is replaced, so the level number goes in as plain
        // text.
        Inventory minionGUI = Bukkit.createInventory(null, dh.getGui().getInt(minion.getIdentifier() + ".size"), dh.updateColors(dh.getGuiString(minion.getIdentifier() + ".name")).replace("%level%", String.valueOf(minion.getLevel())));

        for (String guiItem : dh.getGui().getConfigurationSection(minion.getIdentifier() + ".items").getKeys(false)) {
            try {
                String common = "common_items." + guiItem;
                // The item's value is a plain string such as "10,11,12" rather than a section, and
                // each part is a raw inventory slot number.
                String[] slot = dh.getGui().getString(minion.getIdentifier() + ".items." + guiItem).split(",");
                int count = 1;
                
                for (String s : slot) {
                    // The n-th listed slot maps to storage index n + (page - 1) * perInventory; with
                    // 9 per page on page 2, the first slot is 1 + 9 = 10.
                    int slotInt = count + (storagePage - 1) * guiHandler.getStorageCountPerInventory(minion);
                    ItemStack stack = guiHandler.createItemWithMinion(minion, common, slotInt, guiItem);

                    if (guiItem.equalsIgnoreCase("storage")) {
                        // A storage index above getMaxInventory counts as locked. For example,
                        // with a maximum of 9, index 10 on page 2 is locked.
                        if (minion.getMinionInventory().getMaxInventory() < slotInt) {
                            if (instance.getConfig().getBoolean("ChangeLockedStorage.Enabled")) {
                                String material = instance.getConfig().getString("ChangeLockedStorage.Material");
                                // -1 is the fallback when customModelData is unset, and it means
                                // no model data is applied.
                                int modelData = instance.getConfig().getInt("ChangeLockedStorage.customModelData", -1);

                                if (modelData != -1) {
                                    ItemMeta meta = stack.getItemMeta();
                                    meta.setCustomModelData(modelData);
                                    stack.setItemMeta(meta);
                                }

                                // matchXMaterial returns an Optional, so get() throws when the
                                // name matches no material, and that case lands in the catch
                                // below.
                                stack.setType(XMaterial.matchXMaterial(material).get().parseMaterial());
                            }
                        }
                    }

                    minionGUI.setItem(Integer.parseInt(s), stack);
                    count++;

                }
            } catch (Exception e) {
                // Any failure for this key, such as a missing entry, a non-numeric slot or an
                // unknown material, is reported and the loop moves on to the next key. Slots
                // already set for this key remain filled.
                e.printStackTrace();
                Bukkit.getConsoleSender().sendMessage("LitMinions - Item:" + guiItem + " is missing in gui.yml - common_items section.");
            }
        }

        // The inventory returned by fillGUI replaces the local one.
        minionGUI = guiHandler.fillGUI(minionGUI, minion.getIdentifier());

        return minionGUI;
    }

}
