package dev.rosewood.roseloot.loot.table;

/** Stand-in for RoseLoot's loot table types. */
public enum LootTableTypes {
    BLOCK, ENTITY
}
