package com.songoda.ultimatestacker.stackable.entity;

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

    public List<ItemStack> getDrops(int count) { return entity.getLootDrops(count); }

    public void destroy() {
        manager.remove(entity);
        entity.remove();
    }
}
