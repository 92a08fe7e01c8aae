package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.CancellableEvent;

/** Stand-in for Bukkit's block events: the block the event is about. */
public abstract class BlockEvent extends CancellableEvent {
    private final Block block;

    /**
     * Every block event is cancellable here; in Bukkit only some are.
     */
    protected BlockEvent(Block block) { this.block = block; }

    public Block getBlock() { return block; }
}
