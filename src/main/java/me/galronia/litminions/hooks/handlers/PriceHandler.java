/*
 * Price lookup contract for an item stack, with or without a player; HookHandler picks one
 * implementation.
 */
package me.galronia.litminions.hooks.handlers;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface PriceHandler {

    double getPrice(ItemStack stack);
    double getPrice(Player player, ItemStack stack);
}
