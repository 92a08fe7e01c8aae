/*
 * Handles clicks in the owned-minions menu. The minion UUID stored on the clicked item is matched
 * against the active minions, and the matching minion's panel opens at page 1. That minion is then
 * recorded as the player's selection in the handler's player map. The storage, skin and spawner
 * listeners read this map entry, so this is where their target minion is set.
 */
package me.galronia.litminions.listeners;

import java.util.List;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.gui.MinionGUI;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class OwnedMinionsClickListener implements Listener {

    @EventHandler
    public void onMinionSelect(InventoryClickEvent e) {

        DataHandler dataHandler = LitMinions.getDataHandler();

        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;

        ItemStack item = e.getCurrentItem();
        Player p = (Player) e.getWhoClicked();

        MinionHandler minionHandler = LitMinions.getMinionHandler();
        String title = dataHandler.getGuiString("my_minions.name");
        if (!e.getView().getTitle().equalsIgnoreCase(title)) return;

        // Every click in this view is cancelled, including clicks on items without a minion UUID,
        // so nothing can be taken out of the menu.
        e.setCancelled(true);

        String minionUUID = NBTHandler.getMinionUUIDFromItem(item);
        if (minionUUID.equalsIgnoreCase("none")) return;

        List<Minion> activeMinions = minionHandler.getActiveMinions();
        for (Minion minion : activeMinions) {

            //Select minion
            if (minion.getMinionUUID().equalsIgnoreCase(minionUUID)) {

                p.openInventory(MinionGUI.getMinionGUI(minion, 1));

                // Both branches leave the player mapped to the clicked minion and drop any earlier
                // selection.
                if (minionHandler.getPlayerMinionHashMap().get(p) == null) {
                    minionHandler.getPlayerMinionHashMap().put(p, minion);
                } else {
                    minionHandler.getPlayerMinionHashMap().replace(p, minion);
                }
                return;
            }
        }

    }

}
