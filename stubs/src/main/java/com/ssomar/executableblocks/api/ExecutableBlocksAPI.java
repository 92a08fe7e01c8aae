package com.ssomar.executableblocks.api;

import com.ssomar.executableblocks.executableblocks.placedblocks.ExecutableBlocksPlacedManager;

/** Stand-in for ExecutableBlocks' API entry point. */
public final class ExecutableBlocksAPI {
    private static final ExecutableBlocksPlacedManager MANAGER = new ExecutableBlocksPlacedManager();

    private ExecutableBlocksAPI() { }

    public static ExecutableBlocksPlacedManager getExecutableBlocksPlacedManager() { return MANAGER; }
}
