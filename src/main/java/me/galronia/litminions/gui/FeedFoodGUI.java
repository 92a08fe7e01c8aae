/*
 * Builds the feed-food inventory with its size and title read from the gui config. The title's &
 * color codes are first converted to § codes, then passed through updateColors.
 */
package me.galronia.litminions.gui;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.handlers.DataHandler;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

public class FeedFoodGUI {

    public static Inventory createFoodGUI() {
        DataHandler dh = LitMinions.getDataHandler();
        String guiName = dh.getGuiString("feed_food.name");
        guiName = guiName.replace("&", "§");
        guiName = dh.updateColors(guiName);
        return Bukkit.createInventory(null, dh.getGui().getInt("feed_food.size"), guiName);
    }

}
