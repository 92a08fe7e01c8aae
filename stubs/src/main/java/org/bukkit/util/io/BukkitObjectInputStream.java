package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/** Stand-in for Bukkit's BukkitObjectInputStream. */
public class BukkitObjectInputStream extends ObjectInputStream {
    /**
     * Lacks Bukkit's ConfigurationSerializable handling.
     */
    public BukkitObjectInputStream(InputStream in) throws IOException { super(in); }
}
