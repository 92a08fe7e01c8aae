package com.sk89q.worldedit.math;

/** Stand-in for WorldEdit's BlockVector3. */
public record BlockVector3(int getBlockX, int getBlockY, int getBlockZ) {
    public static BlockVector3 at(int x, int y, int z) { return new BlockVector3(x, y, z); }
}
