package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for Bukkit's EntityDamageEvent. */
public class EntityDamageEvent extends EntityEvent {
    /**
     * Carries no cause or amount, unlike Bukkit's event.
     */
    public EntityDamageEvent(Entity damagee) { super(damagee); }
}
