package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's BlockState: a snapshot of a block taken when getState was called. */
public interface BlockState {
    Block getBlock();
    Material getType();
    BlockData getBlockData();
    Location getLocation();
    /** True while the block still holds the snapshot's type, as Bukkit's update() succeeds then. */
    boolean update();

    /** The snapshot of any block that has no state of its own. */
    class Snapshot implements BlockState {
        private final Block block;
        private final BlockData data;

        public Snapshot(Block block) { this(block, block.getBlockData()); }

        /** A state the block would take, as the new state of a fade or spread. */
        public Snapshot(Block block, BlockData data) { this.block = block; this.data = data; }

        public Block getBlock() { return block; }
        public Material getType() { return data.getMaterial(); }
        public BlockData getBlockData() { return data.clone(); }
        public Location getLocation() { return block.getLocation(); }
        /**
         * Nothing is written back, while Bukkit's update() also applies the snapshot to the block.
         */
        public boolean update() { return block.getType() == data.getMaterial(); }
    }
}
