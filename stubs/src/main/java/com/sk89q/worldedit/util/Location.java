package com.sk89q.worldedit.util;

/** Stand-in for WorldEdit's Location: the extent (here the world's name) and a point. */
public record Location(String getExtent, double getX, double getY, double getZ) {
    public Location setX(double x) { return new Location(getExtent, x, getY, getZ); }
    public Location setY(double y) { return new Location(getExtent, getX, y, getZ); }
    public Location setZ(double z) { return new Location(getExtent, getX, getY, z); }
}
