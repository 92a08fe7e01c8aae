package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: name, version, main class, commands and permissions of a plugin.yml. */
public class PluginDescriptionFile {
    private final String name, version, main;
    private final Map<String, Map<String, Object>> commands, permissions;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name; this.version = version; this.main = main; this.commands = new LinkedHashMap<>(); this.permissions = new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        // In this stub a missing key becomes the text "null", unlike Bukkit, which throws
        // InvalidDescriptionException for a missing name, version or main.
        this.name = String.valueOf(map.get("name"));
        this.version = String.valueOf(map.get("version"));
        this.main = String.valueOf(map.get("main"));
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) map.get("commands");
        this.commands = cmds == null ? new LinkedHashMap<>() : cmds;
        Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) map.get("permissions");
        this.permissions = perms == null ? new LinkedHashMap<>() : perms;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    /** Each permission's values (default, children) as plugin.yml declares them. */
    public Map<String, Map<String, Object>> getPermissions() { return permissions; }
}
