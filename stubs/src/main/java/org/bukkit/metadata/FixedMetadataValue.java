package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's FixedMetadataValue. */
public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owner, Object value) { this.owner = owner; this.value = value; }

    public Object value() { return value; }
    public String asString() { return value == null ? "" : value.toString(); }
    public Plugin getOwningPlugin() { return owner; }
}
