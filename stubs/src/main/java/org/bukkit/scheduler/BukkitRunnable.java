// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long nextTick, period;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.nextTick = Bukkit.getServer().getTick() + delay;
        this.period = Math.max(1, period);
        Bukkit.getServer().tasks.add(this);
    }

    public void cancel() {
        Bukkit.getServer().tasks.remove(this);
    }

    /** Called by the stand-in server on each tick; runs when the task is due. */
    public void tick(long tick) {
        if (tick >= nextTick) {
            nextTick = tick + period;
            run();
        }
    }
}
