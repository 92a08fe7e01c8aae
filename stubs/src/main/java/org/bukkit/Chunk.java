package org.bukkit;

/** Stand-in for Bukkit's Chunk: its coordinates; every chunk of a stand-in world is loaded. */
public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    public boolean isLoaded() { return world.isChunkLoaded(x, z); }
}
