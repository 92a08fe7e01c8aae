/*
 * Passes sell-price lookups straight to the ShopGUI+ API, with or without a player, and adds no
 * handling of its own. One lazily created instance is shared.
 */
package me.galronia.litminions.hooks.price;

import me.galronia.litminions.hooks.handlers.PriceHandler;

import net.brcdev.shopgui.ShopGuiPlusApi;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShopGUIPriceHook implements PriceHandler {

    private static ShopGUIPriceHook instance = null;

    public static synchronized ShopGUIPriceHook getInstance() {
        if (instance == null) {
            instance = new ShopGUIPriceHook();
        }
        return instance;
    }

    private ShopGUIPriceHook() { }

    @Override
    public double getPrice(ItemStack itemStack) {
        return ShopGuiPlusApi.getItemStackPriceSell(itemStack);
    }

    @Override
    public double getPrice(Player player, ItemStack itemStack) {
        // This overload hands the player to the API as well as the stack.
        return ShopGuiPlusApi.getItemStackPriceSell(player, itemStack);
    }
}
