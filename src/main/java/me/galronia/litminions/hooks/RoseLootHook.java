/*
 * Asks RoseLoot's BLOCK loot tables what a minion's armor stand should get from breaking a block.
 * The player's luck sets the loot luck, and the armor stand acts as the looter. A single lazily
 * created instance serves all callers.
 */
package me.galronia.litminions.hooks;

import dev.rosewood.roseloot.RoseLoot;
import dev.rosewood.roseloot.loot.LootContents;
import dev.rosewood.roseloot.loot.context.LootContext;
import dev.rosewood.roseloot.loot.context.LootContextParams;
import dev.rosewood.roseloot.loot.table.LootTableTypes;
import dev.rosewood.roseloot.manager.LootTableManager;
import dev.rosewood.roseloot.util.LootUtils;

import me.galronia.litminions.cache.minions.Minion;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class RoseLootHook {
    private static RoseLootHook instance = null;

    public static synchronized RoseLootHook getInstance() {
        if (instance == null) {
            instance = new RoseLootHook();
        }

        return instance;
    }

    private RoseLootHook() {

    }

    /**
     * The context carries the block location as origin, the armor stand as looter and the block
     * itself. HAS_EXISTING_ITEMS is true when the block's normal drops for the item in the armor
     * stand's hand are not empty. For example, stone broken with an empty hand has no drops, so
     * the flag is false. The method returns only the loot contents of the result.
     */
    public LootContents getDrop(Player player, Block block, Minion minion) {
        LootContext context = LootContext.builder(LootUtils.getEntityLuck(player))
                .put(LootContextParams.ORIGIN, block.getLocation())
                .put(LootContextParams.LOOTER, minion.getArmorStand())
                .put(LootContextParams.LOOTED_BLOCK, block)
                .put(LootContextParams.HAS_EXISTING_ITEMS, !block.getDrops(minion.getArmorStand().getItemInHand()).isEmpty()).build();

        return RoseLoot.getInstance().getManager(LootTableManager.class)
                .getLoot(LootTableTypes.BLOCK, context)
                .getLootContents();
    }
}
