package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** Stand-in for Vault's Economy service: the members LitMinions calls. */
public interface Economy {
    double getBalance(OfflinePlayer player);
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
