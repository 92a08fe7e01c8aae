package com.sk89q.worldguard;

import com.sk89q.worldedit.util.Location;

/** Stand-in for WorldGuard's LocalPlayer: a player's position as WorldEdit sees it. */
public record LocalPlayer(Location getLocation) {
}
