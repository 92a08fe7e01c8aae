package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: name, version, main class and commands of a plugin.yml. */
public class PluginDescriptionFile {
    private final String name, version, main;
    private final Map<String, Map<String, Object>> commands;

    public PluginDescriptionFile(String name, String version, String main) { this(name, version, main, new LinkedHashMap<>()); }

    private PluginDescriptionFile(String name, String version, String main, Map<String, Map<String, Object>> commands) {
        this.name = name; this.version = version; this.main = main; this.commands = commands;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        this.name = String.valueOf(map.get("name"));
        this.version = String.valueOf(map.get("version"));
        this.main = String.valueOf(map.get("main"));
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) map.get("commands");
        this.commands = cmds == null ? new LinkedHashMap<>() : cmds;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
