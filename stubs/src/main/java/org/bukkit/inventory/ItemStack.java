package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for Bukkit's ItemStack: a type, an amount and its meta. */
public class ItemStack implements Cloneable, java.io.Serializable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }
    /**
     * In this stub air still gets an empty meta, unlike Bukkit, whose item factory gives null.
     */
    public ItemMeta getItemMeta() { return meta == null ? ItemMeta.forType(type) : meta.clone(); }

    /**
     * This stub always keeps the meta and returns true, unlike Bukkit, which returns false for
     * meta that doesn't fit the type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && other.durability == durability && Objects.equals(metaOrEmpty(), other.metaOrEmpty());
    }

    private ItemMeta metaOrEmpty() { return meta == null || meta.isEmpty() ? null : meta; }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && isSimilar(s) && s.amount == amount; }

    @Override
    public int hashCode() { return Objects.hash(type, amount, metaOrEmpty()); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
