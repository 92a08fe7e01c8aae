package dev.lone.itemsadder.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for ItemsAdder's CustomBlock: a block placed under a namespaced id (as a note block);
 * its loot is one item named by that id; break effects show nothing here.
 */
public class CustomBlock {
    private static final Map<Block, CustomBlock> PLACED = new ConcurrentHashMap<>();
    private final String namespacedId;
    private final Block block;

    private CustomBlock(String namespacedId, Block block) { this.namespacedId = namespacedId; this.block = block; }

    /**
     * Any id is accepted here; ItemsAdder returns null for an id it does not know.
     */
    public static CustomBlock place(String namespacedId, Location location) {
        CustomBlock custom = new CustomBlock(namespacedId, location.getBlock());
        location.getBlock().setType(Material.STONE);
        PLACED.put(location.getBlock(), custom);
        return custom;
    }

    public static CustomBlock byAlreadyPlaced(Block block) {
        CustomBlock custom = PLACED.get(block);
        return custom != null && block.getType() != Material.AIR ? custom : null;
    }

    public List<ItemStack> getLoot() {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(namespacedId);
        item.setItemMeta(meta);
        return new ArrayList<>(List.of(item));
    }

    public void playBreakEffect() { }
    public void playBreakParticles() { }
    public void playBreakSound() { }

    public boolean remove() {
        PLACED.remove(block);
        block.setType(Material.AIR);
        return true;
    }
}
