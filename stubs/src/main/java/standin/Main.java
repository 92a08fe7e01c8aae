package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the stand-in server in the current folder with the plug-in jar given, a world named
 * "world", ticks it 20 times a second and runs each console line as a command; "stop" stops it.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), true, true);
        server.addWorld("world");
        JavaPlugin plugin = server.load(new File(args[0]));
        server.enable(plugin);
        ConcurrentLinkedQueue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.currentTimeMillis();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.isBlank()) continue;
                if (line.trim().equalsIgnoreCase("stop")) {
                    server.shutdown();
                    System.exit(0);
                }
                server.dispatchCommand(server.getConsoleSender(), line);
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }
}
