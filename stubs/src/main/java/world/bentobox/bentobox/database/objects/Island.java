package world.bentobox.bentobox.database.objects;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import world.bentobox.bentobox.managers.RanksManager;

import org.bukkit.Location;

/** Stand-in for BentoBox's Island: a centre, a protection range, an owner (none for spawn) and ranked players. */
public class Island {
    private final Location center;
    private final int range;
    private final UUID owner;
    private final Map<UUID, Integer> members = new HashMap<>();

    public Island(Location center, int range, UUID owner) {
        this.center = center;
        this.range = range;
        this.owner = owner;
        if (owner != null) members.put(owner, RanksManager.OWNER_RANK);
    }

    public Location getCenter() { return center.clone(); }
    public UUID getOwner() { return owner; }
    /** Every ranked player, banned (-1) and visitors (0) included. */
    public Map<UUID, Integer> getMembers() { return members; }

    public Set<UUID> getMemberSet() { return getMemberSet(RanksManager.MEMBER_RANK); }

    public Set<UUID> getMemberSet(int minimumRank) {
        return members.entrySet().stream().filter(e -> e.getValue() >= minimumRank).map(Map.Entry::getKey).collect(Collectors.toUnmodifiableSet());
    }

    public boolean inIslandSpace(int x, int z) {
        return Math.abs(x - center.getBlockX()) <= range && Math.abs(z - center.getBlockZ()) <= range;
    }

    public boolean inIslandSpace(Location location) {
        return location.getWorld() == center.getWorld() && inIslandSpace(location.getBlockX(), location.getBlockZ());
    }
}
