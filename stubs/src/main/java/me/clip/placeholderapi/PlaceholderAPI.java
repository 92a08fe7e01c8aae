package me.clip.placeholderapi;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/** Stand-in for PlaceholderAPI's entry point: the registered expansions, and %id_params% replacement through them. */
public final class PlaceholderAPI {
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private PlaceholderAPI() { }

    public static Set<String> getRegisteredIdentifiers() { return EXPANSIONS.keySet(); }

    /** The registry's side of PlaceholderExpansion.register and unregister. */
    public static boolean registerExpansion(PlaceholderExpansion expansion) { return EXPANSIONS.putIfAbsent(expansion.getIdentifier().toLowerCase(), expansion) == null; }

    public static boolean unregisterExpansion(PlaceholderExpansion expansion) { return EXPANSIONS.remove(expansion.getIdentifier().toLowerCase(), expansion); }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion expansion = EXPANSIONS.get(m.group(1).toLowerCase());
            String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        return m.appendTail(out).toString();
    }
}
