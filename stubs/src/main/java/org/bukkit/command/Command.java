// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.command;

/** A command from a plugin.yml, with its usage line sent when the executor returns false. */
public class Command {

    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean success = executor != null && executor.onCommand(sender, this, label, args);
        if (!success) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return success;
    }
}
