package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.types.CollectorMinion;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;

/**
 * Lets a collector minion take an item the moment it appears in the collector's range.
 */
public class ItemSpawnListener implements Listener {

    @EventHandler
    public void onItemSpawn(ItemSpawnEvent e) {
        Item item = e.getEntity();
        Location location = item.getLocation();

        // The first collector that takes the item ends the scan.
        for (CollectorMinion minion : LitMinions.getMinionHandler().getCollectorMinions()) {
            // The same conditions as the collector's own job: loaded, owner check and hunger.
            if (!minion.isLoaded() || !minion.isOnlineCheck() || minion.getHunger() == 0) continue;
            // Worlds are compared by name, because the minion stores its world as a name.
            if (minion.getRange() == null || !minion.getWorld().equals(location.getWorld().getName())) continue;
            if (!minion.getRange().contains(location.getX(), location.getY(), location.getZ())) continue;

            // The item was emptied into the minion, so it is not spawned at all.
            if (minion.collectItemStack(item, minion.getState())) {
                e.setCancelled(true);
                return;
            }
        }
    }
}
