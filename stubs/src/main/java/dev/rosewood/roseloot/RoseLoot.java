package dev.rosewood.roseloot;

import dev.rosewood.roseloot.manager.LootTableManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the RoseLoot plug-in: one loot table manager. */
public class RoseLoot extends JavaPlugin {
    private final LootTableManager lootTableManager = new LootTableManager();

    public static RoseLoot getInstance() { return (RoseLoot) Bukkit.getPluginManager().getPlugin("RoseLoot"); }

    /**
     * Gives null for other manager classes, unlike RoseLoot, which creates them.
     */
    @SuppressWarnings("unchecked")
    public <T> T getManager(Class<T> type) { return type == LootTableManager.class ? (T) lootTableManager : null; }
}
