package world.bentobox.aoneblock.events;

import java.util.UUID;

import world.bentobox.bentobox.database.objects.Island;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for AOneBlock's MagicBlockEvent (fired when the magic block changes). */
public class MagicBlockEvent extends Event {
    /**
     * Every argument is dropped here, while AOneBlock's event keeps them for its getters.
     */
    public MagicBlockEvent(Island island, UUID playerUUID, ItemStack tool, Block block, Material nextBlockMaterial) { }
}
