package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** Stand-in for Bukkit's EntityInteractEvent (an entity treading on or using a block). */
public class EntityInteractEvent extends EntityEvent {
    private final Block block;

    public EntityInteractEvent(Entity entity, Block block) { super(entity); this.block = block; }

    public Block getBlock() { return block; }
}
