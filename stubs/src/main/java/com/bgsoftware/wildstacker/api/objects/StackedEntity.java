package com.bgsoftware.wildstacker.api.objects;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/** Stand-in for WildStacker's StackedEntity: the drops of a number of its entities are the entity's loot times that number. */
public record StackedEntity(LivingEntity getLivingEntity, int getStackAmount) {
    /**
     * Ignores lootBonusLevel, unlike WildStacker's.
     */
    public List<ItemStack> getDrops(int lootBonusLevel, int stackAmount) { return getLivingEntity.getLootDrops(stackAmount); }

    public void remove() { getLivingEntity.remove(); }
}
