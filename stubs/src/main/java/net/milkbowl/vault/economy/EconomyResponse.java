package net.milkbowl.vault.economy;

/** Stand-in for Vault's EconomyResponse. */
public class EconomyResponse {
    public final double amount;
    public final double balance;
    public final boolean success;

    /**
     * Vault's constructor also takes a ResponseType and an error message.
     */
    public EconomyResponse(double amount, double balance, boolean success) { this.amount = amount; this.balance = balance; this.success = success; }

}
