/*
 * Cancels three ways farmland can be lost: a player stepping on it, another entity stepping on it
 * and the block fading. Each applies only when the block is farmland in the soil list of some
 * active farmer minion. All three handlers share isFarmerSoil, which checks the block type first,
 * so the minion scan only runs for farmland.
 */
package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.FarmerMinion;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Keeps a farmer minion's farmland from being trampled or drying back to dirt.
 */
public class FarmerMinionListeners implements Listener {

    @EventHandler
    public void onPlayerTrample(PlayerInteractEvent e) {
        // PHYSICAL is the action for stepping on a block, so right-clicks on the same soil are
        // left alone.
        if (e.getAction() == Action.PHYSICAL && isFarmerSoil(e.getClickedBlock())) e.setCancelled(true);
    }

    @EventHandler
    public void onEntityTrample(EntityInteractEvent e) {
        if (isFarmerSoil(e.getBlock())) e.setCancelled(true);
    }

    @EventHandler
    public void onSoilFade(BlockFadeEvent e) {
        if (isFarmerSoil(e.getBlock())) e.setCancelled(true);
    }

    private boolean isFarmerSoil(Block block) {
        // A null block counts as no soil, and so does any block that is not farmland; either way
        // the event goes ahead.
        if (block == null || block.getType() != Material.FARMLAND) return false;

        for (Minion minion : LitMinions.getMinionHandler().getActiveMinions()) {
            if (minion instanceof FarmerMinion && ((FarmerMinion) minion).getSoilBlocks().contains(block)) return true;
        }
        return false;
    }
}
