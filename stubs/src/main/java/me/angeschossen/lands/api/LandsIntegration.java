package me.angeschossen.lands.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.angeschossen.lands.api.land.Land;

import org.bukkit.World;
import org.bukkit.plugin.Plugin;

/** Stand-in for Lands' integration entry point: the lands kept in memory. */
public final class LandsIntegration {
    private static final List<Land> LANDS = new CopyOnWriteArrayList<>();

    private LandsIntegration() { }

    public static LandsIntegration of(Plugin plugin) { return new LandsIntegration(); }

    public static void addLand(Land land) { LANDS.add(land); }

    public Land getLandByChunk(World world, int chunkX, int chunkZ) {
        for (Land land : LANDS) if (land.getContainer(world) != null && land.getContainer(world).hasChunk(chunkX, chunkZ)) return land;
        return null;
    }
}
