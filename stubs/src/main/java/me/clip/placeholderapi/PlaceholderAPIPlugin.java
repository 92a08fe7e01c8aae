package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the PlaceholderAPI plug-in itself; its expansions are kept by PlaceholderAPI. */
public class PlaceholderAPIPlugin extends JavaPlugin {
}
