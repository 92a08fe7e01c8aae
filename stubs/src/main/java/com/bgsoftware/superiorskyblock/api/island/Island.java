package com.bgsoftware.superiorskyblock.api.island;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Location;

/** Stand-in for a SuperiorSkyblock2 island: a centre and radius, members, and its worth recalculations. */
public class Island {
    private final Location center;
    private final int radius;
    private final Set<UUID> members = new HashSet<>();
    private int worthCalculations;

    public Island(Location center, int radius, UUID owner) { this.center = center; this.radius = radius; members.add(owner); }

    public void addMember(UUID id) { members.add(id); }
    public boolean isMember(SuperiorPlayer player) { return members.contains(player.getUniqueId()); }

    public boolean isInside(Location l) {
        return l.getWorld() == center.getWorld() && Math.abs(l.getBlockX() - center.getBlockX()) <= radius && Math.abs(l.getBlockZ() - center.getBlockZ()) <= radius;
    }

    /**
     * Only counts calls and ignores the asker; SuperiorSkyblock2 recalculates the island's worth.
     */
    public void calcIslandWorth(SuperiorPlayer asker) { worthCalculations++; }

    public int getWorthCalculations() { return worthCalculations; }
}
