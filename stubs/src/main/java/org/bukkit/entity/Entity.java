package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

/** Stand-in for Bukkit's Entity: a typed thing at a location of a stand-in World, with metadata. */
public class Entity {
    private final UUID uniqueId;
    private final EntityType type;
    private Location location;
    private boolean dead;
    private String customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private Vector velocity = new Vector(0, 0, 0);
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(EntityType type, Location location) { this(UUID.randomUUID(), type, location); }

    public Entity(UUID uniqueId, EntityType type, Location location) {
        this.uniqueId = uniqueId; this.type = type; this.location = location;
    }

    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    /**
     * Without a custom name this gives the enum constant, as ZOMBIE, while Bukkit gives the
     * entity's display name.
     */
    public String getName() { return customName != null ? customName : type.name(); }

    /**
     * Teleporting always succeeds here, while Bukkit returns false when the entity is riding or
     * carrying another entity or the teleport event is cancelled.
     */
    public boolean teleport(Location target) {
        if (target.getWorld() != location.getWorld()) {
            location.getWorld().removeEntity(this);
            target.getWorld().addEntity(this);
        }
        location = target.clone();
        return true;
    }

    public void remove() { dead = true; location.getWorld().removeEntity(this); }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    /**
     * Each call adds another value here, while Bukkit replaces the value that the same plugin set
     * earlier under that key.
     */
    public void setMetadata(String key, MetadataValue value) { metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
    public boolean hasMetadata(String key) { return metadata.containsKey(key); }
    public List<MetadataValue> getMetadata(String key) { return metadata.getOrDefault(key, new ArrayList<>()); }
}
