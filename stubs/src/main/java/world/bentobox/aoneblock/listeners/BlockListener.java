package world.bentobox.aoneblock.listeners;

import java.util.Optional;

import world.bentobox.aoneblock.AOneBlock;
import world.bentobox.aoneblock.events.MagicBlockEvent;
import world.bentobox.aoneblock.oneblocks.OneBlockObject;
import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.database.objects.Island;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityInteractEvent;

/**
 * Stand-in for AOneBlock's block listener: breaking an island's centre block takes the next entry
 * of its queue; a mob is spawned above and the break cancelled, a block is set on the next tick.
 */
public class BlockListener {
    private final AOneBlock addon;

    public BlockListener(AOneBlock addon) { this.addon = addon; }

    public void onBlockBreak(BlockBreakEvent event) { if (next(event.getBlock(), event.getPlayer() == null ? null : event.getPlayer().getUniqueId())) event.setCancelled(true); }

    public void onBlockBreakByMinion(EntityInteractEvent event) { if (next(event.getBlock(), null)) event.setCancelled(true); }

    /** True when the next entry is a mob. */
    private boolean next(Block block, java.util.UUID player) {
        Optional<Island> island = BentoBox.getInstance().getIslands().getIslandAt(block.getLocation());
        if (island.isEmpty() || !island.get().getCenter().getBlock().equals(block)) return false;
        OneBlockObject next = addon.getOneBlocksIsland(island.get()).getQueue().poll();
        if (next == null) return false;
        Bukkit.getPluginManager().callEvent(new MagicBlockEvent(island.get(), player, null, block, next.getMaterial()));
        if (next.isEntity()) {
            block.getWorld().spawnEntity(block.getLocation().add(0.5, 1, 0.5), next.getEntityType());
            return true;
        }
        Bukkit.getScheduler().runTask(addon.getPlugin(), () -> block.setType(next.getMaterial()));
        return false;
    }
}
