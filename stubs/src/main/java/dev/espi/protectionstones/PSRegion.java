package dev.espi.protectionstones;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import dev.espi.protectionstones.event.PSRemoveEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in for a ProtectionStones region: a WorldGuard region with owners and members; deleting fires PSRemoveEvent. */
public class PSRegion {
    private static final List<PSRegion> REGIONS = new CopyOnWriteArrayList<>();
    private final World world;
    private final ProtectedRegion region;
    private final Set<UUID> owners = new HashSet<>(), members = new HashSet<>();

    public PSRegion(World world, ProtectedRegion region, UUID owner) { this.world = world; this.region = region; owners.add(owner); REGIONS.add(this); }

    public static PSRegion fromLocation(Location l) {
        for (PSRegion r : REGIONS) if (r.world == l.getWorld() && r.region.contains(l.getBlockX(), l.getBlockY(), l.getBlockZ())) return r;
        return null;
    }

    public static PSRegion fromLocationGroup(Location l) { return fromLocation(l); }

    public World getWorld() { return world; }
    public ProtectedRegion getWGRegion() { return region; }
    public boolean isOwner(UUID id) { return owners.contains(id); }
    public boolean isMember(UUID id) { return members.contains(id); }
    public void addMember(UUID id) { members.add(id); }

    /**
     * Ignores deleteBlock and leaves the WorldGuard region in place; ProtectionStones removes the
     * region, and also the block when deleteBlock is true.
     */
    public boolean deleteRegion(boolean deleteBlock) {
        PSRemoveEvent event = new PSRemoveEvent(this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        REGIONS.remove(this);
        return true;
    }
}
