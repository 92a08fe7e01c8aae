package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's PluginCommand: runs its executor, sends the usage when it returns false,
 * and completes through the executor when that is also a TabCompleter.
 */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) { super(name); this.owner = owner; }

    public Plugin getPlugin() { return owner; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws CommandException for a disabled plugin instead of returning false.
        if (executor == null || !owner.isEnabled()) return false;
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled && !getUsage().isEmpty()) sender.sendMessage(getUsage().replace("<command>", label));
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor instanceof TabCompleter completer ? completer.onTabComplete(sender, this, alias, args) : null;
    }
}
