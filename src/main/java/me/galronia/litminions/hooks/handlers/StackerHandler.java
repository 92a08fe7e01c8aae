/*
 * Stacked-entity contract: read the stack size, remove the entity and get drops for a given count.
 */
package me.galronia.litminions.hooks.handlers;

import java.util.Collection;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public interface StackerHandler {

    int getStackCount(LivingEntity entity);
    void removeEntity(LivingEntity entity);
    Collection<ItemStack> getDrops(LivingEntity entity, int count);
}
