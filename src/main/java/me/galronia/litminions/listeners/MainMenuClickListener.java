/*
 * Routes clicks in the plugin's main menu. A click is handled only when the open view's title
 * matches the configured main_menu name, ignoring case. The clicked item's stored GUI action then
 * picks one of three responses: opening the player's minion list, opening the shop with a sound,
 * or closing the menu and running the help command with a sound.
 */
package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.gui.ShopGUI;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class MainMenuClickListener implements Listener {

    @EventHandler
    public void onMainMenuClick(InventoryClickEvent event) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        GUIHandler guiHandler = LitMinions.getGuiHandler();

        if (event.getClickedInventory() != null) {
            if (event.getCurrentItem() != null) {
                ItemStack item = event.getCurrentItem();
                Player p = (Player) event.getWhoClicked();
                String guiName = dataHandler.getGuiString("main_menu.name");

                if (event.getView().getTitle().equalsIgnoreCase(guiName)) {
                    // Cancelled before the action lookup, so no item in this menu can be moved,
                    // including items whose action is not recognised.
                    event.setCancelled(true);
                    String action = NBTHandler.getGUIActionFromItem(item);
                    // Any other action value leaves the click cancelled with no further effect.
                    if (action.equalsIgnoreCase("my_minions")) {
                        guiHandler.openMyMinionsGUI(p);
                    } else if (action.equalsIgnoreCase("shop")) {
                        p.openInventory(ShopGUI.getShopGUI(p));
                        SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("OpenedShop"));
                    } else if (action.equalsIgnoreCase("main_help")) {
                        p.closeInventory();
                        p.performCommand("minion help");
                        SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("ClickedHelp"));
                    }
                }
            }
        }
    }
}
