/*
 * Checks start-up on the test server. Enabling logs success with no empty-file warning, writes the
 * config, skin, language and minion files and the database, creates three tables and binds both
 * commands. The console help command echoes every HelpMessage line, and starting without Vault
 * leaves the plug-in disabled.
 */
package me.galronia.litminions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enablesWithItsFilesTablesAndCommands() throws Exception {
        assertTrue(server.getConsole().getMessages().stream().anyMatch(m -> m.contains("LitMinions enabled")));
        assertTrue(server.getConsole().getMessages().stream().noneMatch(m -> m.contains("file is empty")));
        for (String file : List.of("config.yml", "skins.yml", "lang/lang-en.yml", "lang/gui-en.yml", "lang/lang-tr.yml", "lang/gui-tr.yml", "minions/miner.yml", "minions/farmer.yml",
                "minions/lumberjack.yml", "minions/fisher.yml", "minions/slayer.yml", "minions/spawner.yml", "minions/feeder.yml",
                "minions/healer.yml", "minions/seller.yml", "minions/collector.yml", "minions.db")) {
            assertTrue(Files.exists(root.resolve("plugins/LitMinions/" + file)), file);
        }
        // Sorted by name, so any extra or missing table breaks the list equality.
        assertEquals(List.of("items_data", "minions_data", "spawners_data"), rows("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name"));
        assertNotNull(server.getPluginCommand("minion").getExecutor());
        assertNotNull(server.getPluginCommand("litminions").getExecutor());
    }

    @Test
    void consoleCommandPrintsHelp() {
        server.dispatchCommand(server.getConsoleSender(), "minion help");
        List<String> messages = server.getConsole().getMessages();
        for (String line : plugin.getDataHandler().getLang().getStringList("HelpMessage")) {
            // Lang lines use & colour codes while the console holds §, so each line is converted
            // first; endsWith lets any text come before it.
            assertTrue(messages.stream().anyMatch(m -> m.endsWith(line.replace("&", "§"))), line);
        }
    }

    @Test
    void disablesItselfWithoutVault() throws Exception {
        // The running server is shut down so that start(false) can boot a fresh one, which the
        // assertions below expect to end up disabled.
        server.shutdown();
        start(false);
        assertFalse(plugin.isEnabled());
        assertTrue(server.getConsole().getMessages().contains("[LitMinions] - Disabled due to no Vault dependency found!"));
    }
}
