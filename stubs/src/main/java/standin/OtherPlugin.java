package standin;

import org.bukkit.plugin.java.JavaPlugin;

/** A plug-in that the stand-in server only needs to know by name (WorldGuard's data, Lands, ASkyBlock and the others kept in their API classes). */
public class OtherPlugin extends JavaPlugin {
}
