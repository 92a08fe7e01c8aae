package dev.rosewood.roseloot.loot.context;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** Stand-in for RoseLoot's context keys. */
public final class LootContextParams {
    public static final LootContextParam<Location> ORIGIN = new LootContextParam<>();
    public static final LootContextParam<Entity> LOOTER = new LootContextParam<>();
    public static final LootContextParam<Block> LOOTED_BLOCK = new LootContextParam<>();
    public static final LootContextParam<Boolean> HAS_EXISTING_ITEMS = new LootContextParam<>();

    private LootContextParams() { }
}
