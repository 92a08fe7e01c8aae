package me.gypopo.economyshopgui.objects;

import org.bukkit.Material;

/** Stand-in for EconomyShopGUI's ShopItem: a material and its sell price for one item (null when it cannot be sold). */
public record ShopItem(Material material, Double sellPrice) {
}
