package world.bentobox.aoneblock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import world.bentobox.aoneblock.dataobjects.OneBlockIslands;
import world.bentobox.aoneblock.listeners.BlockListener;
import world.bentobox.bentobox.api.addons.Addon;
import world.bentobox.bentobox.database.objects.Island;

/** Stand-in for BentoBox's AOneBlock addon: each island's queue of what its magic block turns into next. */
public class AOneBlock extends Addon {
    private final Map<Island, OneBlockIslands> islands = new ConcurrentHashMap<>();
    private final BlockListener blockListener = new BlockListener(this);

    public OneBlockIslands getOneBlocksIsland(Island island) { return islands.computeIfAbsent(island, i -> new OneBlockIslands()); }

    public BlockListener getBlockListener() { return blockListener; }
}
