package me.galronia.litminions.utils;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * One storage page of a minion: every slot above the last row stores items, the last row holds the
 * page buttons of the gui file's storage section and fill items.
 */
public class InventoryFactory {

    public int page;
    private final String title;
    private final Inventory inventory;

    public InventoryFactory(int page) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        GUIHandler guiHandler = LitMinions.getGuiHandler();
        this.page = page;
        this.title = dataHandler.getGuiString("storage.name").replace("%page%", page + "");
        // storage.size must be a multiple of nine and at least 18, or the last row and
        // getStorageSize break. Example: 54 gives 45 storage slots, 0 to 44, and 45 to 53 for the
        // page row.
        this.inventory = Bukkit.createInventory(null, dataHandler.getGui().getInt("storage.size"), title);

        for (String button : dataHandler.getGui().getConfigurationSection("storage.items").getKeys(false)) {
            // Buttons are placed before the fill, so fill only covers the empty slots of the last
            // row.
            inventory.setItem(dataHandler.getGui().getInt("storage.items." + button + ".slot"), guiHandler.createItem("storage", button));
        }

        // Buttons and fill items carry a GUI action, so they are never taken for stored items.
        ItemStack fill = guiHandler.createFillItem("storage.fill");
        for (int slot = getStorageSize(); slot < inventory.getSize(); slot++) {
            // Slots in the storage rows are left empty even when a button sits there.
            if (inventory.getItem(slot) == null) inventory.setItem(slot, fill);
        }
    }

    /**
     * Number of storage slots, all slots above the last row.
     */
    public int getStorageSize() {
        return inventory.getSize() - 9;
    }

    public int getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
