package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/**
 * Stand-in for Bukkit's Inventory: slots of stacks. As in Bukkit, a stack put in is copied, a stack
 * read out is the live one, and a stack whose amount reaches 0 leaves its slot empty. The title is
 * kept here so that a view opened on it shows it.
 */
public class Inventory implements Iterable<ItemStack> {
    private final ItemStack[] contents;
    private final String title;
    private final InventoryType type;
    private InventoryHolder holder;

    public Inventory(InventoryHolder holder, int size, String title) { this(holder, size, title, InventoryType.CHEST); }

    public Inventory(InventoryHolder holder, int size, String title, InventoryType type) {
        this.holder = holder; this.contents = new ItemStack[size]; this.title = title; this.type = type;
    }

    public int getSize() { return contents.length; }
    public String getTitle() { return title; }
    public InventoryType getType() { return type; }
    public InventoryHolder getHolder() { return holder; }
    public void setHolder(InventoryHolder holder) { this.holder = holder; }

    /** How many slots addItem may fill (a player's inventory leaves out armour and off hand). */
    protected int getStorageSize() { return contents.length; }

    public ItemStack getItem(int index) {
        ItemStack item = contents[index];
        if (item != null && (item.getAmount() <= 0 || item.getType() == Material.AIR)) contents[index] = null;
        return contents[index];
    }

    public void setItem(int index, ItemStack item) { contents[index] = item == null ? null : item.clone(); }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[contents.length];
        for (int i = 0; i < contents.length; i++) copy[i] = getItem(i);
        return copy;
    }

    public void clear() { Arrays.fill(contents, null); }

    public boolean isEmpty() {
        for (int i = 0; i < contents.length; i++) if (getItem(i) != null) return false;
        return true;
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            // Null items are skipped here; Bukkit throws IllegalArgumentException for a null item.
            if (item == null || item.getType() == Material.AIR || item.getAmount() <= 0) continue;
            int remaining = item.getAmount();
            int max = item.getMaxStackSize();
            for (int i = 0; i < getStorageSize() && remaining > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot == null || !slot.isSimilar(item) || slot.getAmount() >= max) continue;
                int moved = Math.min(remaining, max - slot.getAmount());
                slot.setAmount(slot.getAmount() + moved);
                remaining -= moved;
            }
            for (int i = 0; i < getStorageSize() && remaining > 0; i++) {
                if (getItem(i) != null) continue;
                ItemStack put = item.clone();
                put.setAmount(Math.min(remaining, max));
                contents[i] = put;
                remaining -= put.getAmount();
            }
            if (remaining > 0) {
                ItemStack left = item.clone();
                left.setAmount(remaining);
                leftovers.put(n, left);
            }
        }
        return leftovers;
    }

    @Override
    public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }
}
