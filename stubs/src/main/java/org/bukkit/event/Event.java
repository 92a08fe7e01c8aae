package org.bukkit.event;

/** Stand-in for Bukkit's Event; the stand-in bus finds listeners by parameter type, not by handler list. */
public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }

    public HandlerList getHandlers() { return null; }
}
