package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Stand-in for Bukkit's YamlConfiguration, parsed and written by SnakeYAML; keys are kept as text. */
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() { return options; }

    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new ConfigurationSection(new LinkedHashMap<>(), null);
        defaults.set(path, value);
    }

    /**
     * Comments in the text, the header among them, are dropped here, while Bukkit reads the header
     * back into the options.
     */
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML", e);
        }
        if (root != null && !(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a map", null);
        values = root == null ? new LinkedHashMap<>() : textKeys((Map<?, ?>) root);
    }

    private static Map<String, Object> textKeys(Map<?, ?> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map<?, ?> m ? textKeys(m) : e.getValue());
        return out;
    }

    @Override
    public String saveToString() {
        if (options.copyDefaults() && defaults != null) {
            for (String key : defaults.getKeys(true)) {
                Object value = defaults.get(key);
                if (!(value instanceof Map) && !isSet(key)) set(key, value);
            }
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header() == null ? "" : options.header().lines().map(l -> "# " + l).collect(Collectors.joining("\n", "", "\n"));
        return header + (values.isEmpty() ? "" : new Yaml(dump).dump(values));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (reader) {
            config.loadFromString(new java.io.BufferedReader(reader).lines().collect(Collectors.joining("\n")));
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().severe("Cannot load configuration: " + e);
        }
        return config;
    }
}
