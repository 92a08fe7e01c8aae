/*
 * Reports a mob's stack size, removes its whole stack and works out the drops for a given count,
 * all through RoseStacker's stacked entity for that mob. Every call looks the stack up again, so
 * the hook keeps no per-mob state. The single instance is shared by all callers.
 */
package me.galronia.litminions.hooks.stackers;

import java.util.Collection;

import dev.rosewood.rosestacker.api.RoseStackerAPI;

import me.galronia.litminions.hooks.handlers.StackerHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/**
 * Stacker hook for RoseStacker.
 */
public class RoseStackerHook implements StackerHandler {

    private static RoseStackerHook instance = null;

    public static synchronized RoseStackerHook getInstance() {
        // The hook is only built while RoseStacker is enabled, so this stays null otherwise and
        // callers must check for null before use.
        if (instance == null && Bukkit.getPluginManager().isPluginEnabled("RoseStacker")) {
            instance = new RoseStackerHook();
        }
        return instance;
    }

    private RoseStackerHook() { }

    @Override
    public int getStackCount(LivingEntity entity) {
        return RoseStackerAPI.getInstance().getStackedEntity(entity).getStackSize();
    }

    @Override
    public void removeEntity(LivingEntity entity) {
        RoseStackerAPI.getInstance().removeEntityStack(RoseStackerAPI.getInstance().getStackedEntity(entity));
    }

    @Override
    public Collection<ItemStack> getDrops(LivingEntity entity, int count) {
        return RoseStackerAPI.getInstance().getStackedEntity(entity).calculateEntityDrops(count);
    }
}
