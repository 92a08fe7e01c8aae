package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the WorldGuard plug-in. */
public class WorldGuardPlugin extends JavaPlugin {
    public static WorldGuardPlugin inst() { return (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard"); }

    public LocalPlayer wrapPlayer(Player player) {
        Location l = player.getLocation();
        // The extent is the world's name here; in WorldGuard it is the world itself.
        return new LocalPlayer(new com.sk89q.worldedit.util.Location(l.getWorld().getName(), l.getX(), l.getY(), l.getZ()));
    }
}
