package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Stand-in for Bukkit's DoubleChest; the stand-in world keeps every chest single. */
public class DoubleChest implements InventoryHolder {
    private final Inventory inventory;

    public DoubleChest(Inventory inventory) { this.inventory = inventory; }

    public Inventory getInventory() { return inventory; }
}
