/*
 * Links minions to the BentoBox AOneBlock addon. respawnNewBlock feeds a break at a location to
 * the addon's block listener: a player break goes in as a synthetic BlockBreakEvent, and a minion
 * break goes in as an EntityInteractEvent. isEntity then reports whether the island's next queued
 * phase object is an entity. The static latestEvent is the state these two share: when the addon
 * lacks the queue-reading method, isEntity falls back to whether the last synthetic break was
 * cancelled. breakBlock and spawnBlock place a phase block, move the player out of it and fire
 * MagicBlockEvent.
 */
package me.galronia.litminions.hooks.protection;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.util.Vector;
import org.eclipse.jdt.annotation.NonNull;

import world.bentobox.aoneblock.events.MagicBlockEvent;
import world.bentobox.aoneblock.oneblocks.OneBlockObject;
import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.database.objects.Island;

public class AOneBlock {

    /**
     * Holds the last synthetic player break passed to the addon. Only respawnNewBlock writes it
     * and only the fallback in isEntity reads it; being static, it is shared by every caller.
     */
    static BlockBreakEvent latestEvent;

    public static void fireBlockEvent(Island island, Player player, Block cobBlock, OneBlockObject oneBlockObject) {
        @NonNull MagicBlockEvent event = new MagicBlockEvent(island, player.getUniqueId(), null, cobBlock, oneBlockObject.getMaterial());
        // callEvent runs the listeners synchronously, so they have all run before this method
        // returns.
        Bukkit.getPluginManager().callEvent(event);
    }

    public static boolean isEntity(Location location) {
        Optional<Island> islandOptional = BentoBox.getInstance().getIslands().getIslandAt(location);
        // An AtomicBoolean is used because the lambda can only capture effectively final locals.
        // It stays false when there is no island or no addon.
        AtomicBoolean isEntity = new AtomicBoolean(false);
        if (islandOptional.isPresent()) {
            BentoBox.getInstance().getAddonsManager().getAddonByName("AOneBlock").ifPresent((foundAddon) -> {
                try {
                    world.bentobox.aoneblock.AOneBlock addon = (world.bentobox.aoneblock.AOneBlock) foundAddon;
                    // peek reads the next queued phase object without removing it, so checking
                    // does not advance the island; an empty queue gives null and so false.
                    OneBlockObject actualBlock = addon.getOneBlocksIsland(islandOptional.get()).getQueue().peek();
                    if (actualBlock != null && actualBlock.isEntity()) {
                        isEntity.set(true);
                    }
                } catch (NoSuchMethodError ignored) {
                    // Older addon versions: fall back to whether the last simulated break was cancelled
                    if (latestEvent != null && latestEvent.isCancelled()) {
                        isEntity.set(true);
                    }
                }
            });
        }

        return isEntity.get();
    }

    public static void respawnNewBlock(Location location, ArmorStand stand, Player player) {
        if (BentoBox.getInstance().getIslands().getIslandAt(location).isPresent()) {
            BentoBox.getInstance().getAddonsManager().getAddonByName("AOneBlock").ifPresent(addon -> {
                // Without a player the break goes to the addon's minion handler instead, and
                // latestEvent keeps its previous value.
                if (player != null) {
                    // The event is stored before the listener runs so that a later isEntity can
                    // read its cancelled flag.
                    latestEvent = new BlockBreakEvent(location.getBlock(), player);
                    ((world.bentobox.aoneblock.AOneBlock) addon).getBlockListener().onBlockBreak(latestEvent);
                } else {
                    ((world.bentobox.aoneblock.AOneBlock) addon).getBlockListener().onBlockBreakByMinion(new EntityInteractEvent(stand, location.getBlock()));
                }
            });
        }
    }

    private void breakBlock(@Nullable Player player, Block cobBlock, @NonNull OneBlockObject oneBlockObject, @NonNull Island island) {
        BentoBox.getInstance().getAddonsManager().getAddonByName("AOneBlock").ifPresent(addon -> {
            // runTask defers spawnBlock to the next server tick, so the player is moved and the
            // event fired before the block changes.
            Bukkit.getScheduler().runTask(addon.getPlugin(), () -> spawnBlock(oneBlockObject, cobBlock));

            if (player.getLocation().getBlock().equals(cobBlock)) {
                // Lifts a player standing inside the block onto its top face. For example, at y
                // 64.3 in a block at 64 the offset is 1 - 0.3 = 0.7, which lands the player at
                // 65.0.
                double yOffset = 1D - (player.getLocation().getY() - cobBlock.getY());
                player.teleport(player.getLocation().add(new Vector(0D, yOffset, 0D)));
                player.setVelocity(new Vector(0,0,0));
            } else if (player.getLocation().getBlock().equals(cobBlock.getRelative(BlockFace.UP))) {
                // A player already standing on top is teleported in place and their velocity
                // zeroed, which stops their motion.
                player.teleport(player.getLocation());
                player.setVelocity(new Vector(0,0,0));
            }

            fireBlockEvent(island, player, cobBlock, oneBlockObject);
        });
    }

    private void spawnBlock(@NonNull OneBlockObject oneBlockObject, @NonNull Block cobBlock) {
        if (oneBlockObject.isCustomBlock()) {
            oneBlockObject.getCustomBlock().setBlock(cobBlock);
        } else {
            @NonNull Material material = oneBlockObject.getMaterial();
            // Passing false sets the type without applying physics updates.
            cobBlock.setType(material, false);
            if (Tag.LEAVES.isTagged(material)) {
                Leaves data = (Leaves) cobBlock.getState().getBlockData();
                // Marked persistent so the placed leaves do not decay away from logs.
                data.setPersistent(true);
                cobBlock.setBlockData(data);
            }
        }
    }
}
