package dev.rosewood.roseloot.loot;

/** Stand-in for RoseLoot's LootResult. */
public record LootResult(LootContents getLootContents) {
}
