package org.bukkit.util;

/** Stand-in for Bukkit's Vector. */
public class Vector {
    /**
     * Immutable, unlike Bukkit's Vector.
     */
    private final double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
