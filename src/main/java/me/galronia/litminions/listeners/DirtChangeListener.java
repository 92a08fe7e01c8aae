/*
 * Cancels grass and other spreads onto a block that any active lumberjack minion lists among its
 * dirt blocks, so the ring it plants on stays dirt.
 */
package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.LumberjackMinion;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockSpreadEvent;

/**
 * Keeps the dirt ring that a lumberjack minion plants on from being overgrown.
 */
public class DirtChangeListener implements Listener {

    @EventHandler
    public void onDirtSpread(BlockSpreadEvent e) {
        // Every spread event scans all active minions. The first match cancels the event and ends
        // the scan.
        for (Minion minion : LitMinions.getMinionHandler().getActiveMinions()) {
            if (minion instanceof LumberjackMinion && ((LumberjackMinion) minion).getDirtBlocks().contains(e.getBlock())) {
                e.setCancelled(true);
                return;
            }
        }
    }
}
