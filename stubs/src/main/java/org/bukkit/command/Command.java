package org.bukkit.command;

/** Stand-in for Bukkit's Command: a named command with a usage line. */
public abstract class Command {
    private final String name;
    private String usage = "";

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
    public String getUsage() { return usage; }
    public Command setUsage(String usage) { this.usage = usage; return this; }
}
