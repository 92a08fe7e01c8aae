/*
 * Wraps the AdvancedChests API so minions can look up an AdvancedChest at a location, test whether
 * it has room for a stack and put the stack into it. Both item methods go through the chest type's
 * dispenser service.
 */
package me.galronia.litminions.hooks;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

import us.lynuxcraft.deadsilenceiv.advancedchests.AdvancedChestsAPI;
import us.lynuxcraft.deadsilenceiv.advancedchests.chest.AdvancedChest;

public class AdvancedChestHook {
    private static AdvancedChestHook instance = null;

    /**
     * Creates the instance only while the AdvancedChests plugin is enabled. Until then it returns
     * null, and each later call checks again.
     */
    public static synchronized AdvancedChestHook getInstance() {
        if (instance == null) {
            if (Bukkit.getPluginManager().isPluginEnabled("AdvancedChests")) {
                instance = new AdvancedChestHook();
            }
        }

        return instance;
    }

    private AdvancedChestHook() {

    }

    /**
     * Asks the AdvancedChests chest manager for the chest registered at this exact location.
     */
    public AdvancedChest<?, ?> getAdvancedChest(Location location) {
        return AdvancedChestsAPI.getChestManager().getAdvancedChest(location);
    }

    public boolean addItem(AdvancedChest<?, ?> chest, ItemStack stack) {
        return chest.getChestType().getDispenserService().dispenseItemToChest(chest, stack);
    }

    public boolean hasSpace(AdvancedChest<?, ?> chest, ItemStack stack) {
        return chest.getChestType().getDispenserService().hasSpaceForItem(chest, stack);
    }

}
