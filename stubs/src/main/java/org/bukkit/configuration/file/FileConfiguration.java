package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/** Stand-in for Bukkit's FileConfiguration: a configuration loaded from and saved to text. */
public abstract class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration() { super(new LinkedHashMap<>(), null); }

    /**
     * Null is accepted here, unlike Bukkit, which rejects null defaults with an
     * IllegalArgumentException.
     */
    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public abstract String saveToString();

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
