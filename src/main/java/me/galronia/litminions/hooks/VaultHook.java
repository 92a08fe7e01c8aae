package me.galronia.litminions.hooks;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Holds the Vault economy; getEcon stays null until setupEconomy has found one.
 */
public class VaultHook {
    private static VaultHook instance = null;
    private Economy econ;

    /**
     * Built on the first call; synchronized so two threads cannot each create one.
     */
    public static synchronized VaultHook getInstance() {
        if (instance == null) {
            instance = new VaultHook();
        }

        return instance;
    }

    private VaultHook() {

    }

    /**
     * False when Vault is missing or no plugin registered an economy with it.
     */
    public boolean setupEconomy() {
        // Checked first so the services lookup is skipped when Vault is not installed at all.
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) return false;

        RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (provider == null) return false;

        econ = provider.getProvider();
        return econ != null;
    }

    public Economy getEcon() {
        return econ;
    }
}
