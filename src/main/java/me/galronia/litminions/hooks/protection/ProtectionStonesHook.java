/*
 * Connects minions to ProtectionStones regions. Removing a region removes the active minions
 * inside its WorldGuard region, and build rights come from region membership or ownership. Minion
 * counts test each minion in the same world against the region's bounds. The constructor registers
 * the removal listener.
 */
package me.galronia.litminions.hooks.protection;

import dev.espi.protectionstones.PSRegion;
import dev.espi.protectionstones.event.PSRemoveEvent;

import java.util.ArrayList;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.hooks.handlers.ProtectionHandler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ProtectionStonesHook implements Listener, ProtectionHandler {

    private static ProtectionStonesHook instance = null;

    public static synchronized ProtectionStonesHook getInstance() {
        if(instance == null) {
            instance = new ProtectionStonesHook();
        }
        return instance;
    }

    private ProtectionStonesHook() {
        Bukkit.getServer().getPluginManager().registerEvents(this, LitMinions.getInstance());
    }

    @EventHandler
    public void onRegionRemove(PSRemoveEvent event) {
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        PSRegion region = event.getRegion();
        ArrayList<Minion> toRemove = new ArrayList<>();

        for (Minion minion : minionHandler.getActiveMinions()) {
            // The case-insensitive world match skips minions in other worlds before the bounds
            // test.
            if (!minion.getWorld().equalsIgnoreCase(region.getWorld().getName())) {
                continue;
            }

            // Casting truncates toward zero, so a minion at x -0.5 is tested at block 0 rather
            // than -1.
            int minionX = (int) minion.getX();
            int minionY = (int) minion.getY();
            int minionZ = (int) minion.getZ();

            // The integer point, Y included, is tested against the WorldGuard region backing this
            // region.
            if (region.getWGRegion().contains(minionX, minionY, minionZ)) {
                toRemove.add(minion);
            }
        }

        // Removal happens after the loop, so the active list is not modified while being iterated.
        toRemove.forEach(minionHandler::removeMinion);
    }

    @Override
    public boolean canPlayerBuild(Location loc, Player p) {
        PSRegion psRegion = PSRegion.fromLocation(loc);
        if (psRegion != null) {
            // Members or owners may build; a location with no region gives false.
            return psRegion.isMember(p.getUniqueId()) || psRegion.isOwner(p.getUniqueId());
        }

        return false;
    }

    @Override
    public int getMinionCount(Location loc) {
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        // Counting resolves the region with fromLocationGroup, while the build check uses
        // fromLocation.
        PSRegion region = PSRegion.fromLocationGroup(loc);

        if (region != null) {
            int counter = 0;
            for (Minion minion : minionHandler.getActiveMinions()) {
                if (!minion.getWorld().equalsIgnoreCase(region.getWorld().getName())) {
                    continue;
                }

                int minionX = (int) minion.getX();
                int minionY = (int) minion.getY();
                int minionZ = (int) minion.getZ();

                if (region.getWGRegion().contains(minionX, minionY, minionZ)) {
                    counter++;
                }
            }

            return counter;
        }

        // -1 when the location has no region, as distinct from 0 for a region without minions.
        return -1;
    }
}
