/*
 * Offers fixed completions for /ch and /ch setpos to senders with the controlhacker.base
 * permission.
 */
package it.alravia.controlhacker.listeners;

import java.util.Arrays;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class TabCompleteEvent implements Listener {

    @EventHandler
    public void onTabComplete(org.bukkit.event.server.TabCompleteEvent e) {
        if (e.getSender().hasPermission("controlhacker.base")) {
            // The buffer must match exactly, including one trailing space and ignoring case. A
            // partly typed word such as '/ch re' gets nothing from here, while a match replaces
            // every other completion.
            if(e.getBuffer().equalsIgnoreCase("/ch ")) {
                e.setCompletions(Arrays.asList(
                        "help",
                        "about",
                        "reload",
                        "control",
                        "finish",
                        "setpos",
                        "clear"
                ));
            }
            // The second level is offered only for setpos, listing its three position names.
            if(e.getBuffer().equalsIgnoreCase("/ch setpos ")) {
                e.setCompletions(Arrays.asList(
                        "controller",
                        "controlled",
                        "finish"
                ));
            }
        }
    }
}
