package world.bentobox.bentobox.database.objects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for BentoBox's Island: a centre, a protection range, an owner and ranked members. */
public class Island {
    private final Location center;
    private final int range;
    private final UUID owner;
    private final Map<UUID, Integer> members = new HashMap<>();

    public Island(Location center, int range, UUID owner) { this.center = center; this.range = range; this.owner = owner; members.put(owner, 1000); }

    public Location getCenter() { return center.clone(); }
    public UUID getOwner() { return owner; }
    public Map<UUID, Integer> getMembers() { return members; }

    public boolean inIslandSpace(int x, int z) {
        return Math.abs(x - center.getBlockX()) <= range && Math.abs(z - center.getBlockZ()) <= range;
    }

    public boolean onIsland(Location location) {
        return location.getWorld() == center.getWorld() && inIslandSpace(location.getBlockX(), location.getBlockZ());
    }
}
