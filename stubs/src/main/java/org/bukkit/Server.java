package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's Server interface: the members LitMinions, XSeries and bStats call. */
public interface Server {
    String getName();
    String getVersion();
    boolean getOnlineMode();
    Collection<? extends Player> getOnlinePlayers();
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    ConsoleCommandSender getConsoleSender();
    PluginCommand getPluginCommand(String name);
    World getWorld(String name);
    Player getPlayer(String name);
    Player getPlayer(UUID id);
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer getOfflinePlayer(UUID id);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    int broadcastMessage(String message);
    boolean dispatchCommand(CommandSender sender, String commandLine);
}
