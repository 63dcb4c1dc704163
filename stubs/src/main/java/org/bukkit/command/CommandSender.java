// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
