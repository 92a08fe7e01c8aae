package org.bukkit;

/** Stand-in for Bukkit's Tag: only LEAVES, matched by the material's name. */
public interface Tag<T> {
    Tag<Material> LEAVES = material -> material.name().endsWith("_LEAVES");

    boolean isTagged(T item);
}
