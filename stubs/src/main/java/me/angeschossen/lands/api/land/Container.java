package me.angeschossen.lands.api.land;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for a Lands container: the claimed chunks of one world. */
public class Container {
    final Set<String> chunks = new HashSet<>();

    public boolean hasChunk(int chunkX, int chunkZ) { return chunks.contains(chunkX + "," + chunkZ); }
}
