package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Bukkit's ConfigurationSection: a tree of maps read by dotted paths, falling back to
 * a defaults section for what is not set.
 */
public class ConfigurationSection {
    protected Map<String, Object> values;
    protected ConfigurationSection defaults;

    public ConfigurationSection(Map<String, Object> values, ConfigurationSection defaults) { this.values = values; this.defaults = defaults; }

    @SuppressWarnings("unchecked")
    private Object raw(String path) {
        Object node = values;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(part);
        }
        return node;
    }

    public boolean isSet(String path) { return raw(path) != null; }
    public boolean contains(String path) { return get(path) != null; }
    public Object get(String path) { return get(path, null); }

    /**
     * A value in the defaults section wins over def here, while Bukkit returns the given def and
     * consults the defaults only when get(path) supplies none.
     */
    public Object get(String path, Object def) {
        Object value = raw(path);
        if (value != null) return value;
        if (defaults != null && defaults.get(path) != null) return defaults.get(path);
        return def;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null || value instanceof Map ? def : value.toString();
    }

    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path) { return getDouble(path, 0); }
    public double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every non-null element is turned to text here, while Bukkit keeps only strings and
        // primitive wrappers.
        if (get(path) instanceof List<?> raw) for (Object o : raw) if (o != null) list.add(o.toString());
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = raw(path);
        ConfigurationSection defaultSection = defaults == null ? null : defaults.getConfigurationSection(path);
        if (value instanceof Map) return new ConfigurationSection((Map<String, Object>) value, defaultSection);
        return value == null ? defaultSection : null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(values, "", deep, keys);
        // Default keys are always added here, while Bukkit adds them only when copyDefaults is on.
        if (defaults != null) keys.addAll(defaults.getKeys(deep));
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Map<String, Object> map, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof Map) collect((Map<String, Object>) e.getValue(), prefix + e.getKey() + ".", true, keys);
        }
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> node = values;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) { next = new LinkedHashMap<String, Object>(); node.put(parts[i], next); }
            node = (Map<String, Object>) next;
        }
        if (value == null) node.remove(parts[parts.length - 1]);
        else node.put(parts[parts.length - 1], value);
    }
}
