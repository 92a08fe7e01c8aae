/*
 * Connects minions to BentoBox islands. Build rights come from island ranks and the owner, counts
 * come from testing all active minions against the island space, and deleting an island removes
 * its minions when GiveMinionAfterDisband is on. isOneBlock tells whether a location is exactly an
 * island's centre while the AOneBlock addon is installed. The constructor registers the deletion
 * listener.
 */
package me.galronia.litminions.hooks.protection;

import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.hooks.handlers.ProtectionHandler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.api.events.island.IslandDeleteEvent;
import world.bentobox.bentobox.database.objects.Island;
import world.bentobox.bentobox.managers.RanksManager;

public class BentoBoxHook implements Listener, ProtectionHandler {

    private static BentoBoxHook instance = null;

    public static synchronized BentoBoxHook getInstance() {
        if (instance == null) {
            instance = new BentoBoxHook();
        }
        return instance;
    }

    private BentoBoxHook() {
        Bukkit.getServer().getPluginManager().registerEvents(this, LitMinions.getInstance());
    }

    @EventHandler
    public void onIslandDisband(IslandDeleteEvent event) {
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        // Minions are collected and only removed after the loop, so the active list is not
        // modified mid-iteration.
        ArrayList<Minion> toRemove = new ArrayList<>();
        Island island = event.getIsland();

        if (LitMinions.getInstance().getConfig().getBoolean("GiveMinionAfterDisband", true)) {
            for (Minion minion : minionHandler.getActiveMinions()) {
                if (island.inIslandSpace(minion.getLocation())) {
                    toRemove.add(minion);
                }
            }

            toRemove.forEach(minionHandler::removeMinion);
        }
    }

    /**
     * Returns true only when the location is exactly the island centre and the AOneBlock addon is
     * installed. Any exception from the BentoBox calls yields false instead of reaching the
     * caller.
     */
    public static boolean isOneBlock(Location location) {
        try {
            Optional<Island> islandOptional = BentoBox.getInstance().getIslands().getIslandAt(location);

            if (!islandOptional.isPresent())
                return false;

            // Location.equals compares world, x, y, z, yaw and pitch. A location half a block off
            // the centre, or one with a different yaw, therefore gives false.
            if (!islandOptional.get().getCenter().equals(location))
                return false;

            AtomicBoolean isOneblock = new AtomicBoolean(false);
            // Only the addon's presence is checked here, not anything about the island itself.
            BentoBox.getInstance().getAddonsManager().getAddonByName("AOneBlock").ifPresent((addon) -> isOneblock.set(true));

            return isOneblock.get();
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public boolean canPlayerBuild(Location loc, Player p) {
        Optional<Island> islandOptional = BentoBox.getInstance().getIslands().getIslandAt(loc);

        if (islandOptional.isPresent()) {
            if (LitMinions.getInstance().getConfig().getBoolean("AddCoops")) {
                // BentoBox ranks every player it knows, banned ones included, so only ranks from
                // coop up may build here, and from member up below.
                return islandOptional.get().getMemberSet(RanksManager.COOP_RANK).contains(p.getUniqueId()) || p.getUniqueId().equals(islandOptional.get().getOwner());
            } else {
                return islandOptional.get().getMemberSet().contains(p.getUniqueId()) || p.getUniqueId().equals(islandOptional.get().getOwner());
            }
        }

        return false;
    }

    @Override
    public int getMinionCount(Location loc) {
        // The island is resolved from the location, and each active minion is then tested once.
        // The cost therefore grows with the number of minions on the whole server.
        Optional<Island> islandOptional = BentoBox.getInstance().getIslands().getIslandAt(loc);
        MinionHandler minionHandler = MinionHandler.getInstance();

        if (islandOptional.isPresent()) {
            int counter = 0;
            for (Minion minion : minionHandler.getActiveMinions()) {
                if (islandOptional.get().inIslandSpace(minion.getLocation())) {
                    counter++;
                }
            }
            return counter;
        }

        // -1 means no island at this location; an island with no minions gives 0.
        return -1;
    }
}
