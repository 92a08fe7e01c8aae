package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The stand-in server's scheduler, driven in ticks: sync tasks run on the ticking thread when
 * their tick comes, async ones are handed to a thread pool then (at once when not delayed). A task
 * that throws is logged, as Bukkit does.
 */
public class StandInScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "StandIn async"); t.setDaemon(true); return t; });
    private final AtomicInteger asyncRunning = new AtomicInteger();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable body;
        final boolean sync;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable body, boolean sync, long delay, long period) {
            this.owner = owner; this.body = body; this.sync = sync; this.period = period; this.due = currentTick + Math.max(delay, 0);
        }

        public int getTaskId() { return id; }
        public Plugin getOwner() { return owner; }
        public boolean isSync() { return sync; }
        public boolean isCancelled() { return cancelled; }
        public void cancel() { cancelled = true; }

        void execute() {
            try {
                body.run();
            } catch (Throwable t) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", t);
            }
        }
    }

    private synchronized Task schedule(Plugin plugin, Runnable body, boolean sync, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, body, sync, delay, period);
        if (!sync && delay <= 0 && period <= 0) runAsync(task);
        else tasks.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0, -1); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1); }
    /**
     * A negative period repeats every tick here; Bukkit runs such a task once.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, Math.max(period, 1)); }
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, -1); }
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, false, Math.max(delay, 1), -1); }
    /**
     * Same for async timers: Bukkit lets a negative period mean run once.
     */
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, false, Math.max(delay, 1), Math.max(period, 1)); }

    private void runAsync(Task task) {
        asyncRunning.incrementAndGet();
        pool.execute(() -> {
            try {
                task.execute();
            } finally {
                asyncRunning.decrementAndGet();
            }
        });
    }

    /** Waits until no async task runs, as an owner waits for a quiet moment before stopping. */
    public void awaitAsync() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (asyncRunning.get() > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : tasks) if (task.owner == plugin) task.cancel();
    }

    public long getCurrentTick() { return currentTick; }

    /** Advances one tick: every task due now runs (sync here, async on the pool). */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            for (Task t : tasks) if (t.due <= currentTick) due.add(t);
        }
        for (Task task : due) {
            if (task.cancelled) continue;
            if (task.sync) task.execute();
            else runAsync(task);
            synchronized (this) {
                if (task.period > 0) task.due = currentTick + task.period;
                else tasks.remove(task);
            }
        }
    }

    /** Waits for the async tasks under way, as Bukkit does when it stops. */
    public void shutdown() {
        pool.shutdown();
        try {
            pool.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
