package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** Stand-in for Bukkit's PluginManager. */
public interface PluginManager {
    Plugin getPlugin(String name);
    boolean isPluginEnabled(String name);
    void disablePlugin(Plugin plugin);
    void registerEvents(Listener listener, Plugin plugin);
    /** The stand-in's side of HandlerList.unregisterAll(Listener). */
    void unregisterEvents(Listener listener);
    void callEvent(Event event);
}
