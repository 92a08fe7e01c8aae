package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Stand-in for Bukkit's Chest state: its inventory is the one the world keeps for that block. */
public class Chest extends BlockState.Snapshot implements InventoryHolder {
    public Chest(Block block) { super(block); }

    public Inventory getInventory() {
        Inventory inventory = getBlock().getWorld().getContainer(getBlock(), 27);
        inventory.setHolder(this);
        return inventory;
    }

    public Inventory getBlockInventory() { return getInventory(); }
}
