package com.earth2me.essentials;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Essentials plug-in: its worth list. */
public class Essentials extends JavaPlugin {
    private final Worth worth = new Worth();

    public Worth getWorth() { return worth; }
}
