package net.brcdev.shopgui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for ShopGUIPlus' API: sell prices per item in memory, -1 for what the shop does not buy. */
public final class ShopGuiPlusApi {
    private static final Map<Material, Double> PRICES = new ConcurrentHashMap<>();

    private ShopGuiPlusApi() { }

    public static void setSellPrice(Material material, double price) { PRICES.put(material, price); }

    public static double getItemStackPriceSell(ItemStack item) {
        Double price = PRICES.get(item.getType());
        return price == null ? -1 : price * item.getAmount();
    }

    public static double getItemStackPriceSell(Player player, ItemStack item) { return getItemStackPriceSell(item); }
}
