/*
 * Looks up sell prices for item stacks through the EconomyShopGUI API. It returns -1 when the item
 * is in no shop or has no sell price. One lazily created instance serves all callers.
 */
package me.galronia.litminions.hooks.price;

import me.gypopo.economyshopgui.api.EconomyShopGUIHook;
import me.gypopo.economyshopgui.objects.ShopItem;
import me.galronia.litminions.hooks.handlers.PriceHandler;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EconomyShopGUI implements PriceHandler {

    private static EconomyShopGUI instance = null;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized EconomyShopGUI getInstance() {
        if (instance == null) {
            instance = new EconomyShopGUI();
        }
        return instance;
    }

    private EconomyShopGUI(){ }

    @Override
    public double getPrice(ItemStack itemStack) {
        ShopItem shopItem = EconomyShopGUIHook.getShopItem(itemStack);

        if (shopItem != null) {
            // The sell price is fetched once for the null check and again for the return; a null
            // price falls through to -1.
            if (EconomyShopGUIHook.getItemSellPrice(shopItem, itemStack) != null) {
                return EconomyShopGUIHook.getItemSellPrice(shopItem, itemStack);
            }
        }

        return -1;
    }

    @Override
    public double getPrice(Player player, ItemStack itemStack) {
        ShopItem shopItem = EconomyShopGUIHook.getShopItem(itemStack);

        if (shopItem != null) {
            if (EconomyShopGUIHook.getItemSellPrice(shopItem, itemStack, player) != null) {
                // With a player, a NaN price also counts as no price, so callers get -1 rather
                // than NaN.
                if (!EconomyShopGUIHook.getItemSellPrice(shopItem, itemStack, player).isNaN()) {
                    return (EconomyShopGUIHook.getItemSellPrice(shopItem, itemStack, player));
                }
            }
        }

        return -1;
    }
}
