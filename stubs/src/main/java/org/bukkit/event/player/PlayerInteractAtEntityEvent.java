package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/** Stand-in for Bukkit's PlayerInteractAtEntityEvent (a right click on an entity). */
public class PlayerInteractAtEntityEvent extends CancellableEvent {
    private final Player player;
    private final Entity clicked;

    /**
     * This stub carries no clicked position or hand, unlike Bukkit's event.
     */
    public PlayerInteractAtEntityEvent(Player player, Entity clicked) { this.player = player; this.clicked = clicked; }

    public Player getPlayer() { return player; }
    public Entity getRightClicked() { return clicked; }
}
