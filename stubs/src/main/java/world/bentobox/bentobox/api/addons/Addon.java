package world.bentobox.bentobox.api.addons;

import world.bentobox.bentobox.BentoBox;

/** Stand-in for BentoBox's Addon. */
public abstract class Addon {
    public BentoBox getPlugin() { return BentoBox.getInstance(); }
}
