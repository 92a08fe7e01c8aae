package dev.rosewood.roseloot.loot.context;

/** Stand-in for RoseLoot's typed context key. */
public final class LootContextParam<T> {
}
