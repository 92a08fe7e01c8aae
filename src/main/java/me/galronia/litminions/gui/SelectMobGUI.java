/*
 * Builds the mob selection inventory for one minion from the select_mob gui section. Each item key
 * has a comma-separated slot list, and each listed slot receives an item built from that key's own
 * section together with a running count starting at 1. If anything fails for a key, the error is
 * logged and the rest of that key is skipped.
 */
package me.galronia.litminions.gui;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class SelectMobGUI {

    public static Inventory createSelectMobInventory(Player p, Minion minion) {
        //Initialization
        GUIHandler guiHandler = GUIHandler.getInstance();
        DataHandler dh = LitMinions.getDataHandler();

        String guiName = dh.getGuiString("select_mob.name").replace("&", "§");
        Inventory inv = Bukkit.createInventory(null, dh.getGui().getInt("select_mob.size"), dh.updateColors(guiName));

        //GUI items
        for (String item : dh.getGui().getConfigurationSection("select_mob.items").getKeys(false)) {
            try {
                String commonItemsPath = "select_mob.items." + item;
                // For example, "11,13,15" yields three items with counts 1, 2 and 3, placed at
                // slots 11, 13 and 15.
                String slotString =  dh.getGui().getString("select_mob.items." + item + ".slot");
                String[] slotParts = slotString.split(",");

                int count = 1;
                for (String slot : slotParts) {

                    ItemStack stack = guiHandler.createItemWithMinion(minion, commonItemsPath, count, item);
                    inv.setItem(Integer.parseInt(slot), stack);
                    count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Bukkit.getConsoleSender().sendMessage("LitMinions - Item:" + item + " is missing in gui.yml - select_mob section.");
            }
        }

        if (inv.getContents().length == 0) {
            return null;
        }

        return inv;
    }

}
