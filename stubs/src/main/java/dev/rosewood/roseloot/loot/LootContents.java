package dev.rosewood.roseloot.loot;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/** Stand-in for RoseLoot's LootContents. */
public record LootContents(List<ItemStack> getItems) {
}
