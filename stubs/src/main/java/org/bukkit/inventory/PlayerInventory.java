package org.bukkit.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/** Stand-in for Bukkit's PlayerInventory: 36 storage slots, armour and off hand; slot 0 is the one held. */
public class PlayerInventory extends Inventory {
    public PlayerInventory(Player owner) { super(owner, 41, "Inventory", InventoryType.PLAYER); }

    @Override
    protected int getStorageSize() { return 36; }

    /**
     * Always slot 0; Bukkit uses the held hotbar slot.
     */
    public ItemStack getItemInMainHand() { return getItem(0); }
}
