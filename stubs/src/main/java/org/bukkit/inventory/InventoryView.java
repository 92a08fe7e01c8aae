package org.bukkit.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/** Stand-in for Bukkit's InventoryView: the top and bottom inventories a player sees, and a title. */
public class InventoryView {
    private final Inventory top, bottom;
    private final Player player;
    private final String title;

    public InventoryView(Inventory top, Inventory bottom, Player player, String title) {
        this.top = top; this.bottom = bottom; this.player = player; this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public Player getPlayer() { return player; }
    public String getTitle() { return title; }
    public InventoryType getType() { return top.getType(); }

    /** The inventory a raw slot falls in: the top one below its size, else the bottom one. */
    public Inventory getInventory(int rawSlot) { return rawSlot < top.getSize() ? top : bottom; }

    /**
     * Plain offset here; Bukkit also reorders the player inventory's hotbar slots.
     */
    public int convertSlot(int rawSlot) { return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize(); }

    public ItemStack getItem(int rawSlot) { return getInventory(rawSlot).getItem(convertSlot(rawSlot)); }
}
