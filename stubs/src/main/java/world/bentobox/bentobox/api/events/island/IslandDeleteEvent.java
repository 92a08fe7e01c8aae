package world.bentobox.bentobox.api.events.island;

import world.bentobox.bentobox.database.objects.Island;

import org.bukkit.event.Event;

/** Stand-in for BentoBox's IslandDeleteEvent. */
public class IslandDeleteEvent extends Event {
    private final Island island;

    public IslandDeleteEvent(Island island) { this.island = island; }

    public Island getIsland() { return island; }
}
