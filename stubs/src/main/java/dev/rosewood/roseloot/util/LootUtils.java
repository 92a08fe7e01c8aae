package dev.rosewood.roseloot.util;

import org.bukkit.entity.LivingEntity;

/** Stand-in for RoseLoot's LootUtils: the stand-in's entities have no luck attribute, so luck is 0. */
public final class LootUtils {
    private LootUtils() { }

    public static double getEntityLuck(LivingEntity entity) { return 0; }
}
