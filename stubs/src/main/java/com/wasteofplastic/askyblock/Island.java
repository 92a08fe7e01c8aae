package com.wasteofplastic.askyblock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for ASkyBlock's Island: a centre, a protection size, an owner (none for spawn) and members. */
public class Island {
    private final Location center;
    private final int protectionSize;
    private final UUID owner;
    private final List<UUID> members = new ArrayList<>();

    public Island(Location center, int protectionSize, UUID owner) { this.center = center; this.protectionSize = protectionSize; this.owner = owner; }

    public Location getCenter() { return center.clone(); }
    public UUID getOwner() { return owner; }
    public List<UUID> getMembers() { return members; }

    public boolean inIslandSpace(int x, int z) {
        return Math.abs(x - center.getBlockX()) <= protectionSize / 2 && Math.abs(z - center.getBlockZ()) <= protectionSize / 2;
    }

    public boolean inIslandSpace(Location location) {
        return location.getWorld() == center.getWorld() && inIslandSpace(location.getBlockX(), location.getBlockZ());
    }
}
