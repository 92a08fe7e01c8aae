package org.bukkit.entity;

/** Stand-in for Bukkit's EntityType: the types that LitMinions, its YAML and its tests name. */
public enum EntityType {
    ARMOR_STAND, DROPPED_ITEM, PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, COW, PIG, SHEEP, CHICKEN, BLAZE, IRON_GOLEM, VILLAGER, WOLF
}
