package com.sk89q.worldedit.math;

/** Stand-in for WorldEdit's BlockVector2. */
public record BlockVector2(int getBlockX, int getBlockZ) {
    public static BlockVector2 at(int x, int z) { return new BlockVector2(x, z); }
}
