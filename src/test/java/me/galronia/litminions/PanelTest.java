/*
 * Drives a minion's control panel the way a player would and checks what each button does. Each
 * test joins players and places a minion with the inherited helpers, then opens the panel by
 * right-clicking the minion's stand. It clicks buttons found by the GUI action tag stored in their
 * NBT, then checks chat messages, economy balances, minion fields, item lore and rows in the
 * plug-in's database. Tags take the form "action//number": panelItem needs the whole tag, while
 * clickAction also accepts just the part before "//". Most steps reopen the panel first, so each
 * lookup runs against a freshly built view.
 */
package me.galronia.litminions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.SpawnerMinion;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.utils.nbtapi.NBTItem;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

class PanelTest extends ServerTest {

    /**
     * Returns the first item in the open view's top inventory whose tag equals action exactly, or
     * null when none does, so callers must pass the full "name//number" form.
     */
    private ItemStack panelItem(Player player, String action) {
        for (ItemStack item : player.getOpenInventory().getTopInventory()) {
            // Empty slots come back as null while iterating an Inventory, so they are skipped
            // before the tag is read.
            if (item != null && NBTHandler.getGUIActionFromItem(item).equals(action)) return item;
        }
        return null;
    }

    @Test
    void rotateTurnsTheMinionAndThePanelShowsIt() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        // Sets the sound volume before the click; the pitch check below reads the last sound the
        // player received.
        plugin.getConfig().set("SoundVolume", 0.3);
        openPanel(alex, minion);
        clickAction(alex, "rotate", ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("RotatedMinion")));
        assertEquals(1.0F, alex.getLastPitch());
        // One rotation leaves the stand at yaw 90, and the reopened panel's rotate//1 lore reports
        // that as West.
        assertEquals(90, minion.getArmorStand().getLocation().getYaw());
        openPanel(alex, minion);
        assertEquals(List.of("§7Facing: §fWest"), panelItem(alex, "rotate//1").getItemMeta().getLore());
    }

    @Test
    void upgradeTakesThePriceAndTheNextLevelsValues() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        openPanel(alex, minion);
        clickAction(alex, "upgrade", ClickType.LEFT);
        // With an empty balance, the 3000.0 level-2 price can't be paid, so the refusal quotes it
        // and the level stays at 1.
        assertTrue(lastMessage(alex).endsWith(lang("CantAffordUpgrade").replace("%price%", "3000.0")));
        assertEquals(1, minion.getLevel());

        // 3500 deposited minus the 3000 price leaves the 500 checked below.
        economy().depositPlayer(alex, 3500);
        openPanel(alex, minion);
        clickAction(alex, "upgrade", ClickType.LEFT);
        assertEquals(500, economy().getBalance(alex));
        assertEquals(2, minion.getLevel());
        // The three level-2 values are compared as one list, so a failure shows all of them: a
        // 150-tick interval, 2 storage pages and a range 4.0 wide.
        assertEquals(List.of(150, 2, 4.0), List.of(minion.getActionPerTick(), minion.getMinionInventory().factories.size(), minion.getRange().getWidthX()));

        // Placed at 5,64,5 so it doesn't land on the first minion; its upgrade button is titled
        // "Last level", so clicking it is refused and level 3 stays.
        Minion last = place(alex, "miner", 3, world.getBlockAt(5, 64, 5));
        openPanel(alex, last);
        assertEquals("§cLast level", panelItem(alex, "upgrade//1").getItemMeta().getDisplayName());
        clickAction(alex, "upgrade", ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("MaxLevelReached")));
        assertEquals(3, last.getLevel());
    }

    @Test
    void feedingForMoneyAndWithFood() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        openPanel(alex, minion);
        clickAction(alex, "feed", ClickType.LEFT);
        // The balance is still zero, yet the answer is AlreadyFed, so a new minion's hunger is
        // checked before any price.
        assertTrue(lastMessage(alex).endsWith(lang("AlreadyFed")));

        minion.setHunger(10);
        openPanel(alex, minion);
        clickAction(alex, "feed", ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("CantAffordFeed").replace("%feedPrice%", "100.0")));
        // Feeding costs 100, so 150 leaves 50 and hunger goes back to 100.
        economy().depositPlayer(alex, 150);
        openPanel(alex, minion);
        clickAction(alex, "feed", ClickType.LEFT);
        assertEquals(100, minion.getHunger());
        assertEquals(50, economy().getBalance(alex));

        // From 82, hunger needs only 18 more, so only part of the bread is taken: 6 of the 10 come
        // back to slot 0.
        minion.setHunger(82);
        openPanel(alex, minion);
        clickAction(alex, "feed_with_food", ClickType.LEFT);
        assertEquals("§8Put food for your minion", alex.getOpenInventory().getTitle());
        alex.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.BREAD, 10));
        // Stone isn't food; it is handed back unchanged in slot 1.
        alex.getOpenInventory().getTopInventory().setItem(1, new ItemStack(Material.STONE, 2));
        // The food is used only when the food window closes.
        alex.closeInventory();
        assertEquals(100, minion.getHunger());
        assertTrue(alex.getInventory().getItem(0).isSimilar(new ItemStack(Material.BREAD)));
        assertEquals(6, alex.getInventory().getItem(0).getAmount());
        assertEquals(new ItemStack(Material.STONE, 2), alex.getInventory().getItem(1));
    }

    @Test
    void collectExpAndDropAllItems() throws Exception {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        minion.setExp(30);
        minion.addItems(List.of(new ItemStack(Material.COAL, 20)));
        // Stored items reach items_data in the background, so this polls for up to 8 seconds
        // before going on; the last line waits the same way for the table to empty.
        waitFor(() -> !rows("SELECT * FROM items_data").isEmpty());
        openPanel(alex, minion);
        clickAction(alex, "collect_exp", ClickType.LEFT);
        assertEquals(30, alex.getTotalExperience());
        assertEquals(0, minion.getExp());

        // No reopen here: the panel is still open after collect_exp, so drop_all_items is clicked
        // in the same view.
        clickAction(alex, "drop_all_items", ClickType.LEFT);
        // The coal drops as one item entity of 20, and the storage slot it occupied is emptied.
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item i && i.getItemStack().equals(new ItemStack(Material.COAL, 20))));
        assertNull(minion.getMinionInventory().getInventory(1).getItem(0));
        waitFor(() -> rows("SELECT * FROM items_data").isEmpty());
    }

    @Test
    void renamingThroughTheAnvilAndResetting() {
        Player alex = join("Alex");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        openPanel(alex, minion);
        clickAction(alex, "change_name", ClickType.LEFT);
        // A 33-character name is confirmed by clicking the anvil's output slot 2 and is refused
        // for length.
        typeInAnvil(alex, "x".repeat(33));
        server.click(alex, 2, ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("RenameMaxCharError")));

        openPanel(alex, minion);
        clickAction(alex, "change_name", ClickType.LEFT);
        typeInAnvil(alex, "Rocky");
        // Clicking input slot 0 doesn't confirm anything: the rename anvil stays open until slot 2
        // is clicked.
        server.click(alex, 0, ClickType.LEFT);
        assertEquals("Rename your minion", alex.getOpenInventory().getTitle());
        server.click(alex, 2, ClickType.LEFT);
        assertEquals("Rocky", minion.getName());
        assertEquals("Rocky", minion.getHologram().getCustomName());

        openPanel(alex, minion);
        clickAction(alex, "change_name", ClickType.LEFT);
        typeInAnvil(alex, "Pebble");
        // Closing the anvil without taking the output keeps the earlier name.
        alex.closeInventory();
        assertEquals("Rocky", minion.getName());

        openPanel(alex, minion);
        // A right-click on the same button resets the name to the type's default for level 1.
        clickAction(alex, "change_name", ClickType.RIGHT);
        assertEquals("§eMiner Minion §7[1]", minion.getName());
    }

    @Test
    void skinsFromAPlayerAndFromTheSkinMenu() {
        Player alex = join("Alex");
        Player bob = join("Bob");
        Minion minion = place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        // Each attempt takes its own panel: "No Body" is refused for its space, "Ghost" because no
        // such player is online, and "Bob" sets Bob's head.
        for (String typed : List.of("No Body", "Ghost", "Bob")) {
            openPanel(alex, minion);
            clickAction(alex, "change_skin", ClickType.LEFT);
            typeInAnvil(alex, typed);
            server.click(alex, 2, ClickType.LEFT);
        }
        openPanel(alex, minion);
        clickAction(alex, "change_skin", ClickType.LEFT);
        typeInAnvil(alex, "Alex");
        // Typing "Alex" and closing without confirming sends no message and leaves Bob's head in
        // place.
        int sent = alex.getMessages().size();
        alex.closeInventory();
        assertEquals(sent, alex.getMessages().size());
        assertTrue(alex.getMessages().stream().anyMatch(m -> m.endsWith(lang("CantUseSpaces"))));
        assertTrue(alex.getMessages().stream().anyMatch(m -> m.endsWith(lang("PlayerNotOnline"))));
        assertEquals(bob.getUniqueId(), ((SkullMeta) minion.getArmorStand().getHelmet().getItemMeta()).getOwningPlayer().getUniqueId());
        // Rotating the minion keeps the chosen head on the stand.
        minion.rotateMinion();
        assertEquals(bob.getUniqueId(), ((SkullMeta) minion.getArmorStand().getHelmet().getItemMeta()).getOwningPlayer().getUniqueId());

        openPanel(alex, minion);
        clickAction(alex, "skin_db", ClickType.LEFT);
        // Picking the steve skin from the skin menu is refused until the player gets
        // litminions.skin.steve.
        clickAction(alex, "steve", ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("NoPermissionSkin")));
        alex.addPermission("litminions.skin.steve");
        openPanel(alex, minion);
        clickAction(alex, "skin_db", ClickType.LEFT);
        clickAction(alex, "steve", ClickType.LEFT);
        // The configured material is "HEAD-" followed by the texture; stripping the prefix gives
        // the value stored as SkullTexture on the helmet.
        String texture = plugin.getDataHandler().getSkinsYaml().getString("skin_db.items.steve.material").replace("HEAD-", "");
        assertEquals(texture, new NBTItem(minion.getArmorStand().getHelmet()).getString("SkullTexture"));
    }

    @Test
    void chestLinkUnlinkAndTeleport() {
        Player alex = join("Alex");
        // The minion stands at 6.5, 65, 6.5, the spot the teleport below moves the player to.
        Minion minion = place(alex, "miner", 1, world.getBlockAt(6, 64, 6));
        world.getBlockAt(2, 65, 2).setType(Material.CHEST);
        openPanel(alex, minion);
        clickAction(alex, "attach_chest", ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("RightClickChest")));
        alex.getInventory().clear();
        // After attach_chest, right-clicking the chest links it, storing the world name and block
        // coordinates as doubles.
        server.rightClickBlock(alex, world.getBlockAt(2, 65, 2));
        assertEquals(List.of("world", 2.0, 65.0, 2.0), List.of(minion.getChestWorld(), minion.getChestX(), minion.getChestY(), minion.getChestZ()));
        openPanel(alex, minion);
        clickAction(alex, "unlink_chest", ClickType.LEFT);
        assertNull(minion.getChestWorld());

        openPanel(alex, minion);
        clickAction(alex, "teleport", ClickType.LEFT);
        // The 100.0 teleport price is refused at zero balance; the panel stays open, so after
        // depositing exactly 100 the same view is clicked again and the balance ends at 0.
        assertTrue(lastMessage(alex).endsWith(lang("CantAffordTeleport").replace("%teleportPrice%", "100.0")));
        economy().depositPlayer(alex, 100);
        clickAction(alex, "teleport", ClickType.LEFT);
        assertEquals(new Location(world, 6.5, 65, 6.5), alex.getLocation());
        assertEquals(0, economy().getBalance(alex));
    }

    @Test
    void spawnerMobSelection() throws Exception {
        Player alex = join("Alex");
        SpawnerMinion minion = (SpawnerMinion) place(alex, "spawner", 1, world.getBlockAt(0, 64, 0));
        openPanel(alex, minion);
        clickAction(alex, "select_mob", ClickType.LEFT);
        assertEquals("§8Select a mob", alex.getOpenInventory().getTitle());
        // A level-1 spawner refuses SKELETON and keeps ZOMBIE, but accepts COW below.
        clickAction(alex, "SKELETON", ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("CantSelectSpawner")));
        assertEquals(EntityType.ZOMBIE, minion.getEntityType());

        openPanel(alex, minion);
        clickAction(alex, "select_mob", ClickType.LEFT);
        clickAction(alex, "COW", ClickType.LEFT);
        assertEquals(EntityType.COW, minion.getEntityType());
        // The choice is saved in the background as one spawners_data row, minion UUID then COW.
        waitFor(() -> rows("SELECT minion, type FROM spawners_data").equals(List.of(minion.getMinionUUID() + "|COW")));
    }

    @Test
    void storageButtonsAndPaging() {
        Player alex = join("Alex");
        // A level-2 miner owns two storage pages: storage//2 shows a chest, storage//3 a barrier,
        // and clicking the barrier names 2 as the pages owned.
        Minion minion = place(alex, "miner", 2, world.getBlockAt(0, 64, 0));
        openPanel(alex, minion);
        assertEquals(Material.CHEST, panelItem(alex, "storage//2").getType());
        assertEquals(Material.BARRIER, panelItem(alex, "storage//3").getType());
        clickAction(alex, "storage//2", ClickType.LEFT);
        assertEquals("§8Minion Storage #2", alex.getOpenInventory().getTitle());

        openPanel(alex, minion);
        clickAction(alex, "storage//3", ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("DontOwnStorage").replace("%storage%", "2")));

        openPanel(alex, minion);
        // Going back from the first page stays on it; next_page shows storage 6 through 10, and
        // going back returns to 1.
        clickAction(alex, "previous_page", ClickType.LEFT);
        assertTrue(panelItem(alex, "storage//1") != null);
        clickAction(alex, "next_page", ClickType.LEFT);
        assertTrue(panelItem(alex, "storage//6") != null && panelItem(alex, "storage//10") != null);
        clickAction(alex, "previous_page", ClickType.LEFT);
        assertTrue(panelItem(alex, "storage//1") != null);

        // With the layout cut to three slots, a page holds storage 1–3 and the next holds 4–6; the
        // change shows on the next opening.
        plugin.getDataHandler().getGui().set("miner.items.storage", "29,30,31");
        openPanel(alex, minion);
        assertTrue(panelItem(alex, "storage//1") != null && panelItem(alex, "storage//3") != null);
        clickAction(alex, "next_page", ClickType.LEFT);
        assertTrue(panelItem(alex, "storage//4") != null && panelItem(alex, "storage//6") != null);
    }

    @Test
    void loreShowsTheMinionsValues() {
        Player alex = join("Alex");
        Minion seller = place(alex, "seller", 1, world.getBlockAt(0, 64, 0));
        seller.setHunger(40);
        // The level-2 price is changed in the live config, and the upgrade lore below shows 99.99
        // without a restart.
        plugin.getDataHandler().getMinionsYaml("seller").set("Levels.2.Price", 99.99);
        openPanel(alex, seller);
        assertEquals("§eMinion info", panelItem(alex, "info//1").getItemMeta().getDisplayName());
        List<String> info = panelItem(alex, "info//1").getItemMeta().getLore();
        // Seller info at level 1 lists owner, hunger, tax, pages and interval, but no range or mob
        // lines.
        assertTrue(info.containsAll(List.of("§7Owner: §fAlex", "§7Level: §f1", "§7Hunger: §f40/100", "§7Tax: §f20%", "§7Storage pages: §f1", "§7Works every: §f10.00s")));
        assertTrue(info.stream().noneMatch(l -> l.contains("Range") || l.contains("Mob")));
        List<String> upgrade = panelItem(alex, "upgrade//1").getItemMeta().getLore();
        // Upgrade lore shows each value as "current -> next", here tax falling from 20 to 10 and
        // sorting being switched on.
        assertTrue(upgrade.containsAll(List.of("§7Level: §f1 §8-> §f2", "§7Price: §f99.99", "§7Tax: §f20 §8-> §f10", "§7Storage pages: §f1 §8-> §f2", "§7Sort: §cNo §8-> §aYes")));

        Minion spawner = place(alex, "spawner", 3, world.getBlockAt(5, 64, 5));
        openPanel(alex, spawner);
        // A level-3 spawner's info shows its mob and a 2.5 by 2.5 range and has no tax line.
        assertTrue(panelItem(alex, "info//1").getItemMeta().getLore().containsAll(List.of("§7Mob: §fZOMBIE", "§7Range: §f2.5x2.5")));
        assertTrue(panelItem(alex, "info//1").getItemMeta().getLore().stream().noneMatch(l -> l.contains("Tax")));
    }
}
