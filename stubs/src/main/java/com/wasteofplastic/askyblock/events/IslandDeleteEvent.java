package com.wasteofplastic.askyblock.events;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.Event;

/** Stand-in for ASkyBlock's IslandDeleteEvent. */
public class IslandDeleteEvent extends Event {
    private final UUID player;
    private final Location location;

    public IslandDeleteEvent(UUID player, Location location) { this.player = player; this.location = location; }

    public UUID getPlayerUUID() { return player; }
    public Location getLocation() { return location; }
}
