/*
 * Lists a player's active minions as items in a 54-slot inventory, one item per matching minion.
 * Each item's name and lore come from the my_minions gui section, with placeholders filled from
 * the minion's location, type, level and name. Every item carries the minion's UUID in its NBT so
 * that the item can be mapped back to its minion. One overload matches an online Player. The other
 * resolves an offline player by name to a UUID. Both return null when no minion matched.
 */
package me.galronia.litminions.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MyMinionsGUI {

    public static Inventory createMyMinionsInventory(Player p) {
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        DataHandler dh = LitMinions.getDataHandler();

        // addItem places each item in the first free slot, in the order getActiveMinions yields
        // the minions.
        Inventory inv = Bukkit.createInventory(null, 54, dh.updateColors(dh.getGuiString("my_minions.name").replace("&", "§")));

        for (Minion minion : minionHandler.getActiveMinions()) {
            if (minion.getOwnerUUID().equals(p.getUniqueId())) {
                String materialName = dh.getGuiString("my_minions.items.minion_item.material");
                String displayName = dh.getGuiString("my_minions.items.minion_item.name").replace("%level%", "" + minion.getLevel());
                // The type name comes from the lang file under MinionNames plus the identifier,
                // and it fills the %type% placeholder.
                String typeName = dh.getLangString("MinionNames." + minion.getIdentifier()).replace("&", "§");

                ItemStack stack = new ItemStack(Material.getMaterial(materialName));
                ItemMeta meta = stack.getItemMeta();

                List<String> configLore = dh.getGui().getStringList("my_minions.items.minion_item.lore");

                ArrayList lore = new ArrayList();

                for (String line : configLore) {
                    // Each lore line is colored first, and then the placeholders are replaced. For
                    // example, "%world% %x%" for a minion in world at x 10 becomes "world 10".
                    lore.add(dh.updateColors(line).replace("&", "§").replace("%x%", minion.getX() + "").replace("%y%", minion.getY() + "").replace("%z%", minion.getZ() + "").replace("%world%", minion.getWorld()).replace("%type%", typeName).replace("%level%", "" + minion.getLevel()));
                }

                meta.setLore(lore);

                // %level% was already replaced when displayName was read, so this step fills
                // %name% and converts the & codes.
                meta.setDisplayName(displayName.replace("%name%", minion.getName()).replace("%level%", minion.getLevel() + "").replace("&", "§"));

                stack.setItemMeta(meta);

                // The UUID tag ties the item to its minion, and the returned stack replaces the
                // previous one.
                stack = NBTHandler.setMinionUUIDToItem(minion.getMinionUUID(), stack);

                inv.addItem(stack);
            }
        }

        // No minion was listed: null lets the caller tell the player they own none.
        if (inv.isEmpty()) {
            return null;
        }

        return inv;
    }

    /**
     * The name is resolved through getOfflinePlayer, so the player need not be online. Unlike the
     * Player overload, the title and lore here skip updateColors and only convert & codes, and the
     * type name is used as raw text.
     */
    public static Inventory createMyMinionsInventory(String p) {
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        DataHandler dh = LitMinions.getDataHandler();

        Inventory inv = Bukkit.createInventory(null, 54, dh.getGuiString("my_minions.name").replace("&", "§"));

        UUID uuid = Bukkit.getOfflinePlayer(p).getUniqueId();

        for (Minion minion : minionHandler.getActiveMinions()) {
            if (minion.getOwnerUUID().equals(uuid)) {
                //Create item and add to inventory
                String materialName = dh.getGuiString("my_minions.items.minion_item.material");
                String typeName = dh.getLangString("MinionNames." + minion.getIdentifier());
                String displayName = dh.getGuiString("my_minions.items.minion_item.name").replace("%level%", "" + minion.getLevel());

                ItemStack stack = new ItemStack(Material.getMaterial(materialName));
                ItemMeta meta = stack.getItemMeta();

                List<String> configLore = dh.getGui().getStringList("my_minions.items.minion_item.lore");
                ArrayList lore = new ArrayList();

                for (String line : configLore) {
                    lore.add(line.replace("&", "§").replace("%x%", minion.getX() + "").replace("%y%", minion.getY() + "").replace("%z%", minion.getZ() + "").replace("%world%", minion.getWorld()).replace("%type%", typeName).replace("%level%", minion.getLevel() + ""));
                }

                meta.setLore(lore);

                meta.setDisplayName(displayName.replace("%name%", minion.getName()).replace("%level%", minion.getLevel() + "").replace("&", "§"));
                stack.setItemMeta(meta);
                stack = NBTHandler.setMinionUUIDToItem(minion.getMinionUUID(), stack);

                inv.addItem(stack);
            }
        }

        // Same rule as the Player overload: the result is null when the player owns no active
        // minion.
        if (inv.isEmpty()) {
            return null;
        }

        return inv;
    }


}
