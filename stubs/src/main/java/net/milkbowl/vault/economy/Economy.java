/* Stand-in for Vault's Economy: an in-memory economy, one account a player id. */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class Economy {
    private final Map<UUID, Double> accounts = new HashMap<>();

    public boolean hasAccount(OfflinePlayer player) {
        return accounts.containsKey(player.getUniqueId());
    }

    public double getBalance(OfflinePlayer player) {
        return accounts.getOrDefault(player.getUniqueId(), 0.0);
    }

    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (!hasAccount(player) || amount < 0 || balance < amount) {
            return new EconomyResponse(0, balance, false, !hasAccount(player) ? "No account" : amount < 0
                    ? "Cannot withdraw negative funds" : "Insufficient funds");
        }
        accounts.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, true, null);
    }

    public String format(double amount) {
        return String.format(Locale.ROOT, "$%.2f", amount);
    }

    /** Opens the player's account, or sets its balance. */
    public void setBalance(OfflinePlayer player, double amount) {
        // Vault's Economy has no setBalance; there accounts open through createPlayerAccount and
        // money moves only by deposits and withdrawals.
        accounts.put(player.getUniqueId(), amount);
    }
}
