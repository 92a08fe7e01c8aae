package world.bentobox.bentobox;

import world.bentobox.bentobox.managers.AddonsManager;
import world.bentobox.bentobox.managers.IslandsManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the BentoBox plug-in: its islands and its addons. */
public class BentoBox extends JavaPlugin {
    private final IslandsManager islands = new IslandsManager();
    private final AddonsManager addons = new AddonsManager();

    /**
     * Looks the plug-in up by the name BentoBox; real BentoBox returns its stored static instance.
     */
    public static BentoBox getInstance() { return (BentoBox) Bukkit.getPluginManager().getPlugin("BentoBox"); }

    public IslandsManager getIslands() { return islands; }
    public AddonsManager getAddonsManager() { return addons; }
}
