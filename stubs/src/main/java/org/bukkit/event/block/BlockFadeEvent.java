package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/** Stand-in for Bukkit's BlockFadeEvent (farmland drying to dirt, among others). */
public class BlockFadeEvent extends BlockEvent {
    private final BlockState newState;

    public BlockFadeEvent(Block block, BlockState newState) { super(block); this.newState = newState; }

    public BlockState getNewState() { return newState; }
}
