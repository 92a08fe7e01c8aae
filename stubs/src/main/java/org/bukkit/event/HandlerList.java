package org.bukkit.event;

import org.bukkit.Bukkit;

/** Stand-in for Bukkit's HandlerList: unregistering a listener from the stand-in bus. */
public class HandlerList {
    public static void unregisterAll(Listener listener) { Bukkit.getPluginManager().unregisterEvents(listener); }
}
