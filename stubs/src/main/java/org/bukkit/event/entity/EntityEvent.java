package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.CancellableEvent;

/** Stand-in for Bukkit's entity events: the entity the event is about. */
public abstract class EntityEvent extends CancellableEvent {
    protected final Entity entity;

    /**
     * Every entity event is cancellable here; Bukkit's EntityDeathEvent is not.
     */
    protected EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
    public EntityType getEntityType() { return entity.getType(); }
}
