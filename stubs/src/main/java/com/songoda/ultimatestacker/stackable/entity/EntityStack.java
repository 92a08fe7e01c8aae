package com.songoda.ultimatestacker.stackable.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/** Stand-in for UltimateStacker's EntityStack: the drops of a number of its entities are the entity's loot times that number. */
public class EntityStack {
    private final EntityStackManager manager;
    private final LivingEntity entity;
    private final int amount;

    EntityStack(EntityStackManager manager, LivingEntity entity, int amount) { this.manager = manager; this.entity = entity; this.amount = amount; }

    public int getAmount() { return amount; }

    public List<ItemStack> getDrops(int count) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack loot : entity.getLootDrops()) {
            ItemStack item = loot.clone();
            item.setAmount(loot.getAmount() * count);
            drops.add(item);
        }
        return drops;
    }

    public void destroy() {
        manager.remove(entity);
        entity.remove();
    }
}
