/*
 * Loads and holds the plug-in's YAML data: the main config, skins.yml, one lang and gui file pair
 * chosen by the Language setting, and one configuration per minion type under minions/.
 * startLangAndConfig must run before any getter, because the static lang, gui and skin
 * configurations stay null until it does, and it also starts the repeating save task. Bundled
 * resources are copied into the data folder only when the file is absent, so edits on disk are
 * kept. The four text getters fall back to "<path> ERROR" for missing keys and pass their result
 * through updateColors, which turns & and &#RRGGBB codes into Minecraft § codes.
 */
package me.galronia.litminions.handlers;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.ConfigNameHolder;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DataHandler {
    /**
     * Lazily created single instance; getInstance is synchronized so two threads cannot both
     * create it.
     */
    private static DataHandler dataHandler = null;
    private static YamlConfiguration lang;
    private static YamlConfiguration gui;
    private static YamlConfiguration skinsYaml;

    public static synchronized DataHandler getInstance() {
        if (dataHandler == null) dataHandler = new DataHandler();
        return dataHandler;
    }

    /**
     * The current repeating save task, kept so that a second start cancels the old timer instead
     * of running two side by side.
     */
    BukkitTask saveTask;

    private DataHandler() {

    }

    /**
     * Steps run in this order: skins, config.yml, default minion and language files, then the
     * chosen language, and last the save timer. The language name is lower-cased, so "EN" in the
     * config loads lang-en.yml.
     */
    public void startLangAndConfig() {
        String langName = LitMinions.getInstance().getConfig().getString("Language").toLowerCase();

        createAndLoadSkins();
        createConfig();
        saveDefaultFiles();
        createAndLoadLang(langName);
        startSaveTask();
    }

    private void createConfig() {
        File file = new File(LitMinions.getInstance().getDataFolder(), "config.yml");
        if (!file.exists()) LitMinions.getInstance().saveResource("config.yml", false);
    }

    /**
     * Schedules an asynchronous timer that saves all minions through the database helper.
     * DataSaveInterval counts minutes and is turned into ticks as 20 ticks times 60 seconds times
     * the interval, so 5 gives a first delay and a period of 6000 ticks.
     */
    private void startSaveTask() {
        LitMinions plugin = LitMinions.getInstance();
        int delay = plugin.getConfig().getInt("Database.DataSaveInterval");

        // Cancelling first keeps repeated calls from stacking timers.
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }

        saveTask = new BukkitRunnable() {
            @Override
            public void run() {
                LitMinions.getRDatabase().saveAllMinionsAsync();
            }
        }.runTaskTimerAsynchronously(plugin, 20 * delay * 60L, 20 * delay * 60L);
    }

    /**
     * Loads lang-<name>.yml and then gui-<name>.yml from the lang folder, copying the bundled
     * resource first when the file is absent. If either cannot be read, the whole method starts
     * again with "en"; when "en" itself cannot be read, the missing texts show their "<path> ERROR"
     * default.
     */
    private void createAndLoadLang(String languageName) {
        File langFile = new File(LitMinions.getInstance().getDataFolder(), "lang/lang-" + languageName + ".yml");
        lang = new YamlConfiguration();

        try {
            if (!langFile.exists())
                LitMinions.getInstance().saveResource("lang/" + "lang-" + languageName + ".yml", false);
            lang.load(langFile);
        } catch (IOException | NullPointerException | InvalidConfigurationException | IllegalArgumentException e) {
            Bukkit.getConsoleSender().sendMessage("§7[§bLitMinions§7] §flang file language is not found");
            if (!languageName.equals("en")) {
                createAndLoadLang("en");
                return;
            }
        }

        File guiFile = new File(LitMinions.getInstance().getDataFolder(), "lang/gui-" + languageName + ".yml");
        gui = new YamlConfiguration();

        try {
            if (!guiFile.exists()) LitMinions.getInstance().saveResource("lang/" + "gui-" + languageName + ".yml", false);
            gui.load(guiFile);
        } catch (IOException | NullPointerException | InvalidConfigurationException | IllegalArgumentException e) {
            Bukkit.getConsoleSender().sendMessage("§7[§bLitMinions§7] §fgui file language is not found");
            if (!languageName.equals("en")) createAndLoadLang("en");
        }
    }

    private void createAndLoadSkins() {
        File skinsFile = new File(LitMinions.getInstance().getDataFolder(), "skins.yml");
        // A load failure is logged and the skins bundled with the plug-in are used instead, so the
        // skin menu can still be built.
        skinsYaml = new YamlConfiguration();

        // saveResource with false does not overwrite, so a customised skins.yml on disk is kept.
        if (!skinsFile.exists()) LitMinions.getInstance().saveResource("skins.yml", false);

        try {
            skinsYaml.load(skinsFile);
        } catch (IOException | NullPointerException | InvalidConfigurationException e) {
            Bukkit.getConsoleSender().sendMessage("§7[§bLitMinions§7] §fskins.yml file is empty");
            skinsYaml = YamlConfiguration.loadConfiguration(new InputStreamReader(LitMinions.getInstance().getResource("skins.yml"), StandardCharsets.UTF_8));
        }
    }

    /**
     * Rebuilds the minion configuration list from scratch; clearing first keeps a repeated call
     * from adding each minion type twice. Ten minion files come from minions/ and four locale
     * files from lang/.
     */
    public void saveDefaultFiles() {
        minionConfigList.clear();

        saveDefaultYaml("miner", false);
        saveDefaultYaml("feeder", false);
        saveDefaultYaml("farmer", false);
        saveDefaultYaml("slayer", false);
        saveDefaultYaml("lumberjack", false);
        saveDefaultYaml("healer", false);
        saveDefaultYaml("fisher", false);
        saveDefaultYaml("seller", false);
        saveDefaultYaml("collector", false);
        saveDefaultYaml("spawner", false);
        saveDefaultYaml("lang-tr", true);
        saveDefaultYaml("gui-tr", true);
        saveDefaultYaml("lang-en", true);
        saveDefaultYaml("gui-en", true);
    }

    /**
     * Copies minions/<name>.yml or lang/<name>.yml from the jar when missing, then loads it and
     * stores it in minionConfigList under yamlName, the key getMinionsYaml matches later. A locale
     * file that had to be copied is not loaded here; createAndLoadLang loads the chosen language
     * on its own. A copy failure is only logged, but a file that then cannot be read or parsed
     * stops with a RuntimeException.
     */
    private void saveDefaultYaml(String yamlName, boolean locale) {
        LitMinions plugin = LitMinions.getInstance();
        String path = locale ? "lang" : "minions";
        File yamlFile = new File(LitMinions.getInstance().getDataFolder(), "/" + path + "/" + yamlName + ".yml");

        if (!yamlFile.exists()) {
            try {
                if (!yamlFile.exists())
                    plugin.saveResource(path + "/" + yamlFile.getName(), false);
            } catch (NullPointerException | IllegalArgumentException e) {
                Bukkit.getConsoleSender().sendMessage("§7[§bLitMinions§7] §finvalid " + yamlName + " file is empty");
            }

            if (locale)
                return;
        }

        YamlConfiguration yamlConfiguration = new YamlConfiguration();

        try {
            yamlConfiguration.load(yamlFile);

            ConfigNameHolder configNameHolder = new ConfigNameHolder(yamlConfiguration, yamlName);
            minionConfigList.add(configNameHolder);
        } catch (IOException | InvalidConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads EXPAmount.<action> from the minion type's file; when that key is unset it uses
     * EXPAmount.default, and 0 when that is unset too. For example, action "break" with only
     * "default: 2" set returns 2.
     */
    public int getExpAmount(String action, String minionID) {
        if (dataHandler.getMinionsYaml(minionID).get("EXPAmount." + action) != null) {
            return dataHandler.getMinionsYaml(minionID).getInt("EXPAmount." + action);
        } else {
            return dataHandler.getMinionsYaml(minionID).getInt("EXPAmount." + "default", 0);
        }
    }

    /**
     * Missing keys come back as "<path> ERROR", so a gap in the language file shows its path
     * instead of failing; fillGUI checks for that suffix to tell that a filler is missing.
     */
    public String getLangString(String path) {
        return updateColors(lang.getString(path, path + " ERROR"));
    }

    public String getGuiString(String path) {
        return updateColors(gui.getString(path, path + " ERROR"));
    }

    public String getSkinsString(String path) {
        return updateColors(skinsYaml.getString(path, path + " ERROR"));
    }

    public String getMinionsString(String minionID, String path) {
        return updateColors(getMinionsYaml(minionID).getString(path, path + " ERROR"));
    }

    /**
     * Expands hex colours first, then turns every remaining & into §. "&#FF8800Hi" becomes
     * "§x§F§F§8§8§0§0Hi", the form Minecraft uses for RGB text, and "&aHi" becomes "§aHi". A &
     * that is not part of a code is turned into § as well.
     */
    public String updateColors(String text) {
        if (text.contains("&#")) {
            // Text without "&#" skips the regex entirely; the pattern is compiled only on calls
            // that find it.
            Pattern pattern = Pattern.compile("&#([A-Fa-f0-9]{6})");
            Matcher matcher = pattern.matcher(text);
            StringBuffer buffer = new StringBuffer(text.length() + 32);
            while (matcher.find()) {
                String group = matcher.group(1);
                // appendReplacement copies the text before the match and then the new code;
                // appendTail after the loop adds what follows the last match.
                matcher.appendReplacement(buffer,
                        "§x" + "§" + group.charAt(0)
                                + "§" + group.charAt(1)
                                + "§" + group.charAt(2)
                                + "§" + group.charAt(3)
                                + "§" + group.charAt(4)
                                + "§" + group.charAt(5));
            }
            text = matcher.appendTail(buffer).toString();
        }

        return text.replace("&", "§");
    }

    /**
     * Filled by saveDefaultYaml and read by getMinionsYaml; getMinionConfigList hands out this
     * same list object.
     */
    ArrayList<ConfigNameHolder> minionConfigList = new ArrayList<>();

    /**
     * Linear, case-insensitive search by name; the first match wins, and null is returned when no
     * entry has that name.
     */
    public YamlConfiguration getMinionsYaml(String name) {
        for (ConfigNameHolder configNameHolder : minionConfigList) {
            if (configNameHolder.getName().equalsIgnoreCase(name))
                return configNameHolder.getConfiguration();
        }

        return null;
    }

    /**
     * The prefix comes from config.yml, not the language file, and is colour-coded the same way as
     * language strings.
     */
    public String getPrefix() {
        return updateColors(LitMinions.getInstance().getConfig().getString("Prefix"));
    }

    public YamlConfiguration getLang() {
        return lang;
    }

    public YamlConfiguration getGui() {
        return gui;
    }

    public YamlConfiguration getSkinsYaml() {
        return skinsYaml;
    }


    public ArrayList<ConfigNameHolder> getMinionConfigList() {
        return minionConfigList;
    }

}
