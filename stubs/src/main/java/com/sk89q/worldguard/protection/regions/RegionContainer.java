package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldguard.protection.ApplicableRegionSet;

/** Stand-in for WorldGuard's RegionContainer: the regions of each world, by world name. */
public class RegionContainer {
    private final Map<String, List<ProtectedRegion>> regions = new ConcurrentHashMap<>();

    /**
     * Not WorldGuard API; there, regions are added through each world's RegionManager.
     */
    public void addRegion(String world, ProtectedRegion region) { regions.computeIfAbsent(world, w -> new ArrayList<>()).add(region); }

    public RegionQuery createQuery() { return new RegionQuery(); }

    /** Stand-in for WorldGuard's RegionQuery. */
    public class RegionQuery {
        public ApplicableRegionSet getApplicableRegions(com.sk89q.worldedit.util.Location location) {
            List<ProtectedRegion> found = new ArrayList<>();
            for (ProtectedRegion r : regions.getOrDefault(location.getExtent(), List.of()))
                if (r.contains((int) Math.floor(location.getX()), (int) Math.floor(location.getY()), (int) Math.floor(location.getZ()))) found.add(r);
            return new ApplicableRegionSet(found);
        }
    }
}
