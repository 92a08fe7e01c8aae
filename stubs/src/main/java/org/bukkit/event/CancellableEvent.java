package org.bukkit.event;

/** The stand-in's shared base for cancellable events (Bukkit repeats this in each event). */
public abstract class CancellableEvent extends Event implements Cancellable {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
