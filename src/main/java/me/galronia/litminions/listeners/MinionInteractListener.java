/*
 * Opens a minion's panel when a player right-clicks one of its armor stands. The clicked stand is
 * matched against every active minion, either by exact coordinates and case-insensitive world name
 * or by being that minion's hologram. A match cancels the interaction and opens the panel, and a
 * stand tagged with Minion metadata that matches no minion is removed.
 */
package me.galronia.litminions.listeners;

import java.util.ArrayList;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.MinionHandler;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class MinionInteractListener implements Listener {

    @EventHandler
    public void onMinionInteract(PlayerInteractAtEntityEvent event) {
        if (event.getRightClicked().getType().equals(EntityType.ARMOR_STAND)) {
            Location eventLocation = event.getRightClicked().getLocation();

            MinionHandler minionHandler = LitMinions.getMinionHandler();
            GUIHandler guiHandler = LitMinions.getGuiHandler();
            ArrayList<Minion> minions = minionHandler.getActiveMinions();
            Player p = event.getPlayer();

            for (Minion minion : minions) {
                // Unlike the damage listener, this path has no small-stand check and no sneaking
                // pickup, so any stand at exactly the minion's coordinates opens the panel.
                if (minion.getX() == eventLocation.getX() && minion.getY() == eventLocation.getY() && minion.getZ() == eventLocation.getZ()
                        && minion.getWorld().equalsIgnoreCase(eventLocation.getWorld().getName())) {
                    event.setCancelled(true);
                    guiHandler.openMinionPanelGUI(p, minion);
                    return;
                } else {
                    if (event.getRightClicked() instanceof ArmorStand) {
                        ArmorStand clickedStand = (ArmorStand) event.getRightClicked();
                        if (minion.getHologram() != null) {
                            if (minion.getHologram().equals(clickedStand)) {
                                event.setCancelled(true);
                                guiHandler.openMinionPanelGUI(p, minion);
                                return;
                            }
                        }
                    }
                }
            }
            // Only reached when no minion matched, since every match returns.
            if (event.getRightClicked().hasMetadata("Minion")) {
                event.setCancelled(true);
                event.getRightClicked().remove();
            }
        }
    }
}
