/*
 * Limits the commands a player can run while they are a value in ControlHacker.controls. One
 * configured list is used as a whitelist, or as a blacklist when as-blacklist is true. A blocked
 * command is cancelled and the player is told.
 */
package it.alravia.controlhacker.listeners;

import it.alravia.controlhacker.ControlHacker;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandEvent implements Listener {

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();
        if (ControlHacker.controls.containsValue(p)) {
            // Only the first word is compared, including its leading slash. For example, '/msg a
            // hi' checks '/msg', so list entries need the slash to match.
            String command = e.getMessage().split(" ")[0];
            if (getConfig().getBoolean("controls.command-whitelist.as-blacklist")) {
                // Every matching entry cancels the command and sends the message, so a duplicated
                // entry sends it more than once.
                getConfig().getStringList("controls.command-whitelist.list").forEach(cmd -> {
                    if (cmd.equalsIgnoreCase(command)) {
                        p.sendMessage(getConfig().getString("messages.command-blacklisted").replace("&", "§"));
                        e.setCancelled(true);
                    }
                });
            } else {
                if (!canExecute(command)) {
                    p.sendMessage(getConfig().getString("messages.command-blacklisted").replace("&", "§"));
                    e.setCancelled(true);
                }
            }
        }
    }


    private FileConfiguration getConfig() {
        return ControlHacker.getInstance().getConfig();
    }

    /**
     * Case-insensitive membership test on the configured list. In whitelist mode, an empty list
     * blocks every command.
     */
    private boolean canExecute(String command) {
        for (int i = 0; i < getConfig().getStringList("controls.command-whitelist.list").size(); i++) {
            if (command.equalsIgnoreCase(getConfig().getStringList("controls.command-whitelist.list").get(i))) {
                return true;
            }
        }
        return false;
    }
}
