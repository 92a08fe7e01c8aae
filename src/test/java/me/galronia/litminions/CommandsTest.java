/*
 * Drives the /minion and /litminions commands from start to finish on a test server. Players join,
 * run commands and click GUI slots. Tests then check inventory titles, item lore, messages from
 * the language file, the economy balance, console output and database rows. The base class
 * supplies the helpers that join players, run commands, place minions and read language entries.
 * Messages are compared by their ending because the plugin's prefix comes before them.
 */
package me.galronia.litminions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.NBTHandler;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.OtherPlugin;

class CommandsTest extends ServerTest {

    /**
     * Searches the player's whole message history. It is used when the message under test is
     * followed by other messages.
     */
    private boolean sent(Player player, String message) {
        return player.getMessages().stream().anyMatch(m -> m.endsWith(message));
    }

    @Test
    void mainMenuAndItsButtons() {
        Player alex = join("Alex");
        command(alex, "minion");
        assertEquals("§8Minions", alex.getOpenInventory().getTitle());
        clickAction(alex, "my_minions", ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("DontOwnMinion")));
        clickAction(alex, "shop", ClickType.LEFT);
        assertEquals("§8Minion Shop", alex.getOpenInventory().getTitle());
        command(alex, "minion");
        clickAction(alex, "main_help", ClickType.LEFT);
        // Expects the fifth HelpMessage entry, with & turned into §, to be the last line sent by
        // the help button.
        assertTrue(lastMessage(alex).endsWith(plugin.getDataHandler().getLang().getStringList("HelpMessage").get(4).replace("&", "§")));
        command(alex, "minion admin");
        assertTrue(lastMessage(alex).contains("/litminions"));
    }

    @Test
    void myMinionsListsAndSelects() {
        Player alex = join("Alex");
        command(alex, "minion myminions");
        assertTrue(lastMessage(alex).endsWith(lang("DontOwnMinion")));
        Minion minion = place(alex, "farmer", 1, world.getBlockAt(0, 64, 0));
        command(alex, "minion myminions");
        assertEquals("§8My Minions", alex.getOpenInventory().getTitle());
        // The only placed minion fills slot 0, and its item carries that minion's UUID.
        assertEquals(minion.getMinionUUID(), NBTHandler.getMinionUUIDFromItem(alex.getOpenInventory().getTopInventory().getItem(0)));
        server.click(alex, 0, ClickType.LEFT);
        assertEquals("§8Farmer Minion [Lv. 1]", alex.getOpenInventory().getTitle());
        // The click also records the minion as the player's selected one in the player-minion map.
        assertEquals(minion, plugin.getMinionHandler().getPlayerMinionHashMap().get(alex));
    }

    @Test
    void shopShowsAndSells() {
        Player alex = join("Alex");
        place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        command(alex, "minion shop");
        assertEquals(List.of("§7Price: §f1000", "§7Placed: §f1/-1"), alex.getOpenInventory().getTopInventory().getItem(9).getItemMeta().getLore());
        server.click(alex, 9, ClickType.LEFT);
        // Without money the purchase fails, and the price appears formatted as a double.
        assertTrue(lastMessage(alex).endsWith(lang("NotEnoughMoney").replace("%price%", "1000.0")));

        economy().depositPlayer(alex, 1200);
        // The inventory is cleared so the bought minion item lands in slot 0.
        alex.getInventory().clear();
        command(alex, "minion shop");
        server.click(alex, 9, ClickType.LEFT);
        // 1200 deposited minus the 1000 price leaves 200.
        assertEquals(200, economy().getBalance(alex));
        assertEquals("miner", NBTHandler.getTypeFromItem(alex.getInventory().getItem(0)));
        assertTrue(lastMessage(alex).endsWith(lang("BoughtMinion").replace("%type%", lang("MinionNames.miner"))));

        // The changed price and shop flag show on the next shop open with no reload. Slot 10 is
        // expected to show the farmer and slot 17 to refuse the seller.
        plugin.getDataHandler().getMinionsYaml("farmer").set("Price", 99.99);
        plugin.getDataHandler().getMinionsYaml("seller").set("Shop", false);
        command(alex, "minion shop");
        assertEquals("§7Price: §f99.99", alex.getOpenInventory().getTopInventory().getItem(10).getItemMeta().getLore().get(0));
        server.click(alex, 17, ClickType.LEFT);
        assertTrue(lastMessage(alex).endsWith(lang("NotForSale")));
    }

    @Test
    void minionItemsThatDoNotFitDropAtTheFeet() {
        Player alex = join("Alex");
        alex.setOp(true);
        // All 36 main slots hold full dirt stacks, so no minion item can fit.
        for (int slot = 0; slot < 36; slot++) alex.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
        economy().depositPlayer(alex, 1000);
        command(alex, "minion shop");
        server.click(alex, 9, ClickType.LEFT);
        command(alex, "litminions get farmer");
        // The arguments after the player are level 1 and amount 2.
        command(alex, "litminions give fisher Alex 1 2");
        List<String> dropped = world.getEntities().stream().filter(e -> e instanceof Item).map(e -> NBTHandler.getTypeFromItem(((Item) e).getItemStack()) + ((Item) e).getItemStack().getAmount()).toList();
        // Each way of getting a minion drops it instead: the miner bought in the shop, the farmer
        // from get and the two fishers from give.
        assertEquals(List.of("miner1", "farmer1", "fisher2"), dropped);
        // The shop still takes the money even though the item was dropped.
        assertEquals(0, economy().getBalance(alex));
    }

    @Test
    void tabCompletion() {
        Player alex = join("Alex");
        join("Bob");
        place(alex, "miner", 1, world.getBlockAt(0, 64, 0));
        place(alex, "miner", 1, world.getBlockAt(3, 64, 0));
        assertEquals(List.of("shop", "myminions", "help", "openinv"), server.tabComplete(alex, "minion "));
        assertEquals(List.of("openinv"), server.tabComplete(alex, "minion o"));
        // Two placed minions give the choices 1 and 2.
        assertEquals(List.of("1", "2"), server.tabComplete(alex, "minion openinv "));
        assertEquals(List.of("help", "about", "reload", "get", "give", "minions", "migrate"), server.tabComplete(alex, "litminions "));
        assertEquals(List.of("miner", "feeder", "farmer", "slayer", "lumberjack", "healer", "fisher", "seller", "collector", "spawner"), server.tabComplete(alex, "litminions get "));
        assertEquals(List.of("Alex", "Bob"), server.tabComplete(alex, "litminions give miner "));
        assertEquals(List.of("jetsminions"), server.tabComplete(alex, "litminions migrate "));
    }

    @Test
    void adminCommandsAndTheirPermissions() throws Exception {
        Player admin = join("Admin");
        Player bob = join("Bob");
        // Each listed subcommand, the bare command included, is refused for a non-op. about is not
        // among them and still answers Bob.
        for (String sub : List.of("", "help", "reload", "get miner", "give miner Bob", "minions Bob", "migrate jet")) {
            command(bob, "litminions " + sub);
            assertTrue(lastMessage(bob).endsWith(lang("NoPermission")), sub);
        }
        command(bob, "litminions about");
        assertTrue(lastMessage(bob).endsWith("Active Minions: §b0"));

        admin.setOp(true);
        command(admin, "litminions help");
        assertTrue(lastMessage(admin).endsWith(plugin.getDataHandler().getLang().getStringList("HelpAdminMessage").get(6).replace("&", "§")));
        // The number after the type sets the level of the item given.
        command(admin, "litminions get miner 2");
        assertEquals(2, NBTHandler.getLevelFromMinionItem(admin.getInventory().getItem(0)));
        command(admin, "litminions get golem");
        assertTrue(lastMessage(admin).endsWith(lang("MinionNotFound").replace("%minion%", "golem").replace("%level%", "1")));
        // A non-integer level is reported, but the give still goes ahead at level 1 with amount 3.
        command(admin, "litminions give fisher Bob x 3");
        assertTrue(sent(admin, "§7Level must be integer. §cx §7is not a integer."));
        assertEquals(new ItemStack(Material.PLAYER_HEAD).getType(), bob.getInventory().getItem(0).getType());
        assertEquals(3, bob.getInventory().getItem(0).getAmount());
        assertEquals(1, NBTHandler.getLevelFromMinionItem(bob.getInventory().getItem(0)));
        command(admin, "litminions give fisher Nobody");
        assertTrue(lastMessage(admin).endsWith(lang("PlayerNotFound").replace("%player%", "Nobody")));
        // fisher has no level 9, so the give is refused as not found.
        command(admin, "litminions give fisher Bob 9");
        assertTrue(lastMessage(admin).endsWith(lang("MinionNotFound").replace("%minion%", "fisher").replace("%level%", "9")));

        command(admin, "litminions minions Bob");
        assertTrue(lastMessage(admin).endsWith(lang("DontOwnMinion")));
        Minion bobs = place(bob, "miner", 1, world.getBlockAt(5, 64, 5));
        command(admin, "litminions minions Bob");
        assertEquals(bobs.getMinionUUID(), NBTHandler.getMinionUUIDFromItem(admin.getOpenInventory().getTopInventory().getItem(0)));

        Path lang = root.resolve("plugins/LitMinions/lang/lang-en.yml");
        // The language file is edited on disk while Prefix is changed only in memory. After reload
        // the message comes from the edited file and the prefix comes back from config.yml on
        // disk, so the in-memory change is lost.
        Files.writeString(lang, Files.readString(lang).replace("LitMinions reloaded.", "Reloaded again."));
        plugin.getConfig().set("Prefix", "[changed] ");
        command(admin, "litminions reload");
        assertEquals("§7[§bLitMinions§7] §aReloaded again.", lastMessage(admin));

        Path config = root.resolve("plugins/LitMinions/config.yml");
        // With Language set to tr, reload loads the Turkish file, which shows in both the reload
        // message and the shop title.
        Files.writeString(config, Files.readString(config).replace("Language: en", "Language: tr"));
        command(admin, "litminions reload");
        assertEquals("§7[§bLitMinions§7] §aLitMinions yeniden yüklendi.", lastMessage(admin));
        command(admin, "minion shop");
        assertEquals("§8Minyon Mağazası", admin.getOpenInventory().getTitle());
    }

    @Test
    void migratingFromJetsMinions() throws Exception {
        Player admin = join("Admin");
        admin.setOp(true);
        // A relative path resolves against the working directory, not the test server root, so the
        // finally block deletes the file afterwards.
        Path file = Path.of("plugins/JetsMinions/players.yml");
        Files.deleteIfExists(file);
        command(admin, "litminions migrate jet");
        assertTrue(lastMessage(admin).endsWith("§cplayers.yml is not found inside JetsMinions folder."));
        command(admin, "litminions migrate other");
        assertTrue(lastMessage(admin).contains("There is no migrate option named: §bother"));

        Files.createDirectories(file.getParent());
        String owner = admin.getUniqueId().toString();
        // The first entry's world exists; the second names nether, which does not. So one of two
        // minions migrates, and the console error names FARMER.
        Files.writeString(file, "Players:\n  " + owner + ":\n    - \"MINER,world,3.5,65,3.5,180,2/3,null,0,0,0,5,1\"\n    - \"FARMER,nether,1.5,65,1.5,0,1/3,null,0,0,0,0,1\"\n");
        try {
            command(admin, "litminions migrate jet");
            // Migration finishes over later ticks, so fifteen ticks run before the messages are
            // checked.
            server.tick(15);
            assertTrue(lastMessage(admin).endsWith("You can check the console for minion errors"));
            assertTrue(admin.getMessages().stream().anyMatch(m -> m.contains("migrated §b1 §7minions out of §b2")));
            assertTrue(server.getConsole().getMessages().stream().anyMatch(m -> m.contains("World not exist") && m.contains("FARMER")));
            // The migrated minion is found by a UUID built from its old world and coordinates.
            Minion minion = plugin.getMinionHandler().getMinionWithUUID("world/3.5/65/3.5");
            assertEquals("miner", minion.getIdentifier());
            assertEquals(List.of(2, 200), List.of(minion.getLevel(), minion.getHunger()));
            // The row is written asynchronously, so the test polls until minions_data holds only
            // the miner.
            waitFor(() -> rows("SELECT miniontype FROM minions_data").equals(List.of("miner")));

            // While a plugin named JetsMinions is loaded, migration is refused and the admin is
            // told to remove it.
            server.addPlugin(new OtherPlugin(), "JetsMinions");
            command(admin, "litminions migrate jet");
            assertTrue(lastMessage(admin).contains("restart the server and delete it's jar"));
        } finally {
            Files.deleteIfExists(file);
        }
    }
}
