package org.bukkit.plugin;

/** Stand-in for Bukkit's RegisteredServiceProvider. */
public class RegisteredServiceProvider<T> {
    private final Class<T> service;
    private final T provider;
    private final Plugin plugin;

    /**
     * Bukkit's constructor also takes a ServicePriority.
     */
    public RegisteredServiceProvider(Class<T> service, T provider, Plugin plugin) { this.service = service; this.provider = provider; this.plugin = plugin; }

    public T getProvider() { return provider; }
    public Plugin getPlugin() { return plugin; }
}
