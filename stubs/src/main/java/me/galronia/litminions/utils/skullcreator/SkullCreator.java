package me.galronia.litminions.utils.skullcreator;

import java.util.UUID;

import me.galronia.litminions.utils.nbtapi.NBTItem;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Stand-in for the SkullCreator library, which the plug-in shades but no registry serves: player
 * heads carrying a base64 texture (kept as a tag) or a player as their owner.
 */
public class SkullCreator {
    public static ItemStack itemFromBase64(String base64) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        NBTItem nbt = new NBTItem(head);
        nbt.setString("SkullTexture", base64);
        nbt.applyNBT(head);
        return head;
    }

    public static ItemStack itemFromUuid(UUID id) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(Bukkit.getOfflinePlayer(id));
        head.setItemMeta(meta);
        return head;
    }
}
