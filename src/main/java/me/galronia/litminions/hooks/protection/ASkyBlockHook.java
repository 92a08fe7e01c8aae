/*
 * Connects minions to ASkyBlock islands. Build rights come from island membership or ownership,
 * and minion counts come from testing every active minion against the island space. Deleting an
 * island removes its minions when GiveMinionAfterDisband is on, which is the default. The
 * constructor registers the listener, so the listener is active from the first getInstance call.
 */
package me.galronia.litminions.hooks.protection;

import com.wasteofplastic.askyblock.ASkyBlockAPI;
import com.wasteofplastic.askyblock.Island;
import com.wasteofplastic.askyblock.events.IslandDeleteEvent;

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

public class ASkyBlockHook implements Listener, ProtectionHandler {

    private ASkyBlockAPI api;
    private static ASkyBlockHook instance = null;

    public static synchronized ASkyBlockHook getInstance() {
        if (instance == null) {
            instance = new ASkyBlockHook();
        }
        return instance;
    }

    private ASkyBlockHook() {
        Bukkit.getServer().getPluginManager().registerEvents(this, LitMinions.getInstance());
        // The API handle is taken once and reused for every lookup.
        api = ASkyBlockAPI.getInstance();
    }

    @EventHandler
    public void onIslandDisband(IslandDeleteEvent event) {
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        Island island = api.getIslandAt(event.getLocation());
        // Minions are collected first and removed after the loop, so the active list is not
        // changed while it is being iterated.
        ArrayList<Minion> toRemove = new ArrayList<>();

        if (LitMinions.getInstance().getConfig().getBoolean("GiveMinionAfterDisband", true)) {
            if (island != null) {
                for (Minion minion : minionHandler.getActiveMinions()) {
                    // Island space is checked on the minion's world and block X and Z.
                    if (island.inIslandSpace(minion.getLocation())) {
                        toRemove.add(minion);
                    }
                }
            }

            // When no island is found at the deleted location the list is empty and nothing is
            // removed.
            toRemove.forEach(minionHandler::removeMinion);
        }
    }

    @Override
    public boolean canPlayerBuild(Location loc, Player p) {
        Island island = api.getIslandAt(loc);

        if (island != null) {
            if (LitMinions.getInstance().getConfig().getBoolean("AddCoops")) {
                // Members and the owner may build; anyone else, and any location outside an
                // island, is refused.
                return island.getMembers().contains(p.getUniqueId()) || p.getUniqueId().equals(island.getOwner());
            } else {
                return island.getMembers().contains(p.getUniqueId()) || p.getUniqueId().equals(island.getOwner());
            }
        }

        return false;
    }

    @Override
    public int getMinionCount(Location loc) {
        Island island = api.getIslandAt(loc);
        MinionHandler minionHandler = MinionHandler.getInstance();

        if (island != null) {
            int counter = 0;
            for (Minion minion : minionHandler.getActiveMinions()) {
                if (island.inIslandSpace(minion.getLocation())) {
                    counter++;
                }
            }

            return counter;
        }

        // -1 means there is no island here, as distinct from 0 for an island without minions.
        return -1;
    }
}
