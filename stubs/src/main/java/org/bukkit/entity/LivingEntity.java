package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's LivingEntity: health, damage through the damage events, and death through
 * EntityDeathEvent with the loot the stand-in world gave it.
 */
public class LivingEntity extends Entity implements Damageable {
    private double health = 20;
    private final List<ItemStack> lootDrops = new ArrayList<>();

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    public LivingEntity(UUID id, EntityType type, Location location) { super(id, type, location); }

    /** What this entity drops when it dies (the stand-in's loot table). */
    public List<ItemStack> getLootDrops() { return lootDrops; }

    /** The loot of count such entities, for the stand-in stackers. */
    public List<ItemStack> getLootDrops(int count) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack loot : lootDrops) {
            ItemStack item = loot.clone();
            item.setAmount(loot.getAmount() * count);
            drops.add(item);
        }
        return drops;
    }

    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    /**
     * This stub always gives 20, whatever the entity type, unlike Bukkit, which reports the
     * entity's own maximum health.
     */
    @Deprecated
    public double getMaxHealth() { return 20; }

    public void damage(double amount) { damage(amount, null); }

    public void damage(double amount, Entity source) {
        // The event here carries no damage amount, unlike Bukkit, where listeners can read and
        // change it.
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this) : new EntityDamageByEntityEvent(source, this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || isDead()) return;
        health = Math.max(0, health - amount);
        if (health > 0) return;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : lootDrops) drops.add(item.clone());
        EntityDeathEvent death = new EntityDeathEvent(this, drops);
        Bukkit.getPluginManager().callEvent(death);
        Location at = getLocation();
        remove();
        for (ItemStack item : death.getDrops()) at.getWorld().dropItemNaturally(at, item);
    }
}
