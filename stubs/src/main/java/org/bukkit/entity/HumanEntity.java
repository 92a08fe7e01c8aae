package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for Bukkit's HumanEntity: what the inventory events hand over, a Player here. */
public class HumanEntity extends LivingEntity {
    public HumanEntity(UUID id, EntityType type, Location location) { super(id, type, location); }
}
