package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Item entity: a dropped stack. */
public class Item extends Entity {
    private final ItemStack itemStack;

    public Item(Location location, ItemStack itemStack) { super(EntityType.DROPPED_ITEM, location); this.itemStack = itemStack; }

    public ItemStack getItemStack() { return itemStack; }
}
