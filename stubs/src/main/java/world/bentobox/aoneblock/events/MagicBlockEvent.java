package world.bentobox.aoneblock.events;

import java.util.UUID;

import world.bentobox.bentobox.database.objects.Island;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for AOneBlock's MagicBlockEvent. */
public class MagicBlockEvent extends Event {
    private final Island island;
    private final UUID playerUUID;
    private final Block block;
    private final Material nextBlockMaterial;

    public MagicBlockEvent(Island island, UUID playerUUID, ItemStack tool, Block block, Material nextBlockMaterial) {
        this.island = island; this.playerUUID = playerUUID; this.block = block; this.nextBlockMaterial = nextBlockMaterial;
    }

    public Island getIsland() { return island; }
    public UUID getPlayerUUID() { return playerUUID; }
    public Block getBlock() { return block; }
    public Material getNextBlockMaterial() { return nextBlockMaterial; }
}
