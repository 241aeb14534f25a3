// Stand-in for Bukkit's scheduler: timer tasks run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Timer> timers = new ArrayList<>();
    private long tick;

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        timers.add(new Timer(task, tick + delay, period));
    }

    /**
     * One server tick: a timer first runs once its delay has passed, then every period. An
     * exception in a task is printed and the tick goes on.
     */
    public void tick() {
        tick++;
        for (Timer timer : new ArrayList<>(timers)) {
            if (timer.next <= tick) {
                timer.next = tick + timer.period;
                try {
                    timer.task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final class Timer {
        final Runnable task;
        final long period;
        long next;

        Timer(Runnable task, long next, long period) {
            this.task = task;
            this.next = next;
            this.period = period;
        }
    }
}
