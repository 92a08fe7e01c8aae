package com.bgsoftware.wildstacker.api.objects;

import org.bukkit.entity.Item;

/** Stand-in for WildStacker's StackedItem. */
public record StackedItem(Item getItem, int getStackAmount) {
}
