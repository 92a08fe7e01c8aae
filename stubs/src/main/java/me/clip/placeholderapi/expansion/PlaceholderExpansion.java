package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

/** Stand-in for PlaceholderAPI's PlaceholderExpansion: registering puts it into PlaceholderAPI's registry. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public String onRequest(OfflinePlayer player, String params) { return null; }

    public boolean register() { return PlaceholderAPI.registerExpansion(this); }
    public boolean unregister() { return PlaceholderAPI.unregisterExpansion(this); }
}
