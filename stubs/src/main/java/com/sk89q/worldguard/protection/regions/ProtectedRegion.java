package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

/** Stand-in for WorldGuard's ProtectedRegion: a named box of blocks. */
public class ProtectedRegion {
    private final String id;
    private final BlockVector3 min, max;

    public ProtectedRegion(String id, BlockVector3 min, BlockVector3 max) { this.id = id; this.min = min; this.max = max; }

    public String getId() { return id; }

    public boolean contains(int x, int y, int z) {
        return x >= min.getBlockX() && x <= max.getBlockX() && y >= min.getBlockY() && y <= max.getBlockY() && z >= min.getBlockZ() && z <= max.getBlockZ();
    }
}
