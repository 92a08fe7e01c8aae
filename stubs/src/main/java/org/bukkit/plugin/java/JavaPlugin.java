package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin: description, data folder, config.yml (the data folder's file
 * over the jar's as defaults) and embedded resources.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private boolean enabled;
    private FileConfiguration config;

    /** What Bukkit's plug-in class loader hands a plug-in when it is made. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server; this.description = description; this.dataFolder = dataFolder;
    }

    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public String getName() { return description.getName(); }
    public File getDataFolder() { return dataFolder; }
    /**
     * A plain named logger, unlike Bukkit's PluginLogger, which prefixes each record with the
     * plug-in name.
     */
    public Logger getLogger() { return Logger.getLogger(getName()); }
    public boolean isEnabled() { return enabled; }

    /** Enables or disables the plug-in, calling onEnable or onDisable, as Bukkit's loader does. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onEnable() { }
    public void onDisable() { }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    public void saveResource(String resourcePath, boolean replace) {
        InputStream in = getResource(resourcePath.replace('\\', '/'));
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + getName());
        File out = new File(dataFolder, resourcePath);
        try (in) {
            // Returns silently, where Bukkit logs a warning that the file already exists.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().severe("Could not save " + out.getName() + ": " + e);
        }
    }
}
