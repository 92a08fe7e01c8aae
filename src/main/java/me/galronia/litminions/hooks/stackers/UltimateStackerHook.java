/*
 * Gives the stack size of a mob, destroys its stack and gets the drops for a count by asking
 * UltimateStacker's entity stack manager for the mob's stack. The stack is fetched fresh on each
 * call and nothing about it is cached here.
 */
package me.galronia.litminions.hooks.stackers;

import java.util.Collection;

import com.songoda.ultimatestacker.UltimateStacker;

import me.galronia.litminions.hooks.handlers.StackerHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/**
 * Stacker hook for UltimateStacker.
 */
public class UltimateStackerHook implements StackerHandler {

    private static UltimateStackerHook instance = null;

    /**
     * Synchronized so that two first calls at the same moment still create just one instance.
     */
    public static synchronized UltimateStackerHook getInstance() {
        // Null is returned while UltimateStacker is disabled, and a later call builds the instance
        // once the plugin is enabled.
        if (instance == null && Bukkit.getPluginManager().isPluginEnabled("UltimateStacker")) {
            instance = new UltimateStackerHook();
        }
        return instance;
    }

    private UltimateStackerHook() { }

    @Override
    public int getStackCount(LivingEntity entity) {
        return UltimateStacker.getInstance().getEntityStackManager().getStack(entity).getAmount();
    }

    @Override
    public void removeEntity(LivingEntity entity) {
        UltimateStacker.getInstance().getEntityStackManager().getStack(entity).destroy();
    }

    @Override
    public Collection<ItemStack> getDrops(LivingEntity entity, int count) {
        return UltimateStacker.getInstance().getEntityStackManager().getStack(entity).getDrops(count);
    }
}
