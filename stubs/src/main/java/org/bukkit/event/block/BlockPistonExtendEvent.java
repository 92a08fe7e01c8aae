package org.bukkit.event.block;

import org.bukkit.block.Block;

/** Stand-in for Bukkit's BlockPistonExtendEvent. */
public class BlockPistonExtendEvent extends BlockEvent {
    public BlockPistonExtendEvent(Block piston) { super(piston); }
}
