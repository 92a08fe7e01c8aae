package com.wasteofplastic.askyblock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.wasteofplastic.askyblock.events.IslandDeleteEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/** Stand-in for ASkyBlock's API: islands kept in memory; deleting one fires IslandDeleteEvent while it still stands. */
public final class ASkyBlockAPI {
    private static final ASkyBlockAPI INSTANCE = new ASkyBlockAPI();
    private final List<Island> islands = new CopyOnWriteArrayList<>();

    public static ASkyBlockAPI getInstance() { return INSTANCE; }

    public void addIsland(Island island) { islands.add(island); }

    public void deleteIsland(Island island) {
        Bukkit.getPluginManager().callEvent(new IslandDeleteEvent(island.getOwner(), island.getCenter()));
        islands.remove(island);
    }

    public Island getIslandAt(Location location) {
        for (Island island : islands)
            if (island.inIslandSpace(location)) return island;
        return null;
    }
}
