package world.bentobox.bentobox.managers;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import world.bentobox.bentobox.api.addons.Addon;

/** Stand-in for BentoBox's AddonsManager: addons by name. */
public class AddonsManager {
    private final Map<String, Addon> addons = new ConcurrentHashMap<>();

    public void registerAddon(String name, Addon addon) { addons.put(name, addon); }

    @SuppressWarnings("unchecked")
    public <T extends Addon> Optional<T> getAddonByName(String name) { return Optional.ofNullable((T) addons.get(name)); }
}
