/*
 * Connects minions to Lands claims. The land owning a location's chunk grants build rights to its
 * trusted players and owner. Minion counts test whether each active minion in the same world
 * stands in one of that land's claimed chunks.
 */
package me.galronia.litminions.hooks.protection;

import me.angeschossen.lands.api.LandsIntegration;
import me.angeschossen.lands.api.land.Land;
import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.hooks.handlers.ProtectionHandler;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class LandsHook implements Listener, ProtectionHandler {


    /**
     * Created by the field initializer when the singleton is first built, so that first
     * getInstance call needs the plugin instance available.
     */
    LandsIntegration api = LandsIntegration.of(LitMinions.getInstance());
    private static LandsHook instance = null;

    public static synchronized LandsHook getInstance() {
        if (instance == null) {
            instance = new LandsHook();
        }
        return instance;
    }

    private LandsHook(){ }

    @Override
    public boolean canPlayerBuild(Location loc, Player p) {
        // The chunk of the location picks the land; an unclaimed chunk gives null and so no build
        // rights.
        Land land = api.getLandByChunk(loc.getWorld(), loc.getChunk().getX(), loc.getChunk().getZ());

        if (land != null) {
            if (LitMinions.getInstance().getConfig().getBoolean("AddCoops")) {
                // Trusted players or the land owner may build.
                return land.getTrustedPlayers().contains(p.getUniqueId()) || land.getOwnerUID().equals(p.getUniqueId());
            } else {
                return land.getTrustedPlayers().contains(p.getUniqueId()) || land.getOwnerUID().equals(p.getUniqueId());
            }
        }

        return false;
    }

    @Override
    public int getMinionCount(Location loc) {
        Land land = api.getLandByChunk(loc.getWorld(), loc.getChunk().getX(), loc.getChunk().getZ());
        MinionHandler minionHandler = MinionHandler.getInstance();

        if (land != null) {
            int counter = 0;
            for (Minion minion : minionHandler.getActiveMinions()) {
                // Flooring maps a position like -0.5 to block -1, which then shifts to chunk -1; a
                // plain cast would give block 0.
                int minionX = (int) Math.floor(minion.getX());
                int minionZ = (int) Math.floor(minion.getZ());

                // A land may have no container in this world, in which case no minion is counted,
                // and minions in other worlds are never counted.
                if (land.getContainer(loc.getWorld()) != null && loc.getWorld().getName().equals(minion.getWorld())) {
                    // Block to chunk coordinates, rounding down for negative values
                    if (land.getContainer(loc.getWorld()).hasChunk(minionX >> 4, minionZ >> 4)) {
                        counter++;
                    }
                }
            }
            return counter;
        }

        // -1 for an unclaimed chunk, as distinct from 0 for a land with no minions in it.
        return -1;
    }
}
