package org.bukkit.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/** Stand-in for Bukkit's PlayerInventory: 36 storage slots, armour and off hand; slot 0 is held. */
public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory(Player owner) { super(owner, 41, "Inventory", InventoryType.PLAYER); }

    @Override
    protected int getStorageSize() { return 36; }

    public int getHeldItemSlot() { return heldItemSlot; }
    public void setHeldItemSlot(int slot) { this.heldItemSlot = slot; }
    public ItemStack getItemInMainHand() { return getItem(heldItemSlot); }
    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }
}
