package org.bukkit.plugin;

/** Stand-in for Bukkit's ServicesManager. */
public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
