package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Vault plug-in with an in-memory economy: balances start at 0. */
public class VaultPlugin extends JavaPlugin implements Economy {
    /**
     * Balances are kept here in memory, starting at 0; the real Vault plug-in stores none and
     * passes calls on to a separate economy plug-in.
     */
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override
    public void onEnable() { getServer().getServicesManager().register(Economy.class, this, this); }

    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || balance < amount) return new EconomyResponse(amount, balance, false);
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, true);
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) return new EconomyResponse(amount, getBalance(player), false);
        double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
        return new EconomyResponse(amount, balance, true);
    }
}
