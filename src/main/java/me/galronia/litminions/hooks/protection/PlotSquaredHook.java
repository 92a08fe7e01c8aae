/*
 * Connects minions to PlotSquared plots. A Bukkit location is converted to a PlotSquared location
 * and resolved to its plot area and plot. That plot then decides build rights (its owner or added
 * players, and only if it is owned) and is used to count active minions standing on its block
 * columns.
 */
package me.galronia.litminions.hooks.protection;

import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;
import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.regions.CuboidRegion;

import java.util.Set;

import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.hooks.handlers.ProtectionHandler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class PlotSquaredHook implements Listener, ProtectionHandler {

    private static PlotSquaredHook instance = null;

    public static synchronized PlotSquaredHook getInstance() {
        // The instance is created only while PlotSquared is enabled. Otherwise getInstance returns
        // null, and a later call tries again.
        if(instance == null && Bukkit.getPluginManager().isPluginEnabled("PlotSquared")) {
            instance = new PlotSquaredHook();
        }
        return instance;
    }

    private PlotSquaredHook() { }

    @Override
    public boolean canPlayerBuild(Location loc, Player p) {
        // A fresh PlotAPI is made on each call.
        PlotAPI api = new PlotAPI();
        // Uses the world name and the block coordinates of the Bukkit location.
        com.plotsquared.core.location.Location plotLocation = com.plotsquared.core.location.Location.at(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        PlotArea area = api.getPlotSquared().getPlotAreaManager().getPlotArea(plotLocation);
        Plot plot = area == null ? null : area.getPlot(plotLocation);

        // Unowned plots, and locations outside any plot, deny building.
        if (plot == null || !plot.hasOwner()) {
            return false;
        }

        // The owner, or any player the plot reports as added, may build.
        if (p.getUniqueId().equals(plot.getOwner()) || plot.isAdded(p.getUniqueId())) {
            return true;
        }

        return false;
    }

    /**
     * Counts the minions standing on the plot's regions, or returns -1 when there is no plot.
     */
    @Override
    public int getMinionCount(Location loc) {
        PlotAPI api = new PlotAPI();
        com.plotsquared.core.location.Location plotLocation = com.plotsquared.core.location.Location.at(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        PlotArea area = api.getPlotSquared().getPlotAreaManager().getPlotArea(plotLocation);
        // Outside any plot area there is no plot, as in canPlayerBuild.
        Plot plot = area == null ? null : area.getPlot(plotLocation);
        MinionHandler minionHandler = MinionHandler.getInstance();

        if (plot != null) {
            int counter = 0;
            for (Minion minion : minionHandler.getActiveMinions()) {
                int minionX = (int) Math.floor(minion.getX());
                int minionZ = (int) Math.floor(minion.getZ());

                // World names are compared ignoring case.
                if (plot.getWorldName().equalsIgnoreCase(minion.getWorld())) {
                    Set<CuboidRegion> plotRegions = plot.getRegions();
                    for (CuboidRegion plotRegion : plotRegions) {
                        // Every block column of every region is walked for each minion in the
                        // plot's world; e.g. a 32 by 32 region makes 1024 comparisons per minion.
                        // Y is never compared.
                        for (BlockVector2 column : plotRegion.asFlatRegion()) {
                            // The flat region yields the block columns of the plot; a minion
                            // standing on one of them adds one.
                            if (column.getBlockX() == minionX && column.getBlockZ() == minionZ) {
                                counter++;
                            }
                        }
                    }
                }
            }
            return counter;
        }

        return -1;
    }
}
