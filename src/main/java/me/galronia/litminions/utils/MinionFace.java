/*
 * Four horizontal facings a migrated minion can be placed with.
 */
package me.galronia.litminions.utils;

public enum MinionFace {
    EAST, WEST, NORTH, SOUTH
}
