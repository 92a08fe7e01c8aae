package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The stand-in server's plug-ins and event bus: handlers are the @EventHandler methods whose
 * parameter type the event is, called by priority, skipping cancelled events where they ask to.
 */
public class StandInPluginManager implements PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final StandInScheduler scheduler;

    private record Handler(Listener listener, Method method, EventHandler info, Plugin plugin) { }

    public StandInPluginManager(StandInScheduler scheduler) { this.scheduler = scheduler; }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
    public List<Plugin> getPlugins() { return new ArrayList<>(plugins.values()); }
    public Plugin getPlugin(String name) { return plugins.get(name); }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    /**
     * Whether a permission nobody granted is held, as Bukkit works it out from the plugin.yml files:
     * by its own default (true, false, op, not op; op when none is given), or as a child of a
     * permission whose default the player has. One that no plugin.yml declares is for ops only.
     */
    public boolean hasDefaultPermission(String permission, boolean op) {
        boolean declared = false;
        for (Plugin plugin : plugins.values()) {
            for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getPermissions().entrySet()) {
                Map<String, Object> values = e.getValue() == null ? Map.of() : e.getValue();
                boolean self = e.getKey().equalsIgnoreCase(permission);
                if (!self && !(values.get("children") instanceof Map<?, ?> children && Boolean.TRUE.equals(children.get(permission)))) continue;
                declared |= self;
                String value = String.valueOf(values.getOrDefault("default", "op")).toLowerCase(Locale.ROOT).replace(" ", "");
                if (value.equals("true") || (value.equals("op") && op) || ((value.equals("notop") || value.equals("!op")) && !op)) return true;
            }
        }
        return !declared && op;
    }

    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

    /**
     * Unlike Bukkit, this leaves the plug-in's registered services in place.
     */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(false);
        scheduler.cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        // Only public methods are searched, where Bukkit also takes the listener class's declared
        // non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Handler(listener, method, info, plugin));
        }
        handlers.sort(Comparator.comparing(h -> h.info.priority()));
    }

    public void unregisterEvents(Listener listener) { handlers.removeIf(h -> h.listener == listener); }

    /**
     * Handlers match by instanceof on their parameter type, and nothing checks the event's async
     * flag against the calling thread. Bukkit dispatches through the event's HandlerList and
     * throws IllegalStateException on such a mismatch.
     */
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
