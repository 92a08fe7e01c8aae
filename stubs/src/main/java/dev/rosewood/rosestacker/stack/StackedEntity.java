package dev.rosewood.rosestacker.stack;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/** Stand-in for RoseStacker's StackedEntity: the drops of a number of its entities are the entity's loot times that number. */
public record StackedEntity(LivingEntity getEntity, int getStackSize) {
    public List<ItemStack> calculateEntityDrops(int amount) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack loot : getEntity.getLootDrops()) {
            ItemStack item = loot.clone();
            item.setAmount(loot.getAmount() * amount);
            drops.add(item);
        }
        return drops;
    }
}
