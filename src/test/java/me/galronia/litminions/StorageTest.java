/*
 * Drives a minion's storage pages end to end: how many pages a level gets and their buttons, the
 * order addItems fills slots and pages, and clicks moving stacks between a page and the player. It
 * also covers the smelt, sort, take-items and block buttons and the levels that refuse them, page
 * navigation, and saving to items_data and reloading after a restart. The remaining tests cover
 * where overflow goes and the openinv command's checks. Each test joins a player and places a
 * miner at a chosen level before acting on it.
 */
package me.galronia.litminions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.utils.InventoryFactory;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Chest;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class StorageTest extends ServerTest {

    /**
     * Every entry references one shared 64-item stack, copied into an ArrayList so that the list
     * itself can be changed; changing one entry's amount would change them all.
     */
    private static List<ItemStack> stacks(Material material, int count) {
        return new ArrayList<>(Collections.nCopies(count, new ItemStack(material, 64)));
    }

    @Test
    void pagesFollowTheLevelAndFillInOrder() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 2, world.getBlockAt(0, 64, 0));
        List<InventoryFactory> pages = minion.getMinionInventory().factories;
        assertEquals(2, pages.size());
        assertNotEquals(pages.get(0).getTitle(), pages.get(1).getTitle());
        List<String> actions = new ArrayList<>();
        // Nothing is stored yet, so the filled slots of page 1 are only its buttons, and this
        // collects their GUI action tags.
        for (ItemStack item : pages.get(0).getInventory()) if (item != null) actions.add(NBTHandler.getGUIActionFromItem(item));
        assertTrue(actions.containsAll(List.of("make_block", "smelt", "sort", "take_items", "back", "previous_page", "next_page")));

        // Of the 46 full stacks, 45 fill storage slots 0 to 44 of page 1, and the 46th starts page
        // 2 at slot 0, leaving slot 1 empty.
        minion.addItems(stacks(Material.COBBLESTONE, 46));
        assertEquals(new ItemStack(Material.COBBLESTONE, 64), pages.get(0).getInventory().getItem(44));
        assertEquals(new ItemStack(Material.COBBLESTONE, 64), pages.get(1).getInventory().getItem(0));
        assertNull(pages.get(1).getInventory().getItem(1));

        // Page 2 has 44 free storage slots (1 to 44), so 44 of the 60 dirt stacks fill it and
        // hasSpace then reports no room; the button in slot 50 stays in place.
        minion.addItems(stacks(Material.DIRT, 60));
        assertEquals(new ItemStack(Material.DIRT, 64), pages.get(1).getInventory().getItem(44));
        assertFalse(minion.getMinionInventory().hasSpace(pages.get(1).getInventory(), new ItemStack(Material.DIRT)));
        assertEquals("make_block", NBTHandler.getGUIActionFromItem(pages.get(1).getInventory().getItem(50)));
    }

    @Test
    void clickingMovesItemsBetweenStorageAndPlayer() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        minion.addItems(List.of(new ItemStack(Material.COAL, 10), new ItemStack(Material.ENCHANTED_BOOK)));
        openPanel(alex, minion);
        clickAction(alex, "storage//1", ClickType.LEFT);
        Inventory page = minion.getMinionInventory().getInventory(1);

        // Clicking the book in slot 1 leaves it there and plays the villager refusal sound.
        server.click(alex, 1, ClickType.LEFT);
        assertEquals(Sound.ENTITY_VILLAGER_NO, alex.getHeardSounds().get(alex.getHeardSounds().size() - 1));
        assertEquals(Material.ENCHANTED_BOOK, page.getItem(1).getType());

        // Every main slot holds dirt except slot 35 with 60 coal, so clicking the 10 coal moves
        // only 4 to bring that stack to 64 and leaves 6 on the page.
        for (int slot = 0; slot < 36; slot++) alex.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
        alex.getInventory().setItem(35, new ItemStack(Material.COAL, 60));
        server.click(alex, 0, ClickType.LEFT);
        assertEquals(64, alex.getInventory().getItem(35).getAmount());
        assertEquals(6, page.getItem(0).getAmount());

        // In this view, raw slot 54 is the player's slot 0; its dirt stays put until
        // DisableItemPlacingStorage is set false, and then it moves to the next free storage slot,
        // 2.
        server.click(alex, 54, ClickType.LEFT);
        assertEquals(new ItemStack(Material.DIRT, 64), alex.getInventory().getItem(0));
        plugin.getConfig().set("DisableItemPlacingStorage", false);
        server.click(alex, 54, ClickType.LEFT);
        assertNull(alex.getInventory().getItem(0));
        assertTrue(page.getItem(2).equals(new ItemStack(Material.DIRT, 64)));
    }

    @Test
    void pageButtonsWorkOnlyWhereTheLevelAllows() {
        Player alex = join("Alex");
        Minion low = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        low.addItems(List.of(new ItemStack(Material.RAW_IRON, 5), new ItemStack(Material.IRON_INGOT, 20)));
        openPanel(alex, low);
        clickAction(alex, "storage//1", ClickType.LEFT);
        // At level 1, smelt, sort and take_items each refuse with their own prefixed lang message.
        for (String action : List.of("smelt", "sort", "take_items")) clickAction(alex, action, ClickType.LEFT);
        assertTrue(alex.getMessages().containsAll(List.of(lang("CantSmelt"), lang("CantSort"), lang("CantTakeItems")).stream().map(m -> plugin.getDataHandler().getPrefix() + m).toList()));
        // make_block does work at level 1: 20 ingots make 2 blocks (18) and leave 2, while the 5
        // raw iron, under 9, stay as they are.
        clickAction(alex, "make_block", ClickType.LEFT);
        Inventory lowPage = low.getMinionInventory().getInventory(1);
        assertEquals(new ItemStack(Material.RAW_IRON, 5), lowPage.getItem(0));
        assertEquals(new ItemStack(Material.IRON_INGOT, 2), lowPage.getItem(1));
        assertEquals(new ItemStack(Material.IRON_BLOCK, 2), lowPage.getItem(2));

        Minion high = place(alex, "miner", 3, world.getBlockAt(5, 64, 5));
        high.addItems(List.of(new ItemStack(Material.SAND, 10), new ItemStack(Material.COAL, 3), new ItemStack(Material.RAW_GOLD, 4), new ItemStack(Material.COAL, 5)));
        openPanel(alex, high);
        clickAction(alex, "storage//1", ClickType.LEFT);
        Inventory page = high.getMinionInventory().getInventory(1);
        // At level 3, smelting turns sand into glass and raw gold into gold ingots in place, and
        // coal is left alone.
        clickAction(alex, "smelt", ClickType.LEFT);
        assertEquals(List.of(Material.GLASS, Material.COAL, Material.GOLD_INGOT), List.of(page.getItem(0).getType(), page.getItem(1).getType(), page.getItem(2).getType()));
        page.setItem(5, new ItemStack(Material.COAL, 5));
        clickAction(alex, "sort", ClickType.LEFT);
        // The 13 coal are the 3 and 5 added earlier plus the 5 put in slot 5, merged by sort into
        // slot 0; glass and gold ingots follow, and slot 3 ends empty.
        assertEquals(List.of(new ItemStack(Material.COAL, 13), new ItemStack(Material.GLASS, 10), new ItemStack(Material.GOLD_INGOT, 4)),
                List.of(page.getItem(0), page.getItem(1), page.getItem(2)));
        assertNull(page.getItem(3));
        alex.getInventory().clear();
        // With the player's inventory cleared, take_items moves the 13 coal from page slot 0 to
        // the player's slot 0.
        clickAction(alex, "take_items", ClickType.LEFT);
        assertNull(page.getItem(0));
        assertEquals(new ItemStack(Material.COAL, 13), alex.getInventory().getItem(0));
    }

    @Test
    void backAndPageButtons() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 2, world.getBlockAt(0, 64, 0));
        openPanel(alex, minion);
        clickAction(alex, "storage//1", ClickType.LEFT);
        // On page 1, previous_page keeps the first page open and plays the refusal sound;
        // next_page on the last page also stays put, and back returns to the panel titled with the
        // level.
        clickAction(alex, "previous_page", ClickType.LEFT);
        assertEquals("§8Minion Storage #1", alex.getOpenInventory().getTitle());
        assertEquals(Sound.ENTITY_VILLAGER_NO, alex.getHeardSounds().get(alex.getHeardSounds().size() - 1));
        clickAction(alex, "next_page", ClickType.LEFT);
        assertEquals("§8Minion Storage #2", alex.getOpenInventory().getTitle());
        clickAction(alex, "next_page", ClickType.LEFT);
        assertEquals("§8Minion Storage #2", alex.getOpenInventory().getTitle());
        clickAction(alex, "back", ClickType.LEFT);
        assertEquals("§8Miner Minion [Lv. 2]", alex.getOpenInventory().getTitle());
    }

    @Test
    void closedPagesAreKeptAcrossARestart() throws Exception {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 2, world.getBlockAt(0, 64, 0));
        openPanel(alex, minion);
        // Only page 2 gets an item, so after closing, the table should hold one row, for page 2;
        // the write lands some time later, so the test polls for it.
        clickAction(alex, "storage//2", ClickType.LEFT);
        alex.getOpenInventory().getTopInventory().setItem(3, new ItemStack(Material.DIAMOND, 7));
        alex.closeInventory();
        waitFor(() -> rows("SELECT page FROM items_data").equals(List.of("2")));
        // Adds a page-1 row whose itemStack column is not a serialised item, written straight into
        // the SQLite file.
        try (var c = java.sql.DriverManager.getConnection("jdbc:sqlite:" + root.resolve("plugins/LitMinions/minions.db"));
             var insert = c.prepareStatement("INSERT INTO items_data (minion, itemStack, page) VALUES (?, 'not an item', 1)")) {
            insert.setString(1, minion.getMinionUUID());
            insert.executeUpdate();
        }

        // After the restart, the diamond is found in slot 0 rather than slot 3, and the table
        // settles again on the single page-2 row, so the unreadable row does not survive.
        restart();
        Minion loaded = plugin.getMinionHandler().getMinionWithUUID(minion.getMinionUUID());
        waitFor(() -> loaded.getMinionInventory().getInventory(2).getItem(0) != null);
        assertEquals(new ItemStack(Material.DIAMOND, 7), loaded.getMinionInventory().getInventory(2).getItem(0));
        waitFor(() -> rows("SELECT page FROM items_data").equals(List.of("2")));
    }

    @Test
    void pageRewritesAndLoadsRunningTogetherKeepEveryItem() throws Exception {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 2, world.getBlockAt(0, 64, 0));
        // Five additions of 6 coal make 30 coal on page 1; page 2 then gets 40 stacks of 16
        // ingots, 640 in all.
        for (int i = 0; i < 5; i++) minion.addItems(List.of(new ItemStack(Material.COAL, 6)));
        Inventory second = minion.getMinionInventory().getInventory(2);
        for (int slot = 0; slot < 40; slot++) second.setItem(slot, new ItemStack(Material.IRON_INGOT, 16));
        // Rewriting only page 2 must leave page 1 stored as a single row, and the totals after the
        // restart must still be 30 coal and 640 ingots.
        plugin.getRDatabase().updatePage(minion, 2);
        server.getStandInScheduler().awaitAsync();
        assertEquals(1, rows("SELECT id FROM items_data WHERE page = ?", 1).size());

        restart();
        server.getStandInScheduler().awaitAsync();
        Minion loaded = plugin.getMinionHandler().getMinionWithUUID(minion.getMinionUUID());
        assertEquals(30, stored(loaded, Material.COAL));
        assertEquals(640, stored(loaded, Material.IRON_INGOT));
    }

    @Test
    void whatDoesNotFitIsKept() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        Inventory page = minion.getMinionInventory().getInventory(1);
        // Slots 0 to 43 are full and slot 44 holds 10 ingots, so make_block turns 9 of them into
        // one block that has no free slot; the block is dropped into the world and 1 ingot stays.
        for (int slot = 0; slot < 44; slot++) page.setItem(slot, new ItemStack(Material.COBBLESTONE, 64));
        page.setItem(44, new ItemStack(Material.IRON_INGOT, 10));
        openPanel(alex, minion);
        clickAction(alex, "storage//1", ClickType.LEFT);
        clickAction(alex, "make_block", ClickType.LEFT);
        assertEquals(new ItemStack(Material.IRON_INGOT, 1), page.getItem(44));
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item i && i.getItemStack().equals(new ItemStack(Material.IRON_BLOCK))));

        Minion linked = place(alex, "miner", 1, world.getBlockAt(5, 64, 5));
        // The chest at (7, 65, 5) is filled with dirt except for 62 melon slices in slot 0, and is
        // linked to the second minion.
        world.getBlockAt(7, 65, 5).setType(Material.CHEST);
        Inventory chest = ((Chest) world.getBlockAt(7, 65, 5).getState()).getInventory();
        for (int slot = 0; slot < chest.getSize(); slot++) chest.setItem(slot, new ItemStack(Material.DIRT, 64));
        chest.setItem(0, new ItemStack(Material.MELON_SLICE, 62));
        linked.setChest(world.getBlockAt(7, 65, 5).getLocation());
        // Of the 5 slices, 2 bring the chest's stack to 64 and the other 3 stay in the minion's
        // storage.
        linked.addItems(List.of(new ItemStack(Material.MELON_SLICE, 5)));
        assertEquals(64, chest.getItem(0).getAmount());
        assertEquals(3, stored(linked, Material.MELON_SLICE));
    }

    @Test
    void openInvCommand() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 2, world.getBlockAt(0, 64, 0));
        // openinv takes the minion's number and then a page; without the permission it is refused.
        command(alex, "minion openinv 1 2");
        assertTrue(lastMessage(alex).endsWith(lang("NoPermission")));
        alex.addPermission("litminions.player.openinv");
        command(alex, "minion openinv 1 2");
        assertEquals(minion.getMinionInventory().getInventory(2), alex.getOpenInventory().getTopInventory());
        // The command opens the minion's own page 2, and a click on its slot 47 is cancelled.
        assertTrue(server.click(alex, 47, ClickType.LEFT).isCancelled());
        // A non-numeric minion number, a number the player has no minion for, and page 3 of a
        // two-page minion each give their own lang message, the last with %count% set to 2.
        command(alex, "minion openinv one 2");
        assertTrue(lastMessage(alex).endsWith(lang("NotNumber")));
        command(alex, "minion openinv 2 1");
        assertTrue(lastMessage(alex).endsWith(lang("MinionNumberNotFound")));
        command(alex, "minion openinv 1 3");
        assertTrue(lastMessage(alex).endsWith(lang("NotEnoughInventory").replace("%count%", "2")));
    }
}
