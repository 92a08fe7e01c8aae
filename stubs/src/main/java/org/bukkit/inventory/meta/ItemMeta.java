package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;

/**
 * Stand-in for Bukkit's ItemMeta: name, lore, model data, and the item's custom tags, which the
 * NBT-API stand-in reads and writes.
 */
public class ItemMeta implements Cloneable, java.io.Serializable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private LinkedHashMap<String, Object> customTags = new LinkedHashMap<>();

    /**
     * In this stub only player heads get their own meta class, unlike Bukkit, which gives many
     * item kinds their own meta type.
     */
    public static ItemMeta forType(Material type) { return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta(); }

    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { this.displayName = name == null || name.isEmpty() ? null : name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public void setCustomModelData(Integer data) { this.customModelData = data; }

    /** The item's custom tags (the stand-in's NBT). */
    public Map<String, Object> getCustomTags() { return customTags; }

    public boolean isEmpty() { return displayName == null && lore == null && customModelData == null && customTags.isEmpty(); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.customTags = new LinkedHashMap<>(customTags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && Objects.equals(customTags, m.customTags);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, customModelData, customTags); }

    @Override
    public String toString() { return "meta{name=" + displayName + ",lore=" + lore + ",tags=" + customTags + "}"; }
}
