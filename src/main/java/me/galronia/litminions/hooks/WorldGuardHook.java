/*
 * Checks whether a location lies inside any WorldGuard region, through WorldGuard's region query
 * API. A single lazily created instance serves all callers.
 */
package me.galronia.litminions.hooks;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardHook {
    private static WorldGuardHook instance = null;

    public static synchronized WorldGuardHook getInstance() {
        if (instance == null) {
            instance = new WorldGuardHook();
        }

        return instance;
    }

    private WorldGuardHook() {

    }

    /**
     * Returns false when WorldGuard is not enabled or any exception is thrown. The query location
     * starts from the player's own location and takes only the X, Y and Z of l, so regions are
     * looked up in the player's world. Any applicable region at all, one or more, gives true.
     */
    public boolean insideRegion(Player player, Location l) {
        try {
            if (!Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                return false;
            }
            com.sk89q.worldedit.util.Location loc =
                    WorldGuardPlugin.inst().wrapPlayer(player).getLocation()
                            .setX(l.getX())
                            .setY(l.getY())
                            .setZ(l.getZ());
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            return container.createQuery().getApplicableRegions(loc).size() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
