package com.ssomar.executableblocks.executableblocks.placedblocks;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

/** Stand-in for ExecutableBlocks' manager of placed executable blocks. */
public class ExecutableBlocksPlacedManager {
    private final Map<Block, ExecutableBlockPlaced> placed = new ConcurrentHashMap<>();

    public void addExecutableBlockPlaced(ExecutableBlockPlaced block) { placed.put(block.getBlock(), block); }

    public Optional<ExecutableBlockPlaced> getExecutableBlockPlaced(Block block) { return Optional.ofNullable(placed.get(block)); }
}
