/*
 * Pairs a loaded YAML configuration with a name string, both set by the constructor and read
 * through the getters.
 */
package me.galronia.litminions.cache;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigNameHolder {

    YamlConfiguration configuration;
    String name;

    public ConfigNameHolder(YamlConfiguration configuration, String name) {
        this.name = name;
        this.configuration = configuration;
    }

    public YamlConfiguration getConfiguration() {
        return configuration;
    }
    public String getName() {
        return name;
    }

}
