/*
 * Wraps WildStacker for stacked mobs and dropped items: the size of a mob stack, removal of that
 * stack, the drops for a count and the item count behind one dropped item entity. Each method
 * looks the stacked object up through WildStackerAPI on every call. getStackSizeItem is extra to
 * the stacker interface, so callers need this class itself to reach it.
 */
package me.galronia.litminions.hooks.stackers;

import java.util.Collection;

import com.bgsoftware.wildstacker.api.WildStackerAPI;

import me.galronia.litminions.hooks.handlers.StackerHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/**
 * Stacker hook for WildStacker, which also stacks dropped items.
 */
public class WildStackerHook implements StackerHandler {

    private static WildStackerHook instance = null;

    public static synchronized WildStackerHook getInstance() {
        // Stays null while WildStacker is disabled, so a caller cannot use the item count unless
        // this check passes.
        if (instance == null && Bukkit.getPluginManager().isPluginEnabled("WildStacker")) {
            instance = new WildStackerHook();
        }
        return instance;
    }

    private WildStackerHook() { }

    @Override
    public int getStackCount(LivingEntity entity) {
        return WildStackerAPI.getStackedEntity(entity).getStackAmount();
    }

    @Override
    public void removeEntity(LivingEntity entity) {
        WildStackerAPI.getStackedEntity(entity).remove();
    }

    @Override
    public Collection<ItemStack> getDrops(LivingEntity entity, int count) {
        // The count from the caller is passed on unchanged as the second argument.
        return WildStackerAPI.getStackedEntity(entity).getDrops(0, count);
    }

    /**
     * Number of items the dropped item entity stands for.
     */
    public int getStackSizeItem(Item item) {
        return WildStackerAPI.getStackedItem(item).getStackAmount();
    }
}
