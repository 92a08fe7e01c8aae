package me.galronia.litminions.api;

import me.galronia.litminions.LitMinions;

/**
 * Entry point for other plugins; built together with the plugin instance.
 */
public class LitMinionsAPI {

    /**
     * The plugin instance this API was built with, set once.
     */
    private final LitMinions plugin;

    public LitMinionsAPI(LitMinions plugin) {
        this.plugin = plugin;
    }

}
