// Stand-in for the game server's API: runs tasks at their server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    /** Runs after delay ticks (the next tick at the earliest), then every period ticks if period > 0. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /** Lets n ticks pass. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick++;
            for (BukkitTask t : List.copyOf(tasks)) {
                if (t.isCancelled() || t.nextTick > tick) continue;
                t.task.run();
                if (t.period > 0) t.nextTick += t.period;
                else t.cancel();
            }
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }
}
