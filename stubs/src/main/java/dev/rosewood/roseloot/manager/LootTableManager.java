package dev.rosewood.roseloot.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dev.rosewood.roseloot.loot.LootContents;
import dev.rosewood.roseloot.loot.LootResult;
import dev.rosewood.roseloot.loot.context.LootContext;
import dev.rosewood.roseloot.loot.context.LootContextParams;
import dev.rosewood.roseloot.loot.table.LootTableTypes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Stand-in for RoseLoot's loot table manager: block tables by material; no table gives no items. */
public class LootTableManager {
    private final Map<Material, List<ItemStack>> blockTables = new ConcurrentHashMap<>();

    public void setBlockLoot(Material material, List<ItemStack> items) { blockTables.put(material, items); }

    public LootResult getLoot(LootTableTypes type, LootContext context) {
        List<ItemStack> items = new ArrayList<>();
        Block block = context.get(LootContextParams.LOOTED_BLOCK).orElse(null);
        // Entity loot always comes back empty here, though RoseLoot has entity tables.
        if (type == LootTableTypes.BLOCK && block != null)
            for (ItemStack item : blockTables.getOrDefault(block.getType(), List.of())) items.add(item.clone());
        return new LootResult(new LootContents(items));
    }
}
