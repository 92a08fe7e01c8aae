package me.galronia.litminions.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The storage pages of one minion, numbered from 1; it owns as many pages as its level's
 * MaxStorage. Stored items are the stacks without a GUI action.
 */
public class MinionInventory {

    /**
     * Pages are kept in order, page 1 at index 0, because update only appends.
     */
    public ArrayList<InventoryFactory> factories = new ArrayList<>();
    private final Minion minion;

    public MinionInventory(Minion minion) {
        this.minion = minion;
        update();
    }

    /**
     * Adds the pages the minion's current level allows and it does not have yet.
     */
    public void update() {
        // Pages are never removed, so a lower MaxStorage keeps the pages the minion already has.
        // Example: two pages and MaxStorage 4 add pages 3 and 4.
        for (int page = factories.size() + 1; page <= getMaxInventory(); page++) {
            factories.add(new InventoryFactory(page));
        }
    }

    public int getMaxInventory() {
        // A level with no MaxStorage entry gets one page.
        return LitMinions.getDataHandler().getMinionsYaml(minion.getIdentifier()).getInt("Levels." + minion.getLevel() + ".MaxStorage", 1);
    }

    /**
     * Null for a page the minion does not own.
     */
    public Inventory getInventory(int page) {
        for (InventoryFactory factory : factories) {
            if (factory.page == page) return factory.getInventory();
        }
        return null;
    }

    /**
     * True when the whole stack fits into the page's free slots and similar stacks.
     */
    public boolean hasSpace(Inventory inventory, ItemStack stack) {
        if (inventory == null) return false;
        int room = 0;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            // An empty slot counts as a full stack of room; a similar stack counts only its free
            // part. Example: max 64 with 60 present adds 4.
            if (item == null) room += stack.getMaxStackSize();
            else if (item.isSimilar(stack)) room += Math.max(0, item.getMaxStackSize() - item.getAmount());
            // Stops as soon as the room found covers the whole amount.
            if (room >= stack.getAmount()) return true;
        }
        return false;
    }

    /**
     * Adds the item to the page and returns what did not fit, or null when all of it did. Loading
     * and collecting call it from several async tasks at once, so one call runs at a time.
     */
    public synchronized ItemStack addItem(ItemStack item, int page) {
        Inventory inventory = getInventory(page);
        if (inventory == null) return item;
        Map<Integer, ItemStack> leftovers = inventory.addItem(item);
        // Bukkit keys leftovers by argument index, and only one item is passed, so the key is
        // always 0.
        return leftovers.isEmpty() ? null : leftovers.get(0);
    }

    /**
     * The live stacks of the page that are stored items, not buttons or fill.
     */
    public List<ItemStack> storedItems(Inventory inventory) {
        List<ItemStack> items = new ArrayList<>();
        for (ItemStack item : inventory) {
            // Only stacks whose GUI action is none count as stored items; buttons and fill carry
            // other actions.
            if (item != null && NBTHandler.getGUIActionFromItem(item).equalsIgnoreCase("none")) items.add(item);
        }
        return items;
    }

    private void finish(Player p, int page, String messageKey) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        // The page is saved to the database after every storage action.
        LitMinions.getRDatabase().updatePage(minion, page);
        p.sendMessage(dataHandler.getPrefix() + dataHandler.getLangString(messageKey));
        SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("StorageActionSound"));
    }

    private boolean refuse(Player p, boolean allowed, String messageKey) {
        // Returns true only when denied, so callers return at once after the message and sound.
        if (allowed) return false;
        DataHandler dataHandler = LitMinions.getDataHandler();
        p.sendMessage(dataHandler.getPrefix() + dataHandler.getLangString(messageKey));
        SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("StorageActionDeniedSound"));
        return true;
    }

    /**
     * Turns every nine of an item into one of its block, by the BlockRecipes of the config.
     */
    public void makeBlockInventory(int page, Player p) {
        Inventory inventory = getInventory(page);
        ConfigurationSection recipes = LitMinions.getInstance().getConfig().getConfigurationSection("BlockRecipes");
        if (inventory == null || recipes == null) return;

        for (String ingredient : recipes.getKeys(false)) {
            Material result = Material.getMaterial(recipes.getString(ingredient));
            int total = 0;
            for (ItemStack item : storedItems(inventory)) {
                // Stacks with item meta are never merged into blocks.
                if (item.getType().name().equals(ingredient) && !item.hasItemMeta()) total += item.getAmount();
            }
            if (result == null || total < 9) continue;

            // Example: 23 ingots use 18 and make 2 blocks, and 5 ingots stay on the page.
            int used = total - total % 9;
            for (ItemStack item : storedItems(inventory)) {
                // Once the whole used amount has been taken, the remaining stacks are left as they
                // are.
                if (used == 0 || !item.getType().name().equals(ingredient) || item.hasItemMeta()) continue;
                int take = Math.min(used, item.getAmount());
                item.setAmount(item.getAmount() - take);
                used -= take;
            }
            // Blocks that find no room on the page drop at the player's feet.
            ItemStack leftover = addItem(new ItemStack(result, (total - total % 9) / 9), page);
            if (leftover != null) p.getWorld().dropItemNaturally(p.getLocation(), leftover);
        }
        finish(p, page, "MadeBlocks");
    }

    /**
     * Turns each smeltable item into its SmeltRecipes result, keeping the amount.
     */
    public void smeltInventory(int page, Player p) {
        Inventory inventory = getInventory(page);
        if (inventory == null || refuse(p, minion.isCanSmelt(), "CantSmelt")) return;

        for (ItemStack item : storedItems(inventory)) {
            String result = LitMinions.getInstance().getConfig().getString("SmeltRecipes." + item.getType().name());
            Material material = result == null ? null : Material.getMaterial(result);
            // setType keeps the stack's amount, so one item smelts into one result.
            if (material != null) item.setType(material);
        }
        finish(p, page, "SmeltedItems");
    }

    /**
     * Merges similar stacks and lays the page out again ordered by material name.
     */
    public void sortInventory(int page, Player p) {
        Inventory inventory = getInventory(page);
        if (inventory == null || refuse(p, minion.isCanSort(), "CantSort")) return;

        // A LinkedHashMap keeps first-seen order, and the stable sort then keeps that order among
        // stacks of the same material.
        Map<ItemStack, Integer> amounts = new LinkedHashMap<>();
        for (ItemStack item : storedItems(inventory)) {
            ItemStack key = item.clone();
            // The amount is set to 1 so stacks that differ only in count become the same key.
            key.setAmount(1);
            amounts.merge(key, item.getAmount(), Integer::sum);
            // Zeroing the amount empties the slot, so the page is rebuilt from empty slots only.
            item.setAmount(0);
        }

        List<ItemStack> sorted = new ArrayList<>(amounts.keySet());
        sorted.sort(Comparator.comparing(item -> item.getType().name()));
        for (ItemStack item : sorted) {
            // amounts.get runs before setAmount changes the key's hash; looking it up after the
            // change would miss.
            item.setAmount(amounts.get(item));
            // addItem fills from the first free slot, which lays the page out in sorted order.
            inventory.addItem(item);
        }
        finish(p, page, "SortedItems");
    }

    /**
     * Moves the page's items into the player's inventory; what does not fit stays.
     */
    public void takeItems(int page, Player p) {
        Inventory inventory = getInventory(page);
        if (inventory == null || refuse(p, minion.isCanTakeItems(), "CantTakeItems")) return;

        for (ItemStack item : storedItems(inventory)) {
            ItemStack moving = item.clone();
            // Zeroed before moving, so any leftover can go back into the slot it just freed.
            item.setAmount(0);
            for (ItemStack leftover : p.getInventory().addItem(moving).values()) {
                inventory.addItem(leftover);
            }
        }
        finish(p, page, "TookItems");
    }
}
