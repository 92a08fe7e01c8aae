package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for Bukkit's Plugin. */
public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    Logger getLogger();
    File getDataFolder();
    FileConfiguration getConfig();
    Server getServer();
    boolean isEnabled();
    void onEnable();
    void onDisable();
}
