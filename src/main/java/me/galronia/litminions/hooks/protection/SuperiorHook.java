package me.galronia.litminions.hooks.protection;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;

import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.hooks.handlers.ProtectionHandler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Protection hook for SuperiorSkyblock2 islands.
 */
public class SuperiorHook implements ProtectionHandler {

    private static SuperiorHook instance = null;

    public static synchronized SuperiorHook getInstance() {
        // No instance is created while SuperiorSkyblock2 is disabled, so callers can get null.
        if (instance == null && Bukkit.getPluginManager().isPluginEnabled("SuperiorSkyblock2")) {
            // Once built, the instance is kept even if SuperiorSkyblock2 is disabled later.
            instance = new SuperiorHook();
        }
        return instance;
    }

    private SuperiorHook() { }

    /**
     * Only island members may build; locations outside any island always deny.
     */
    @Override
    public boolean canPlayerBuild(Location location, Player player) {
        Island island = SuperiorSkyblockAPI.getIslandAt(location);
        // A location with no island short-circuits to false before any member lookup.
        return island != null && island.isMember(SuperiorSkyblockAPI.getPlayer(player.getUniqueId()));
    }

    /**
     * Counts active minions on the island at the location, or returns -1 when there is no island.
     */
    @Override
    public int getMinionCount(Location location) {
        Island island = SuperiorSkyblockAPI.getIslandAt(location);
        // -1 separates the case of no island from an island with no minions, which returns 0.
        if (island == null) return -1;

        int counter = 0;
        for (Minion minion : MinionHandler.getInstance().getActiveMinions()) {
            // Minions in unloaded chunks are skipped, so the count covers loaded minions only.
            if (minion.isLoaded() && island.isInside(minion.getLocation())) counter++;
        }
        return counter;
    }

    /**
     * Has the island's worth recalculated after a minion changed one of its blocks.
     */
    public void calculateIsland(Block block) {
        Island island = SuperiorSkyblockAPI.getIslandAt(block.getLocation());
        // Blocks outside any island cause no recalculation.
        if (island != null) island.calcIslandWorth(null);
    }
}
