/*
 * Treats a controlled player quitting during a control as an offence. The controller is found by
 * reverse lookup, and a logout punishment is dispatched as that controller. The target's total and
 * logout counters and the controller's staff counter are then raised, the controller is notified,
 * and the pair is removed from ControlHacker.controls. A quit by a controller or by an unpaired
 * player does nothing.
 */
package it.alravia.controlhacker.listeners;

import it.alravia.controlhacker.ControlHacker;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class LogoutEvent implements Listener {

    @EventHandler
    public void onLogOut(final PlayerQuitEvent e) {
        final Player target = e.getPlayer();
        // The lookup happens before the check below and returns null for a player who is not
        // controlled, but p is only used inside that check.
        Player p = getController(target);
        if (ControlHacker.controls.containsValue(target)) {
            int times = getStats().getInt("users." + target.getName() + ".total") + 1;
            // Keyed by the next offence number, as in ClickEvent. For example, a stored total of 2
            // selects "punishments.logout.3" if set and "punishments.logout.other" otherwise.
            String command;
            if (getConfig().isSet("punishments.logout." + times)) {
                command = getConfig().getString("punishments.logout."+times)
                        .replace("%player%", target.getName());
            } else {
                command = getConfig().getString("punishments.logout.other")
                        .replace("%player%", target.getName());
            }
            // Dispatched as the controller, so the punishment runs with the controller's
            // permissions even though the target is leaving.
            Bukkit.dispatchCommand(p, command);
            // total is raised after the command is chosen, so the target's next offence of any
            // kind uses the next index.
            getStats().set("users." + target.getName() + ".total", getStats()
                    .getInt("users." + target.getName() + ".total") + 1);
            getStats().set("users." + target.getName() + ".logout", getStats()
                    .getInt("users." + target.getName() + ".logout") + 1);
            getStats().set("users." + p.getName() + ".staff", getStats()
                    .getInt("users." + p.getName() + ".staff") + 1);
            p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
            p.sendMessage(getMessage("controller-finish-message").replace("%player%", target.getName()));
            // Closes whatever inventory the controller has open, such as the verdict menu handled
            // by ClickEvent. No teleport is done here.
            p.closeInventory();
            // Removal by the controller key ends the pairing, so the chat and command limits stop
            // applying.
            ControlHacker.controls.remove(p);
        }
    }

    private FileConfiguration getStats() {
        return ControlHacker.getInstance().getStatsConfig();
    }

    private String getMessage(final String key) {
        return getConfig().getString("messages." + key).replace("&", "§");
    }

    private FileConfiguration getConfig() {
        return ControlHacker.getInstance().getConfig();
    }

    /**
     * Same reverse lookup as in ChatEvent: values and keys are indexed in step, and null is
     * returned when no entry holds the player.
     */
    private Player getController(final Player controlled) {
        for (int i = 0; i < ControlHacker.controls.size(); i++) {
            if (ControlHacker.controls.values().toArray()[i].equals(controlled)) {
                return (Player) ControlHacker.controls.keySet().toArray()[i];
            }
        }
        return null;
    }
}
