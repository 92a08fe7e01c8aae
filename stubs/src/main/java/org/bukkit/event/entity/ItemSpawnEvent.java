package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;

/** Stand-in for Bukkit's ItemSpawnEvent. */
public class ItemSpawnEvent extends EntityEvent {
    public ItemSpawnEvent(Item item) { super(item); }

    @Override
    public Item getEntity() { return (Item) entity; }

    public Location getLocation() { return entity.getLocation(); }
}
