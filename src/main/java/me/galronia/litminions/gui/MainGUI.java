/*
 * Builds the main menu once into a shared static inventory and hands out that same instance
 * afterwards, so createMainGUI must run before getMainGUI returns anything but null. Each
 * configured item is placed at its own configured slot, and the GUI handler's fill step then runs
 * over the menu.
 */
package me.galronia.litminions.gui;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MainGUI {

    private static Inventory mainGUI;

    public static void createMainGUI() {
        DataHandler dh = LitMinions.getDataHandler();
        GUIHandler guiHandler = LitMinions.getGuiHandler();

        String menuName = "main_menu";
        String guiName = dh.getGuiString(menuName + ".name");
        int size = dh.getGui().getInt(menuName + ".size");

        mainGUI = Bukkit.createInventory(null, size, dh.updateColors(guiName));

        // getKeys(false) lists only the direct children of main_menu.items, one per menu item, so
        // each child key becomes one item.
        for (String guiItem : dh.getGui().getConfigurationSection(menuName + ".items").getKeys(false)) {
            ItemStack stack = guiHandler.createItem(menuName, guiItem);
            int slot = dh.getGui().getInt(menuName + ".items." + guiItem + ".slot");
            mainGUI.setItem(slot, stack);
        }

        guiHandler.fillGUI(mainGUI, menuName);
    }

    /**
     * Every caller gets the same instance, so any change made to it is seen by all viewers.
     */
    public static Inventory getMainGUI() {
        return mainGUI;
    }

}
