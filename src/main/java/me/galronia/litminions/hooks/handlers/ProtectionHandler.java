/*
 * Protection contract: whether a player may build at a location, and a minion count for a
 * location.
 */
package me.galronia.litminions.hooks.handlers;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface ProtectionHandler {

    boolean canPlayerBuild(Location location, Player player);
    int getMinionCount(Location location);
}
