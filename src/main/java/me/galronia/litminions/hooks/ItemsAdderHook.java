/*
 * Bridges to the ItemsAdder API for blocks already placed in the world: it tests whether a block
 * is custom, reads its loot and breaks it with the custom effects. Each method resolves the block
 * again through CustomBlock.byAlreadyPlaced.
 */
package me.galronia.litminions.hooks;

import dev.lone.itemsadder.api.CustomBlock;

import java.util.List;

import me.galronia.litminions.LitMinions;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class ItemsAdderHook {

    private static ItemsAdderHook instance = null;

    public static synchronized ItemsAdderHook getInstance() {
        if (instance == null) {
            instance = new ItemsAdderHook();
        }

        return instance;
    }

    private ItemsAdderHook() {

    }

    /**
     * Dereferences the lookup without a check, so callers need isCustomBlock to be true first.
     */
    public List<ItemStack> getCustomBlockLoot(Block block){
        return CustomBlock.byAlreadyPlaced(block).getLoot();
    }

    /**
     * A custom block is recognised when byAlreadyPlaced returns a non-null result.
     */
    public boolean isCustomBlock(Block block){
        return CustomBlock.byAlreadyPlaced(block) != null;
    }

    /**
     * Plays the break effect, particles and sound straight away, then removes the block through a
     * task one tick later. The lookup result is not checked, so the block must be custom.
     */
    public void breakCustomBlock(Block block){
        CustomBlock customBlock = CustomBlock.byAlreadyPlaced(block);
        customBlock.playBreakEffect();
        customBlock.playBreakParticles();
        customBlock.playBreakSound();

        new BukkitRunnable() {
            @Override
            public void run() {
                customBlock.remove();
            }
        }.runTaskLater(LitMinions.getInstance(), 1L);
    }
}
