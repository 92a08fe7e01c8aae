package org.bukkit.inventory;

/** Stand-in for Bukkit's DoubleChestInventory; the stand-in world makes none. */
public class DoubleChestInventory extends Inventory {
    public DoubleChestInventory(InventoryHolder holder, String title) { super(holder, 54, title); }
}
