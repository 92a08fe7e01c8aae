package com.songoda.ultimatestacker.stackable.entity;

import org.bukkit.entity.LivingEntity;

/** Stand-in for UltimateStacker's entity stacks; the stand-in world stacks nothing, so every entity is a stack of one. */
public class EntityStackManager {
    public EntityStack getStack(LivingEntity entity) { return new EntityStack(entity, 1); }
}
