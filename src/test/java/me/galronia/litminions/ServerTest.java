package me.galronia.litminions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import me.galronia.litminions.cache.minions.Minion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import net.milkbowl.vault.economy.Economy;
import standin.StandInServer;

/**
 * Starts LitMinions on the stand-in server in a fresh folder, with a world of stone at y 64, and
 * acts as its players would.
 */
public abstract class ServerTest {
    /**
     * Each test gets its own folder; restart() reuses it, so config files and minions.db carry
     * over from one server to the next.
     */
    @TempDir
    protected Path root;
    protected StandInServer server;
    protected World world;
    protected LitMinions plugin;

    @BeforeEach
    void startServer() throws Exception {
        start(true);
    }

    @AfterEach
    void stopServer() {
        // Null only when start() failed before the first server was built.
        if (server != null) server.shutdown();
    }

    /** Starts a server on the test folder, as a server owner would, and runs the plug-in's setup tick. */
    protected void start(boolean vault) throws Exception {
        // This runs before the new server exists, so no plug-in state from an earlier test leaks
        // into this one.
        resetStatics();
        server = new StandInServer(root.toFile(), vault, false);
        world = server.addWorld("world");
        // This is a 41 by 41 stone floor at y 64, from -20 to 20. The blocks the tests build on,
        // such as (0,64,0) and (5,64,5), lie inside it, and players join standing on it at y 65.
        for (int x = -20; x <= 20; x++)
            for (int z = -20; z <= 20; z++) world.getBlockAt(x, 64, z).setType(Material.STONE);
        // Runs before the plug-in loads, so anything added here is already on the server when
        // LitMinions enables.
        beforeEnable();
        plugin = (LitMinions) server.load(getClass().getClassLoader());
        server.enable(plugin);
        server.tick();
        // Stored amounts are checked exactly, so no item is doubled by chance unless a test asks.
        if (plugin.isEnabled()) {
            for (var holder : plugin.getDataHandler().getMinionConfigList()) {
                var levels = holder.getConfiguration().getConfigurationSection("Levels");
                if (levels != null) for (String level : levels.getKeys(false)) holder.getConfiguration().set("Levels." + level + ".ItemMultiplyChance", 0);
            }
        }
    }

    /** Other plug-ins a test puts on the server before LitMinions starts. */
    protected void beforeEnable() {
    }

    /** Stops the server and starts a new one on the same folder. */
    protected void restart() throws Exception {
        // Pending async database work must finish before shutdown, or the next start may read a
        // half-written minions.db.
        server.getStandInScheduler().awaitAsync();
        server.shutdown();
        start(true);
    }

    /** A restarted JVM would start with the plug-in's static state empty; so does each test server. */
    private static void resetStatics() throws Exception {
        // This must be a folder of .class files. A jar would give no entry ending in .class, so
        // nothing would be reset.
        Path classes = Path.of(LitMinions.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            // A path such as me/galronia/litminions/LitMinions.class becomes
            // me.galronia.litminions.LitMinions. Nested classes keep their '$', which
            // Class.forName accepts.
            String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final fields, including final maps and lists, are never cleared. Primitive
                // fields keep their values, since setting them to null would throw.
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType().isPrimitive()) continue;
                field.setAccessible(true);
                Object value = field.get(null);
                // Maps and collections are emptied in place, so any reference already held to them
                // sees the empty state.
                if (value instanceof Map<?, ?> map) map.clear();
                else if (value instanceof Collection<?> collection) collection.clear();
                else field.set(null, null);
            }
        }
    }

    protected Player join(String name) {
        return server.join(name, new Location(world, 0.5, 65, 0.5));
    }

    protected Economy economy() {
        return server.getServicesManager().getRegistration(Economy.class).getProvider();
    }

    protected void command(Player player, String line) {
        player.performCommand(line);
    }

    /** Gives the player a minion item through the admin command, holds it and places it on the block's top. */
    protected Minion place(Player player, String type, int level, Block on) {
        // The player is made op just long enough to run the admin command, then gets back the op
        // state it had. Clearing the inventory leaves the first slot free for the item it is
        // given.
        boolean op = player.isOp();
        player.setOp(true);
        player.getInventory().clear();
        command(player, "litminions get " + type + " " + level);
        player.setOp(op);
        server.rightClickBlock(player, on);
        // A minion's id is built from where it stands. For block (5,64,5) it is
        // "world/5.5/65/5.5": x and z are doubles, y is an int. The result is null if placing
        // failed.
        return plugin.getMinionHandler().getMinionWithUUID("world/" + (on.getX() + 0.5) + "/" + (on.getY() + 1) + "/" + (on.getZ() + 0.5));
    }

    /** Clicks the slot of the open view that holds an item tagged with the action (or "action//number"). */
    protected void clickAction(Player player, String action, ClickType type) {
        var top = player.getOpenInventory().getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            // Empty slots give "", which matches no real action. Slots are searched from 0, and
            // the first item whose whole tag or part before "//" equals the action is clicked.
            String tag = item == null ? "" : me.galronia.litminions.handlers.NBTHandler.getGUIActionFromItem(item);
            if (tag.equals(action) || tag.split("//")[0].equals(action)) {
                server.click(player, slot, type);
                return;
            }
        }
        throw new AssertionError("No " + action + " in " + player.getOpenInventory().getTitle());
    }

    /** Opens the minion's panel as its owner would, by right-clicking its stand. */
    protected void openPanel(Player player, Minion minion) {
        server.rightClickEntity(player, minion.getArmorStand());
    }

    /** Types a name into the open anvil window's output, as a player typing there would. */
    protected void typeInAnvil(Player player, String text) {
        var anvil = player.getOpenInventory().getTopInventory();
        // Slot 2 is the anvil's output slot. The item there is renamed in place, with no click,
        // and this throws if the slot is empty.
        ItemStack output = anvil.getItem(2);
        var meta = output.getItemMeta();
        meta.setDisplayName(text);
        output.setItemMeta(meta);
    }

    protected String lastMessage(Player player) {
        List<String> messages = player.getMessages();
        // Returns "" when the player has had no message.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    protected String lang(String key) {
        return plugin.getDataHandler().getLangString(key);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms and fails after 8 seconds. This is for results written on async
        // threads.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /** Ticks until the minion's first action has run. */
    protected void firstAction(Minion minion) {
        // Passes the minion's start tick plus one action interval to the server's tick.
        server.tick(minion.getStartTick() + minion.getActionPerTick());
    }

    /** How many of the material the minion keeps in all its storage pages. */
    protected static int stored(Minion minion, Material material) {
        int amount = 0;
        for (var page : minion.getMinionInventory().factories)
            for (ItemStack item : page.getInventory()) if (item != null && item.getType() == material) amount += item.getAmount();
        return amount;
    }

    /** The rows of a query on the plug-in's database, each row's columns joined by '|'. */
    protected List<String> rows(String sql, Object... params) {
        List<String> rows = new ArrayList<>();
        // Each call opens its own connection to the plug-in's SQLite file, so it can read while
        // the plug-in writes.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + root.resolve("plugins/LitMinions/minions.db"));
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // Columns are 1-based. A SQL NULL appears as the text "null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        } catch (java.sql.SQLException e) {
            // Wraps the checked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
