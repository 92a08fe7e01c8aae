/*
 * Detects which optional server plugins are enabled and binds one adapter per integration area
 * (item pricing, land protection, mob stacking, placeholders, chests, executable blocks, loot and
 * custom items) to fields that the rest of the plugin reads through getters. A single lazily
 * created instance holds this state. registerHooks starts bStats metrics and then runs the four
 * registration passes in a fixed order. Economy setup needs Vault, and if it fails the plugin is
 * disabled. Any field whose plugin is missing, or whose config flag is off, stays null, so callers
 * must check it before use.
 */
package me.galronia.litminions.hooks.handlers;

import lombok.Getter;
import me.galronia.litminions.LitMinions;
import me.galronia.litminions.hooks.AdvancedChestHook;
import me.galronia.litminions.hooks.ExecutableBlocksHook;
import me.galronia.litminions.hooks.ItemsAdderHook;
import me.galronia.litminions.hooks.PlaceholderAPIHook;
import me.galronia.litminions.hooks.RoseLootHook;
import me.galronia.litminions.hooks.VaultHook;
import me.galronia.litminions.hooks.price.EconomyShopGUI;
import me.galronia.litminions.hooks.price.EssentialsPriceHook;
import me.galronia.litminions.hooks.price.ShopGUIPriceHook;
import me.galronia.litminions.hooks.protection.ASkyBlockHook;
import me.galronia.litminions.hooks.protection.BentoBoxHook;
import me.galronia.litminions.hooks.protection.LandsHook;
import me.galronia.litminions.hooks.protection.PlotSquaredHook;
import me.galronia.litminions.hooks.protection.ProtectionStonesHook;
import me.galronia.litminions.hooks.protection.SuperiorHook;
import me.galronia.litminions.hooks.stackers.RoseStackerHook;
import me.galronia.litminions.hooks.stackers.UltimateStackerHook;
import me.galronia.litminions.hooks.stackers.WildStackerHook;
import org.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;

@Getter
public class HookHandler {

    /**
     * Created on the first getInstance call; nothing in this class resets it.
     */
    private static HookHandler instance = null;
    /**
     * Chosen in registerEconomyHooks; null when none of Essentials, EconomyShopGUI or ShopGUIPlus
     * is enabled.
     */
    private PriceHandler priceHandler;
    /**
     * Holds the last matching stacker from registerStackers; null if no enabled stacker has its
     * config flag set.
     */
    private StackerHandler stackerHandler;
    /**
     * Set to the first enabled protection plugin found by registerProtectionHooks; null if none is
     * enabled.
     */
    private ProtectionHandler protectionHandler;
    private AdvancedChestHook advancedChestHook;
    private ExecutableBlocksHook executableBlocksHook;
    private RoseLootHook roseLootHook;
    private ItemsAdderHook itemsAdderHook;
    private PlaceholderAPIHook placeholderAPIHook;

    /**
     * Synchronized so that two threads calling this at once cannot both see null and build two
     * instances.
     */
    public static synchronized HookHandler getInstance() {
        if (instance == null)
            instance = new HookHandler();
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private HookHandler() {

    }


    /**
     * The early return in registerEconomyHooks only leaves that method, so the protection, stacker
     * and other passes still run after Vault setup fails.
     */
    public void registerHooks() {
        LitMinions plugin = LitMinions.getInstance();
        // Starts bStats metrics for this plugin; the returned object is not stored.
        new Metrics(plugin, 18050);

        registerEconomyHooks();
        registerProtectionHooks();
        registerStackers();
        registerOthers();
    }

    public void registerEconomyHooks() {
        LitMinions plugin = LitMinions.getInstance();

        // If Vault economy setup fails, the plugin is disabled and no price hook is chosen.
        if (!VaultHook.getInstance().setupEconomy()) {
            Bukkit.getConsoleSender().sendMessage(String.format("[%s] - Disabled due to no Vault dependency found!", plugin.getDescription().getName()));
            Bukkit.getServer().getPluginManager().disablePlugin(plugin);
            return;
        }

        // Matched case-insensitively against a few aliases; for example "ShopGUI+" selects
        // ShopGUIPlus. A preference only takes effect if that plugin is enabled; otherwise the
        // fallback below picks one.
        String sellerPriceHook = plugin.getConfig().getString("SellerPriceHook");
        if (sellerPriceHook.equalsIgnoreCase("essentials") || sellerPriceHook.equalsIgnoreCase("essentialsx")) {
            // Either plugin name counts as Essentials being present.
            if (Bukkit.getPluginManager().isPluginEnabled("EssentialsX") || Bukkit.getPluginManager().isPluginEnabled("Essentials")) {
                priceHandler = EssentialsPriceHook.getInstance();
                Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound price hook: Essentials");
            }
        } else if (sellerPriceHook.equalsIgnoreCase("economyshopgui") || sellerPriceHook.equalsIgnoreCase("ECONOMYSHOPGUI")) {
            if (Bukkit.getPluginManager().isPluginEnabled("EconomyShopGUI") || Bukkit.getPluginManager().isPluginEnabled("EconomyShopGUI-Premium")) {
                priceHandler = EconomyShopGUI.getInstance();
                Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound price hook: EconomyShopGUI");
            }
        } else if (sellerPriceHook.equalsIgnoreCase("shopguiplus") || sellerPriceHook.equalsIgnoreCase("shopgui") || sellerPriceHook.equalsIgnoreCase("shopgui+")) {
            if (Bukkit.getPluginManager().isPluginEnabled("ShopGUIPlus")) {
                priceHandler = ShopGUIPriceHook.getInstance();
                Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound price hook: ShopGUIPlus");
            }
        }

        // Configured price plugin unavailable: fall back to the first installed one
        if (priceHandler == null) {
            // Fallback priority is Essentials, then EconomyShopGUI, then ShopGUIPlus. For example,
            // with SellerPriceHook set to shopgui but only EconomyShopGUI-Premium enabled,
            // EconomyShopGUI is chosen.
            if (Bukkit.getPluginManager().isPluginEnabled("EssentialsX") || Bukkit.getPluginManager().isPluginEnabled("Essentials")) {
                priceHandler = EssentialsPriceHook.getInstance();
                Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound price hook: Essentials");
            } else if (Bukkit.getPluginManager().isPluginEnabled("EconomyShopGUI") || Bukkit.getPluginManager().isPluginEnabled("EconomyShopGUI-Premium")) {
                priceHandler = EconomyShopGUI.getInstance();
                Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound price hook: EconomyShopGUI");
            } else if (Bukkit.getPluginManager().isPluginEnabled("ShopGUIPlus")) {
                priceHandler = ShopGUIPriceHook.getInstance();
                Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound price hook: ShopGUIPlus");
            }
        }
    }

    /**
     * There is no config override here: the first enabled plugin in this fixed order wins
     * (SuperiorSkyblock2, BentoBox, Lands, ASkyBlock, ProtectionStones, PlotSquared). For example,
     * with both BentoBox and Lands present, BentoBox is used. If none match, protectionHandler
     * keeps its previous value.
     */
    public void registerProtectionHooks() {
        if (Bukkit.getPluginManager().isPluginEnabled("SuperiorSkyblock2")) {
            protectionHandler = SuperiorHook.getInstance();
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound island hook: SuperiorSkyblock2");
        }
        else if (Bukkit.getPluginManager().isPluginEnabled("BentoBox")) {
            protectionHandler = BentoBoxHook.getInstance();
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound island hook: BentoBox");
        }
        else if (Bukkit.getPluginManager().isPluginEnabled("Lands")) {
            protectionHandler = LandsHook.getInstance();
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound island hook: Lands");
        }
        else if (Bukkit.getPluginManager().isPluginEnabled("ASkyBlock")) {
            protectionHandler = ASkyBlockHook.getInstance();
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound island hook: ASkyBlock");
        }
        else if (Bukkit.getPluginManager().isPluginEnabled("ProtectionStones")) {
            protectionHandler = ProtectionStonesHook.getInstance();
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound island hook: ProtectionStones");
        }
        else if (Bukkit.getPluginManager().isPluginEnabled("PlotSquared")) {
            protectionHandler = PlotSquaredHook.getInstance();
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound island hook: PlotSquared");
        }
    }

    public void registerStackers() {
        // Each stacker needs both its Hooks.* config flag, which defaults to false when absent,
        // and the plugin to be enabled.
        boolean roseStacker = LitMinions.getInstance().getConfig().getBoolean("Hooks.RoseStacker", false);
        boolean ultimateStacker = LitMinions.getInstance().getConfig().getBoolean("Hooks.UltimateStacker", false);
        boolean wildStacker = LitMinions.getInstance().getConfig().getBoolean("Hooks.WildStacker", false);

        // The three checks are independent, so later matches overwrite earlier ones, giving
        // precedence to WildStacker, then RoseStacker, then UltimateStacker. For example, with
        // UltimateStacker and WildStacker both flagged and enabled, both are logged but
        // WildStacker is kept.
        if (ultimateStacker && Bukkit.getPluginManager().isPluginEnabled("UltimateStacker")) {
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound stacker hook: UltimateStacker");
            stackerHandler = UltimateStackerHook.getInstance();
        }

        if (roseStacker && Bukkit.getPluginManager().isPluginEnabled("RoseStacker")) {
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound stacker hook: RoseStacker");
            stackerHandler = RoseStackerHook.getInstance();
        }

        if (wildStacker && Bukkit.getPluginManager().isPluginEnabled("WildStacker")) {
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound stacker hook: WildStacker");
            stackerHandler = WildStackerHook.getInstance();
        }

    }

    public void registerOthers() {
        boolean executableBlocksEnabled = LitMinions.getInstance().getConfig().getBoolean("Hooks.ExecutableBlocks", false);

        // Unlike the other checks, this only needs PlaceholderAPI to be loaded, not enabled. A
        // fresh expansion object is created and registered on every call to this method.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound PlaceHolderAPI hook");
            placeholderAPIHook = new PlaceholderAPIHook();
            placeholderAPIHook.register();
        }

        // AdvancedChests, RoseLoot and ItemsAdder are hooked whenever they are enabled; only
        // ExecutableBlocks also needs a config flag.
        if (Bukkit.getPluginManager().isPluginEnabled("AdvancedChests")) {
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound chest hook: AdvancedChests");
            advancedChestHook = AdvancedChestHook.getInstance();
        }

        // Requires Hooks.ExecutableBlocks, which defaults to false when the key is absent.
        if (executableBlocksEnabled && Bukkit.getPluginManager().isPluginEnabled("ExecutableBlocks")) {
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound fun hook: ExecutableBlocks");
            executableBlocksHook = ExecutableBlocksHook.getInstance();
        }

        if (Bukkit.getPluginManager().isPluginEnabled("RoseLoot")) {
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound loot hook: RoseLoot");
            roseLootHook = RoseLootHook.getInstance();
        }

        if (Bukkit.getPluginManager().isPluginEnabled("ItemsAdder")) {
            Bukkit.getServer().getConsoleSender().sendMessage("§7[§bLitMinions§7] §fFound loot hook: ItemsAdder");
            itemsAdderHook = ItemsAdderHook.getInstance();
        }
    }
}
