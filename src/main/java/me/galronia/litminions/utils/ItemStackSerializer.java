/*
 * Converts an item stack to Base64 text through Bukkit's object streams and reads it back. Each
 * string holds exactly one written object. Reading gives null, not an exception, for bad input.
 */
package me.galronia.litminions.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Turns item stacks into Base64 text for the items table and back.
 */
public class ItemStackSerializer {

    public static String serialize(ItemStack itemStack) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(itemStack);
        } catch (IOException e) {
            // Write errors become unchecked, so callers need no throws clause, and no half-written
            // bytes are ever encoded.
            throw new IllegalStateException("Unable to save item stack", e);
        }
        // The encoding runs after the try-with-resources block, so the stream is closed and
        // flushed before the bytes are read.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Null for text that does not hold an item stack.
     */
    public static ItemStack deserialize(String data) {
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return (ItemStack) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
