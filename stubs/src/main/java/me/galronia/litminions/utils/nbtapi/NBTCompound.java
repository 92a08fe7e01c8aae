package me.galronia.litminions.utils.nbtapi;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for NBT-API's NBTCompound, a library the plug-in shades but no registry serves: a map
 * of tags. Missing strings read as "" and missing integers as 0, as in NBT-API.
 */
public class NBTCompound {
    protected final Map<String, Object> tags;

    protected NBTCompound(Map<String, Object> tags) { this.tags = tags; }

    public boolean hasTag(String key) { return tags.containsKey(key); }
    public Set<String> getKeys() { return tags.keySet(); }
    public void setString(String key, String value) { tags.put(key, value); }
    public String getString(String key) { return tags.get(key) instanceof String s ? s : ""; }
    public void setInteger(String key, Integer value) { tags.put(key, value); }
    public Integer getInteger(String key) { return tags.get(key) instanceof Integer i ? i : 0; }

    @SuppressWarnings("unchecked")
    public NBTCompound getCompound(String key) { return tags.get(key) instanceof Map<?, ?> m ? new NBTCompound((Map<String, Object>) m) : null; }
}
