package com.bgsoftware.wildstacker.api.objects;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/** Stand-in for WildStacker's StackedEntity: the drops of a number of its entities are the entity's loot times that number. */
public record StackedEntity(LivingEntity getLivingEntity, int getStackAmount) {
    public List<ItemStack> getDrops(int lootBonusLevel, int stackAmount) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack loot : getLivingEntity.getLootDrops()) {
            ItemStack item = loot.clone();
            item.setAmount(loot.getAmount() * stackAmount);
            drops.add(item);
        }
        return drops;
    }

    public void remove() { getLivingEntity.remove(); }
}
