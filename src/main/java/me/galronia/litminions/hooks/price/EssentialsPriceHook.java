/*
 * Prices item stacks from the Essentials worth table by scaling the per-item worth by the stack
 * size. The player overload ignores the player and delegates to the plain lookup. One lazily
 * created instance is shared.
 */
package me.galronia.litminions.hooks.price;

import com.earth2me.essentials.Essentials;

import java.math.BigDecimal;

import me.galronia.litminions.hooks.handlers.PriceHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EssentialsPriceHook implements PriceHandler {

    private static EssentialsPriceHook instance = null;

    public static synchronized EssentialsPriceHook getInstance() {
        if (instance == null) {
            instance = new EssentialsPriceHook();
        }
        return instance;
    }

    private EssentialsPriceHook() { }

    @SuppressWarnings("ConstantConditions")
    @Override
    public double getPrice(ItemStack itemStack) {
        // The plugin is looked up by name on every call, so it must be loaded as "Essentials".
        Essentials essentials = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
        BigDecimal decimal = essentials.getWorth().getPrice(essentials, itemStack);

        // An item without a worth entry yields 0, where the EconomyShopGUI lookup yields -1.
        if (decimal == null)
            return 0;

        double price = decimal.doubleValue();
        // The per-item worth times the stack size, e.g. 2.5 per item with 16 items gives 40.0.
        return price * itemStack.getAmount();
    }

    @Override
    public double getPrice(Player player, ItemStack itemStack) {
        return getPrice(itemStack);
    }

}
