package com.earth2me.essentials;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Essentials' worth list: the worth of one item of each material that has one. */
public class Worth {
    private final Map<Material, BigDecimal> prices = new ConcurrentHashMap<>();

    public BigDecimal getPrice(Essentials ess, ItemStack itemStack) { return prices.get(itemStack.getType()); }

    /**
     * Unlike Essentials, not saved to worth.yml.
     */
    public void setPrice(Essentials ess, ItemStack itemStack, double price) { prices.put(itemStack.getType(), BigDecimal.valueOf(price)); }
}
