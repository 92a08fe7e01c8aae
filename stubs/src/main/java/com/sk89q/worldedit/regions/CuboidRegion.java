package com.sk89q.worldedit.regions;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;

/** Stand-in for WorldEdit's CuboidRegion: the columns of a box. */
public class CuboidRegion {
    private final BlockVector3 min, max;

    /**
     * Corners must come ordered here; WorldEdit's CuboidRegion accepts any two opposite corners.
     */
    public CuboidRegion(BlockVector3 min, BlockVector3 max) { this.min = min; this.max = max; }

    public Iterable<BlockVector2> asFlatRegion() {
        List<BlockVector2> columns = new ArrayList<>();
        for (int x = min.getBlockX(); x <= max.getBlockX(); x++)
            for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) columns.add(BlockVector2.at(x, z));
        return columns;
    }
}
