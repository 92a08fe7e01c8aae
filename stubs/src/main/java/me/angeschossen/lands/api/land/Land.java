package me.angeschossen.lands.api.land;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.World;

/** Stand-in for a Lands land: an owner, trusted players and claimed chunks per world. */
public class Land {
    private final UUID owner;
    private final Collection<UUID> trusted = new ArrayList<>();
    private final Map<World, Container> containers = new HashMap<>();

    public Land(UUID owner) { this.owner = owner; }

    public UUID getOwnerUID() { return owner; }
    public Collection<UUID> getTrustedPlayers() { return trusted; }
    public Container getContainer(World world) { return containers.get(world); }

    public void claim(World world, int chunkX, int chunkZ) { containers.computeIfAbsent(world, w -> new Container()).chunks.add(chunkX + "," + chunkZ); }
}
