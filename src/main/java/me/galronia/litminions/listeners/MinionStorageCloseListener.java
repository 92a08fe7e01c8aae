/*
 * When a player closes one of their selected minion's storage pages, the page number of each
 * factory whose title matches the closed view is written through the database's updatePage call.
 * The player's entry in the minion map stays in place.
 */
package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.utils.InventoryFactory;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class MinionStorageCloseListener  implements Listener {

    @EventHandler
    public void onStorageClose(InventoryCloseEvent e){
        Player p = (Player) e.getPlayer();
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        // Closing any inventory fires this, so players without a selected minion are skipped at
        // once.
        if (minionHandler.getPlayerMinionHashMap().get(p) == null) return;
        String title = e.getView().getTitle();


        Minion minion = minionHandler.getPlayerMinionHashMap().get(p);
        for (InventoryFactory factory : minion.getMinionInventory().factories) {
            if (factory.getTitle().equalsIgnoreCase(title)) {
                LitMinions.getRDatabase().updatePage(minion, factory.page);
            }
        }
    }
}
