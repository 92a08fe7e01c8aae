package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/** Stand-in for Bukkit's BlockPistonExtendEvent. */
public class BlockPistonExtendEvent extends BlockEvent {
    private final List<Block> blocks;
    private final BlockFace direction;

    public BlockPistonExtendEvent(Block piston, List<Block> blocks, BlockFace direction) { super(piston); this.blocks = blocks; this.direction = direction; }

    public List<Block> getBlocks() { return blocks; }
    public BlockFace getDirection() { return direction; }
}
