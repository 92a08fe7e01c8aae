package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority, lowest first. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
