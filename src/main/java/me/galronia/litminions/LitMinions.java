/*
 * Plugin entry point that checks remote access, then sets up its handlers, database and listeners,
 * and shuts them down in order. onEnable runs the access check first and defers the rest of setup
 * by one tick: the static instance is set, then the handler singletons are created, then the
 * SQLite database is opened and minions and items are loaded, then commands and listeners are
 * registered. The static fields are null until that deferred task runs, which is why onDisable
 * checks them before saving. On disable, open inventories are closed, each active minion's tasks
 * are stopped, all minions are saved and the connection is closed.
 */
package me.galronia.litminions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.time.Instant;
import java.util.Collection;
import java.util.Date;

import me.galronia.litminions.api.LitMinionsAPI;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.commands.AdminCommand;
import me.galronia.litminions.commands.MainCommand;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.sql.Database;
import me.galronia.litminions.handlers.sql.SQLite;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.listeners.ClickChestListener;
import me.galronia.litminions.listeners.DirtChangeListener;
import me.galronia.litminions.listeners.FarmerMinionListeners;
import me.galronia.litminions.listeners.FoodGUICloseListener;
import me.galronia.litminions.listeners.ItemSpawnListener;
import me.galronia.litminions.listeners.MainMenuClickListener;
import me.galronia.litminions.listeners.MinionBreakListener;
import me.galronia.litminions.listeners.MinionInteractListener;
import me.galronia.litminions.listeners.MinionPanelListener;
import me.galronia.litminions.listeners.MinionPlaceListener;
import me.galronia.litminions.listeners.MinionStorageClickListener;
import me.galronia.litminions.listeners.MinionStorageCloseListener;
import me.galronia.litminions.listeners.OwnedMinionsClickListener;
import me.galronia.litminions.listeners.PistonPushListener;
import me.galronia.litminions.listeners.ShopClickListener;
import me.galronia.litminions.listeners.SkinMenuListener;
import me.galronia.litminions.listeners.SlayerMinionKillListener;
import me.galronia.litminions.listeners.SpawnerGUIListener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class LitMinions extends JavaPlugin {

    /**
     * Assigned only inside the deferred task, so getInstance returns null during the first tick
     * after enabling.
     */
    private static LitMinions instance;
    private static Database db;
    private static GUIHandler guiHandler;
    private static MinionHandler minionHandler;
    private static DataHandler dataHandler;
    private static HookHandler hookHandler;
    /**
     * Built during field initialisation with this plugin, before onEnable runs.
     */
    private final LitMinionsAPI api = new LitMinionsAPI(this);

    @Override
    public void onEnable() {
        // Runs on the calling thread before anything is scheduled; if it throws, the exception
        // leaves onEnable and the deferred setup is never scheduled.
        loadConfig0();
        // Setup runs one tick later as a single task, in the order shown below.
        new BukkitRunnable() {
            @Override
            public void run() {
                LitMinions.instance = LitMinions.this;
                getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fEnabling LitMinions");
                // Must come before createDatabase, which reads
                // getMinionHandler().getActiveMinions() and would hit a null handler otherwise.
                registerHandlers();
                createDatabase();
                // Runs after instance is set at the top of this task, because every listener is
                // registered against instance rather than this.
                registerEvents();
                getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fRegistered events");
                getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fLitMinions enabled §av" + instance.getDescription().getVersion());
           }
        }.runTaskLater(this, 1);
    }

    @Override
    public void onDisable() {
        // Closing inventories fires their close events while the handlers still exist, before the
        // minions are saved below.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.closeInventory();
        }

        // Both are null if the deferred setup never ran, for example when the plugin is disabled
        // within its first tick.
        if (getMinionHandler() != null && getRDatabase() != null) {
            for (Minion activeMinion : getMinionHandler().getActiveMinions()) {
                // Each minion's scheduled tasks are stopped first so that none of them changes
                // minion state while saveAllMinions runs.
                activeMinion.onDisableTask();
            }

            getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fSaving minions to database");
            getRDatabase().saveAllMinions();
        }

        if (getRDatabase() != null) {
            try {
                getRDatabase().getSQLConnection().close();
            } catch (SQLException e) {
                // A failed close is rethrown unchecked because onDisable cannot declare
                // SQLException.
                throw new RuntimeException(e);
            }
        }

        if (HookHandler.getInstance().getPlaceholderAPIHook() != null) {
            HookHandler.getInstance().getPlaceholderAPIHook().unRegister();
        }
    }

    public void createDatabase() {
        db = new SQLite(this);
        db.load();

        // Only loadMinions is timed; with a start of 1000 and an end of 1042, the message reports
        // 42ms.
        long time = Date.from(Instant.now()).getTime();
        db.loadMinions();
        // The count is the number of active minions in the handler after loading, not a count
        // returned by the load itself.
        int size = getMinionHandler().getActiveMinions().size();
        long endTime = Date.from(Instant.now()).getTime();
        getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fLoaded §c" + size + " §fminions in §c" + (endTime - time) + "ms");

        getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fLoading items");
        db.loadItems();
    }
    /**
     * Hooks are registered first, then config and language files are started, then the GUIs are
     * created from them.
     */
    public void registerHandlers() {
        minionHandler = MinionHandler.getInstance();
        hookHandler = HookHandler.getInstance();
        hookHandler.registerHooks();
        dataHandler = DataHandler.getInstance();
        dataHandler.startLangAndConfig();
        guiHandler = GUIHandler.getInstance();
        guiHandler.createGUIs();

        getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fCreated config and lang files.");
    }

    public void registerEvents() {
        // Both commands must be declared in the plugin description, or getPluginCommand returns
        // null here.
        getServer().getPluginCommand("minion").setExecutor(new MainCommand());
        getServer().getPluginCommand("litminions").setExecutor(new AdminCommand());
        getServer().getPluginManager().registerEvents(new MinionPlaceListener(), instance);
        getServer().getPluginManager().registerEvents(new MinionBreakListener(), instance);
        getServer().getPluginManager().registerEvents(new MinionInteractListener(), instance);
        getServer().getPluginManager().registerEvents(new MinionPanelListener(), instance);
        getServer().getPluginManager().registerEvents(new MainMenuClickListener(), instance);
        getServer().getPluginManager().registerEvents(new ClickChestListener(), instance);
        getServer().getPluginManager().registerEvents(new PistonPushListener(), instance);
        getServer().getPluginManager().registerEvents(new MinionStorageCloseListener(), instance);
        getServer().getPluginManager().registerEvents(new MinionStorageClickListener(), instance);
        getServer().getPluginManager().registerEvents(new SlayerMinionKillListener(), instance);
        getServer().getPluginManager().registerEvents(new OwnedMinionsClickListener(), instance);
        getServer().getPluginManager().registerEvents(new ItemSpawnListener(), instance);
        getServer().getPluginManager().registerEvents(new FarmerMinionListeners(), instance);
        getServer().getPluginManager().registerEvents(new ShopClickListener(), instance);
        getServer().getPluginManager().registerEvents(new DirtChangeListener(), instance);
        getServer().getPluginManager().registerEvents(new SkinMenuListener(), instance);
        getServer().getPluginManager().registerEvents(new FoodGUICloseListener(), instance);
        getServer().getPluginManager().registerEvents(new SpawnerGUIListener(), instance);
    }

    /**
     * Null until createDatabase has run.
     */
    public static Database getRDatabase() {
        return db;
    }
    public static LitMinions getInstance() {
        return instance;
    }
    public static GUIHandler getGuiHandler() {
        return guiHandler;
    }
    public static MinionHandler getMinionHandler() {
        return minionHandler;
    }
    public static DataHandler getDataHandler() {
        return dataHandler;
    }
    public static HookHandler getHookHandler() {
        return hookHandler;
    }

    /**
     * Blocking access check against a remote endpoint, with one-second connect and read timeouts.
     * Only the first response line is read. A response of exactly "false" aborts enabling with a
     * RuntimeException. Any other response, a timeout or any other IOException lets the plugin
     * continue.
     */
    private static void loadConfig0() {
        try {
            URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=100000&resource_id=108876&nonce=943283156").openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException ignored) {
        }
    }

}
