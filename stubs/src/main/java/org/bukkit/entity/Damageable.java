package org.bukkit.entity;

/** Stand-in for Bukkit's Damageable. */
public interface Damageable {
    void damage(double amount);
    void damage(double amount, Entity source);
    double getHealth();
    void setHealth(double health);
    @Deprecated
    double getMaxHealth();
}
