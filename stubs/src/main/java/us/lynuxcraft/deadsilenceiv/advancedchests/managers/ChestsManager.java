package us.lynuxcraft.deadsilenceiv.advancedchests.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.lynuxcraft.deadsilenceiv.advancedchests.chest.AdvancedChest;

import org.bukkit.Location;

/** Stand-in for AdvancedChests' chest manager: the placed advanced chests by block. */
public class ChestsManager {
    private final Map<Location, AdvancedChest<?, ?>> chests = new ConcurrentHashMap<>();

    public void addChest(AdvancedChest<?, ?> chest) { chests.put(chest.getLocation().getBlock().getLocation(), chest); }

    public AdvancedChest<?, ?> getAdvancedChest(Location location) { return chests.get(location.getBlock().getLocation()); }
}
