package com.songoda.ultimatestacker;

import com.songoda.ultimatestacker.stackable.entity.EntityStackManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the UltimateStacker plug-in: its entity stack manager. */
public class UltimateStacker extends JavaPlugin {
    private final EntityStackManager entityStackManager = new EntityStackManager();

    public static UltimateStacker getInstance() { return (UltimateStacker) Bukkit.getPluginManager().getPlugin("UltimateStacker"); }

    public EntityStackManager getEntityStackManager() { return entityStackManager; }
}
