/*
 * Looks up the ExecutableBlocks placement record for a block through that plugin's API, and falls
 * back to the block directly below when the given block has no record. A single lazily created
 * instance serves all callers.
 */
package me.galronia.litminions.hooks;

import com.ssomar.executableblocks.api.ExecutableBlocksAPI;
import com.ssomar.executableblocks.executableblocks.placedblocks.ExecutableBlockPlaced;
import com.ssomar.executableblocks.executableblocks.placedblocks.ExecutableBlocksPlacedManager;

import java.util.Optional;

import org.bukkit.block.Block;

public class ExecutableBlocksHook {
    private static ExecutableBlocksHook instance = null;

    public static synchronized ExecutableBlocksHook getInstance() {
        if (instance == null) {
            instance = new ExecutableBlocksHook();
        }

        return instance;
    }


    private ExecutableBlocksHook() {

    }


    /**
     * Returns an empty Optional if the API has no placed-block manager. Otherwise it checks the
     * given block and then the block one Y lower. For example, a query at (10, 65, 10) that finds
     * nothing also tries (10, 64, 10) in the same world.
     */
    public Optional<ExecutableBlockPlaced> getExecutableBlock(Block block) {
        ExecutableBlocksPlacedManager executableBlocksPlacedManager = ExecutableBlocksAPI.getExecutableBlocksPlacedManager();

        if (executableBlocksPlacedManager == null) {
            return Optional.empty();
        }

        // Runs the lookup once as a test and again to return its value.
        if (executableBlocksPlacedManager.getExecutableBlockPlaced(block).isPresent()) {
            return executableBlocksPlacedManager.getExecutableBlockPlaced(block);
        }

        return executableBlocksPlacedManager.getExecutableBlockPlaced(
                block.getWorld().getBlockAt(block.getX(), block.getY() - 1, block.getZ()));
    }

}
