package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A small stand-in for the Minecraft server: worlds, online players, plug-ins with their commands,
 * a tick-driven scheduler, an event bus and a console. Tests and the start act through it as
 * players and the world would.
 */
public class StandInServer implements Server {
    private final File root;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInPluginManager pluginManager = new StandInPluginManager(scheduler);
    private final StandInServicesManager servicesManager = new StandInServicesManager();
    private final Console console;

    /** A server in the folder root, with Vault and its economy when vault is true. */
    public StandInServer(File root, boolean vault, boolean printConsole) {
        this.root = root;
        this.console = new Console(printConsole);
        Bukkit.setServer(this);
        if (vault) addPlugin(new VaultPlugin(), "Vault");
    }

    public StandInServer(File root) { this(root, true, false); }

    public Console getConsole() { return console; }
    public StandInScheduler getStandInScheduler() { return scheduler; }

    public World addWorld(String name) {
        World world = new World(name);
        worlds.put(name, world);
        return world;
    }

    public Player join(String name, Location location) {
        Player player = new Player(name, location);
        players.put(player.getUniqueId(), player);
        location.getWorld().addEntity(player);
        return player;
    }

    /** Adds a stand-in of another plug-in under its name, enabled. */
    public <T extends JavaPlugin> T addPlugin(T plugin, String name) {
        plugin.init(this, new PluginDescriptionFile(name, "1.0", plugin.getClass().getName()), new File(root, "plugins/" + name));
        pluginManager.addPlugin(plugin);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Loads a plug-in from the plugin.yml its class loader holds, as Bukkit loads a jar. */
    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(e.getKey(), plugin);
            Object usage = e.getValue() == null ? null : e.getValue().get("usage");
            if (usage != null) command.setUsage(usage.toString());
            commands.put(e.getKey(), command);
        }
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    public JavaPlugin load(File jar) throws IOException, ReflectiveOperationException {
        return load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    public void enable(JavaPlugin plugin) { pluginManager.enablePlugin(plugin); }

    public void tick() { scheduler.tick(); }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) scheduler.tick(); }

    /** Disables every plug-in, last loaded first, and waits for async work, as a server stop does. */
    public void shutdown() {
        List<org.bukkit.plugin.Plugin> list = pluginManager.getPlugins();
        for (int i = list.size() - 1; i >= 0; i--) pluginManager.disablePlugin(list.get(i));
        scheduler.shutdown();
    }

    // ---- what players and the world do ----

    /** A right click on a block with the item in the player's main hand. */
    public PlayerInteractEvent rightClickBlock(Player player, Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getInventory().getItemInMainHand(), block);
        pluginManager.callEvent(event);
        return event;
    }

    /** A player treading on a block (trampling farmland when not cancelled). */
    public PlayerInteractEvent trample(Player player, Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.PHYSICAL, null, block);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && block.getType() == Material.FARMLAND) block.setType(Material.DIRT);
        return event;
    }

    /** A right click on an entity; a marker armor stand has no hitbox, so the click passes it by and no event fires. */
    public PlayerInteractAtEntityEvent rightClickEntity(Player player, Entity entity) {
        if (entity instanceof ArmorStand stand && stand.isMarker()) return null;
        PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(player, entity);
        pluginManager.callEvent(event);
        return event;
    }

    /** A survival player hitting an entity for one point of damage; an invulnerable one, or a marker armor stand with no hitbox, gets no damage event, as on a server. */
    public void hit(Player player, LivingEntity entity) {
        if (!entity.isInvulnerable() && !(entity instanceof ArmorStand stand && stand.isMarker())) entity.damage(1, player);
    }

    /** A click on a raw slot of the player's open view; an uncancelled click moves the stack to the other inventory. */
    public InventoryClickEvent click(Player player, int rawSlot, ClickType type) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
        pluginManager.callEvent(event);
        ItemStack item = event.getCurrentItem();
        if (!event.isCancelled() && item != null && player.getOpenInventory() == view) {
            Inventory to = rawSlot < view.getTopInventory().getSize() ? view.getBottomInventory() : view.getTopInventory();
            ItemStack moving = item.clone();
            item.setAmount(0);
            for (ItemStack left : to.addItem(moving).values()) view.getInventory(rawSlot).addItem(left);
        }
        return event;
    }

    public BlockPistonExtendEvent extendPiston(Block piston) {
        BlockPistonExtendEvent event = new BlockPistonExtendEvent(piston);
        pluginManager.callEvent(event);
        return event;
    }

    /** A block fading into another (farmland drying to dirt). */
    public BlockFadeEvent fade(Block block, Material into) {
        BlockFadeEvent event = new BlockFadeEvent(block, new BlockState.Snapshot(block, BlockData.of(into)));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) block.setType(into);
        return event;
    }

    /** A block spreading from source onto block (grass onto dirt). */
    public BlockSpreadEvent spread(Block block, Block source) {
        BlockSpreadEvent event = new BlockSpreadEvent(block, source, new BlockState.Snapshot(block, BlockData.of(source.getType())));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) block.setType(source.getType());
        return event;
    }

    /** Completes a command line the way the chat box asks the server. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        return command == null ? null : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    // ---- Server ----

    public String getName() { return "StandIn"; }
    /**
     * Online mode is always false in this stub, unlike Bukkit, which reports the server's
     * online-mode setting.
     */
    public String getVersion() { return "standin-1.0 (MC: 1.20.4)"; }
    public boolean getOnlineMode() { return false; }
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    public StandInScheduler getScheduler() { return scheduler; }
    public StandInPluginManager getPluginManager() { return pluginManager; }
    public StandInServicesManager getServicesManager() { return servicesManager; }
    public Console getConsoleSender() { return console; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public World getWorld(String name) { return name == null ? null : worlds.get(name); }
    public Player getPlayer(UUID id) { return players.get(id); }

    /**
     * Only an exact name matches here, ignoring case. Bukkit also falls back to an online player
     * whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        for (Player p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        return online != null ? online : offline(Player.offlineId(name), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : offline(id, null);
    }

    private static OfflinePlayer offline(UUID id, String name) {
        return new OfflinePlayer() {
            public UUID getUniqueId() { return id; }
            public String getName() { return name; }
            public boolean isOnline() { return false; }
            @Override public boolean equals(Object o) { return o instanceof OfflinePlayer p && p.getUniqueId().equals(id); }
            @Override public int hashCode() { return id.hashCode(); }
        };
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(owner, size, title); }

    public int broadcastMessage(String message) {
        console.sendMessage(message);
        for (Player p : players.values()) p.sendMessage(message);
        return players.size();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
