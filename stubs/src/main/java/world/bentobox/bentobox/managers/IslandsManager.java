package world.bentobox.bentobox.managers;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import world.bentobox.bentobox.api.events.island.IslandDeleteEvent;
import world.bentobox.bentobox.database.objects.Island;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/** Stand-in for BentoBox's IslandsManager: islands kept in memory; deleting one fires IslandDeleteEvent. */
public class IslandsManager {
    private final List<Island> islands = new CopyOnWriteArrayList<>();

    public void addIsland(Island island) { islands.add(island); }

    /**
     * Ignores removeBlocks and involvedPlayer; BentoBox also clears the island's blocks when
     * removeBlocks is true.
     */
    public void deleteIsland(Island island, boolean removeBlocks, java.util.UUID involvedPlayer) {
        islands.remove(island);
        Bukkit.getPluginManager().callEvent(new IslandDeleteEvent(island));
    }

    public Optional<Island> getIslandAt(Location location) {
        for (Island island : islands) if (island.inIslandSpace(location)) return Optional.of(island);
        return Optional.empty();
    }
}
