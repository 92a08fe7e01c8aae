package com.ssomar.executableblocks.executableblocks.placedblocks;

import org.bukkit.block.Block;

/** Stand-in for a placed executable block: its id and block. */
public record ExecutableBlockPlaced(String getId, Block getBlock) {
}
