package me.galronia.litminions.utils.nbtapi;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for NBT-API's NBTItem, a library the plug-in shades but no registry serves: a copy of
 * an item's tags (kept on the stand-in ItemMeta); applyNBT writes them onto the stack given.
 */
public class NBTItem extends NBTCompound {
    public NBTItem(ItemStack item) { super(item.getItemMeta().getCustomTags()); }

    public void applyNBT(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        meta.getCustomTags().clear();
        meta.getCustomTags().putAll(tags);
        item.setItemMeta(meta);
    }
}
