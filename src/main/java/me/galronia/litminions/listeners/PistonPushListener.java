/*
 * Cancels a piston's extension when an armor stand carrying Minion metadata is near it, so pistons
 * cannot move minions. The search box reaches 8 blocks each way horizontally but only 0.2
 * vertically around the piston block's location.
 */
package me.galronia.litminions.listeners;

import java.util.Collection;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;

public class PistonPushListener  implements Listener {

    @EventHandler
    public void onMinionPush(BlockPistonExtendEvent e) {
        Block block = e.getBlock();
        Collection<Entity> entities = block.getWorld().getNearbyEntities(block.getLocation(), 8, 0.2, 8);

        for (Entity entity : entities) {
            if (!(entity instanceof ArmorStand) || !entity.hasMetadata("Minion")) continue;
            e.setCancelled(true);
            break;
        }

    }

}
