package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/** Stand-in for Bukkit's BlockSpreadEvent (grass or mycelium spreading onto a block). */
public class BlockSpreadEvent extends BlockEvent {
    private final BlockState newState;

    /**
     * The source is dropped, so Bukkit's getSource has no counterpart.
     */
    public BlockSpreadEvent(Block block, Block source, BlockState newState) { super(block); this.newState = newState; }

    public BlockState getNewState() { return newState; }
}
