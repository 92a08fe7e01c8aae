package me.gypopo.economyshopgui.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.gypopo.economyshopgui.objects.ShopItem;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for EconomyShopGUI's API: the shop's items in memory; a sell price is for the whole stack. */
public final class EconomyShopGUIHook {
    private static final Map<Material, ShopItem> ITEMS = new ConcurrentHashMap<>();

    private EconomyShopGUIHook() { }

    public static void addShopItem(ShopItem item) { ITEMS.put(item.material(), item); }

    public static ShopItem getShopItem(ItemStack item) { return ITEMS.get(item.getType()); }

    public static Double getItemSellPrice(ShopItem shopItem, ItemStack item) {
        return shopItem.sellPrice() == null ? null : shopItem.sellPrice() * item.getAmount();
    }

    public static Double getItemSellPrice(ShopItem shopItem, ItemStack item, Player player) { return getItemSellPrice(shopItem, item); }
}
