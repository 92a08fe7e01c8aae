package dev.rosewood.rosestacker.stack;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/** Stand-in for RoseStacker's StackedEntity: the drops of a number of its entities are the entity's loot times that number. */
public record StackedEntity(LivingEntity getEntity, int getStackSize) {
    public List<ItemStack> calculateEntityDrops(int amount) { return getEntity.getLootDrops(amount); }
}
