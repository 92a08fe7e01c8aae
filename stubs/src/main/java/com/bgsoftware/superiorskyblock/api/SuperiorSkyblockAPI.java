package com.bgsoftware.superiorskyblock.api;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Location;

/** Stand-in for SuperiorSkyblock2's API: islands kept in memory. */
public final class SuperiorSkyblockAPI {
    private static final List<Island> ISLANDS = new CopyOnWriteArrayList<>();

    private SuperiorSkyblockAPI() { }

    public static void addIsland(Island island) { ISLANDS.add(island); }

    public static Island getIslandAt(Location location) {
        for (Island island : ISLANDS) if (island.isInside(location)) return island;
        return null;
    }

    public static SuperiorPlayer getPlayer(UUID id) { return new SuperiorPlayer(id); }
}
