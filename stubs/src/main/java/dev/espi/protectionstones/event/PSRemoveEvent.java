package dev.espi.protectionstones.event;

import dev.espi.protectionstones.PSRegion;

import org.bukkit.event.CancellableEvent;

/** Stand-in for ProtectionStones' PSRemoveEvent. */
public class PSRemoveEvent extends CancellableEvent {
    private final PSRegion region;

    public PSRemoveEvent(PSRegion region) { this.region = region; }

    public PSRegion getRegion() { return region; }
}
