/*
 * Protects minion armor stands from harm and turns hits on them into minion controls. Each handler
 * finds the minion by matching the stand's exact coordinates and world name against every active
 * minion from the minion handler. Hitting a minion's small stand or its hologram opens that
 * minion's panel, or picks the minion up when the ClaimMinionSneaking config flag is on and the
 * sneaking hitter owns it. Stands tagged with Minion metadata that match nothing are deleted, and
 * small stands at a minion position neither take damage nor stay behind when they die.
 */
package me.galronia.litminions.listeners;

import java.util.ArrayList;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.MinionHandler;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class MinionBreakListener implements Listener {

    @EventHandler
    public void onMinionBreak(EntityDamageByEntityEvent event) {
        Entity entity = event.getEntity();

        if (entity instanceof ArmorStand) {
            MinionHandler minionHandler = LitMinions.getMinionHandler();
            GUIHandler guiHandler = LitMinions.getGuiHandler();
            LitMinions instance = LitMinions.getInstance();
            ArrayList<Minion> minions = minionHandler.getActiveMinions();

            for (Minion minion : minions) {
                // Coordinates are compared as exact doubles, so a stand at 10.5, 64.0, -3.5
                // matches a minion stored at those values but not one at 10.5001; world names are
                // compared ignoring case.
                if (entity.getLocation().getX() == minion.getX() && entity.getLocation().getY() == minion.getY() && entity.getLocation().getZ() == minion.getZ()
                        && entity.getLocation().getWorld().getName().equalsIgnoreCase(minion.getWorld())) {
                    // Cancelled for any stand at the position, small or not, and the method
                    // returns after this match even when the damager is not a player.
                    event.setCancelled(true);

                    if (event.getDamager() instanceof Player) {
                        ArmorStand armorStand = (ArmorStand) entity;
                        if (armorStand.isSmall()) {
                            Player p = (Player) event.getDamager();
                            // Pickup needs all three conditions: sneaking, the config flag set,
                            // and the hitter's UUID equal to the owner's. Otherwise even a
                            // sneaking owner just gets the panel.
                            if (p.isSneaking() && instance.getConfig().getBoolean("ClaimMinionSneaking") && minion.getOwnerUUID().equals(p.getUniqueId())) {
                                minion.pickUp(p);
                                return;
                            }
                            guiHandler.openMinionPanelGUI(p, minion);
                        }
                    }
                    return;
                } else {
                    // Runs for each minion whose position did not match, checking whether the hit
                    // stand is that minion's hologram instead.
                    if (event.getEntity() instanceof ArmorStand) {
                        ArmorStand hologramStand = (ArmorStand) event.getEntity();
                        if (minion.getHologram() != null) {
                            if (minion.getHologram().equals(hologramStand)) {
                                event.setCancelled(true);

                                // A non-player damager leaves the hit cancelled but does not
                                // return, so the loop keeps checking later minions.
                                if (event.getDamager() instanceof Player) {
                                    Player p = (Player) event.getDamager();
                                    if (p.isSneaking() && instance.getConfig().getBoolean("ClaimMinionSneaking") && minion.getOwnerUUID().equals(p.getUniqueId())) {
                                        minion.pickUp(p);
                                        return;
                                    }
                                    guiHandler.openMinionPanelGUI(p, minion);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when the loop did not return, so a Minion-tagged stand with no matching
            // active minion is treated as a leftover and removed.
            if (entity.hasMetadata("Minion")) {
                event.setCancelled(true);
                entity.remove();
            }
        }
    }

    @EventHandler
    public void onMinionDamage(EntityDamageEvent event) {
        Entity entity = event.getEntity();

        if (entity instanceof ArmorStand) {
            MinionHandler minionHandler = LitMinions.getMinionHandler();
            ArrayList<Minion> minions = minionHandler.getActiveMinions();

            for (Minion minion : minions) {
                if (entity.getLocation().getX() == minion.getX() && entity.getLocation().getY() == minion.getY() && entity.getLocation().getZ() == minion.getZ()
                        && entity.getLocation().getWorld().getName().equalsIgnoreCase(minion.getWorld())) {
                    ArmorStand armorStand = (ArmorStand) entity;
                    if (armorStand.isSmall()) {
                        // Bukkit also fires this handler for player hits, since the by-entity
                        // event extends this one. Here damage of any cause to a small stand at a
                        // minion position is blocked, while large stands at that position are not
                        // cancelled.
                        event.setCancelled(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * A dying small stand at a minion's position is also removed from the world.
     */
    @EventHandler
    public void onMinionDeath(EntityDeathEvent event) {
        Entity entity = event.getEntity();

        if (entity instanceof ArmorStand) {
            MinionHandler minionHandler = LitMinions.getMinionHandler();
            ArrayList<Minion> minions = minionHandler.getActiveMinions();

            for (Minion minion : minions) {
                if (entity.getLocation().getX() == minion.getX() && entity.getLocation().getY() == minion.getY() && entity.getLocation().getZ() == minion.getZ()
                        && entity.getLocation().getWorld().getName().equalsIgnoreCase(minion.getWorld())) {
                    ArmorStand armorStand = (ArmorStand) entity;
                    if (armorStand.isSmall()) {
                        entity.remove();
                        return;
                    }
                }
            }
        }
    }
}
