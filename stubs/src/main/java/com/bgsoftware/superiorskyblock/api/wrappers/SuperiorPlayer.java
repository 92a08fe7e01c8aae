package com.bgsoftware.superiorskyblock.api.wrappers;

import java.util.UUID;

/** Stand-in for SuperiorSkyblock2's SuperiorPlayer. */
public record SuperiorPlayer(UUID getUniqueId) {
}
