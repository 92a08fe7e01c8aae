/*
 * Plays a Bukkit sound, named by its enum constant, at the player's own location unless
 * DisableAllSounds is set. A name that cannot be played is reported on the server console instead.
 */
package me.galronia.litminions.handlers;

import me.galronia.litminions.LitMinions;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundHandler {

    /**
     * The configured volume, default 5.0, is passed as the volume, at normal pitch.
     */
    public static void sendSoundToPlayer(Player player, String raw) {
        LitMinions plugin = LitMinions.getInstance();
        double soundVolume = plugin.getConfig().getDouble("SoundVolume", 5.0);
        if (!plugin.getConfig().getBoolean("DisableAllSounds", false)) {
            try {
                // Sound.valueOf throws for an unknown name, which the catch below turns into the
                // console message.
                player.playSound(player.getLocation(), Sound.valueOf(raw), (float) soundVolume, 1.0F);
            } catch (Exception e) {
                Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §c" + raw + " is not found in the config.yml");
            }
        }
    }
}
