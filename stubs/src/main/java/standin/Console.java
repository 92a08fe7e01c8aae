package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.ConsoleCommandSender;

/** The stand-in server's console: it prints what it is sent (when told to) and keeps it. */
public class Console implements ConsoleCommandSender {
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final boolean print;

    public Console(boolean print) { this.print = print; }

    public void sendMessage(String message) {
        messages.add(message);
        if (print) System.out.println(message.replaceAll("§.", ""));
    }

    public List<String> getMessages() { return messages; }
    public String getName() { return "CONSOLE"; }
    public boolean hasPermission(String permission) { return true; }
    public boolean isOp() { return true; }
}
