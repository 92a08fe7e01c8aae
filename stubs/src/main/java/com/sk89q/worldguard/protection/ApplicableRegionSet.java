package com.sk89q.worldguard.protection;

import java.util.List;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/** Stand-in for WorldGuard's ApplicableRegionSet. */
public record ApplicableRegionSet(List<ProtectedRegion> getRegions) {
    public int size() { return getRegions.size(); }
}
