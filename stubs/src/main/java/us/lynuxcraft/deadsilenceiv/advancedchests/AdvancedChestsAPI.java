package us.lynuxcraft.deadsilenceiv.advancedchests;

import us.lynuxcraft.deadsilenceiv.advancedchests.managers.ChestsManager;

/** Stand-in for AdvancedChests' API entry point. */
public final class AdvancedChestsAPI {
    private static final ChestsManager MANAGER = new ChestsManager();

    private AdvancedChestsAPI() { }

    public static ChestsManager getChestManager() { return MANAGER; }
}
