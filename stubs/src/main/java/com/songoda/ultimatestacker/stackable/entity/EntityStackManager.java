package com.songoda.ultimatestacker.stackable.entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.LivingEntity;

/** Stand-in for UltimateStacker's entity stacks in memory; an entity not stacked counts as one. */
public class EntityStackManager {
    private final Map<UUID, Integer> amounts = new ConcurrentHashMap<>();

    public EntityStack addStack(LivingEntity entity, int amount) {
        amounts.put(entity.getUniqueId(), amount);
        return getStack(entity);
    }

    public EntityStack getStack(LivingEntity entity) { return new EntityStack(this, entity, amounts.getOrDefault(entity.getUniqueId(), 1)); }

    void remove(LivingEntity entity) { amounts.remove(entity.getUniqueId()); }
}
