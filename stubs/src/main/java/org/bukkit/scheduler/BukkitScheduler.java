// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(long tick, Runnable task) {}

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) { tasks.add(new Task(tick + delay, task)); }

    /** Advances one tick and runs the tasks due on it. */
    public void tick() {
        tick++;
        List<Task> due = new ArrayList<>();
        tasks.removeIf(t -> t.tick() <= tick && due.add(t));
        due.forEach(t -> t.task().run());
    }
}
