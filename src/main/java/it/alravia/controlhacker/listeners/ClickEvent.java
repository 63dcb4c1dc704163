/*
 * Handles clicks in the menu a controller uses to end a control with a verdict. The menu is
 * recognised by its configured title, and the click is then matched against three configured
 * slots. Every verdict updates counters under users.<name> in the stats configuration, notifies
 * the controller with a sound and message, closes the menu, removes the controller's entry from
 * ControlHacker.controls and teleports through LocationHandler.teleportFinish. The admitted and
 * cheating verdicts also dispatch a punishment command chosen by the target's offence count.
 */
package it.alravia.controlhacker.listeners;

import it.alravia.controlhacker.ControlHacker;
import it.alravia.controlhacker.methods.CentredMessage;
import it.alravia.controlhacker.methods.LocationHandler;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class ClickEvent implements Listener {

    @EventHandler
    public void onClick(final InventoryClickEvent e) {
        // Only a Player can be a controller, and the cast below depends on it.
        if (!(e.getWhoClicked() instanceof Player)) {
            return;
        }
        if (e.getCurrentItem() == null) {
            return;
        }
        Player p = (Player) e.getWhoClicked();
        // The menu is matched only by name: the configured title, after & is turned into §, must
        // equal the inventory name exactly.
        if (e.getClickedInventory().getName().equals(getConfig().getString("controls.controls-end.gui.title")
                .replace("&", "§"))) {
            // Cancelling stops items being moved for every slot in the menu, not only for the
            // three verdict slots.
            e.setCancelled(true);
            int innocent = getConfig().getInt("controls.controls-end.gui.innocent.slot");
            int admitted = getConfig().getInt("controls.controls-end.gui.admitted.slot");
            int cheating = getConfig().getInt("controls.controls-end.gui.cheating.slot");
            // The clicker is the controller and the target is their mapped player. This is read
            // before any branch removes the entry.
            Player target = ControlHacker.controls.get(p);
            // The three slot checks are separate ifs, so two verdicts configured on the same slot
            // would both run. The innocent verdict sends the configured lines to the target and
            // teleports both players. It does not raise total, so the next punishment index is
            // unchanged.
            if (e.getSlot() == innocent) {
                getConfig().getStringList("controls.controls-end.chat.message").forEach(line -> {
                    if (getConfig().getBoolean("controls.controls-end.chat.centred")) {
                        CentredMessage.sendCenteredMessage(target, line.replace("&", "§")
                                .replace("%controller%", p.getName()));
                    } else {
                        target.sendMessage(line.replace("&", "§")
                                .replace("%controller%", p.getName()));
                    }
                });
                // getInt returns 0 for a missing key, so the first increment stores 1.
                getStats().set("users." + target.getName() + ".innocent", getStats()
                        .getInt("users." + target.getName() + ".innocent") + 1);
                getStats().set("users." + p.getName() + ".staff", getStats()
                        .getInt("users." + p.getName() + ".staff") + 1);
                p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                p.sendMessage(getMessage("controller-finish-message").replace("%player%", target.getName()));
                p.closeInventory();
                // Removing the entry ends the pairing, so ChatEvent and CommandEvent stop applying
                // their limits to these players.
                ControlHacker.controls.remove(p);
                LocationHandler.teleportFinish(p);
                LocationHandler.teleportFinish(target);
            }
            // times is the offence number this verdict becomes. For example, a stored total of 0
            // gives 1, which selects punishments.admitted.1 if it is set and
            // punishments.admitted.other otherwise.
            if (e.getSlot() == admitted) {
                int times = getStats().getInt("users." + target.getName() + ".total") + 1;
                String command;
                if (getConfig().isSet("punishments.admitted." + times)) {
                    command = getConfig().getString("punishments.admitted."+times)
                            .replace("%player%", target.getName());
                } else {
                    command = getConfig().getString("punishments.admitted.other")
                            .replace("%player%", target.getName());
                }
                // The command runs as the controller, with the controller's permissions. total is
                // raised only after the command has been chosen.
                Bukkit.dispatchCommand(p, command);
                getStats().set("users." + target.getName() + ".total", getStats()
                        .getInt("users." + target.getName() + ".total") + 1);
                getStats().set("users." + target.getName() + ".admitted", getStats()
                        .getInt("users." + target.getName() + ".admitted") + 1);
                getStats().set("users." + p.getName() + ".staff", getStats()
                        .getInt("users." + p.getName() + ".staff") + 1);
                p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                p.sendMessage(getMessage("controller-finish-message").replace("%player%", target.getName()));
                p.closeInventory();
                ControlHacker.controls.remove(p);
                // Only the controller is teleported in this branch.
                LocationHandler.teleportFinish(p);
            }
            // Same steps as the admitted verdict, but using punishments.cheating and the cheating
            // counter.
            if (e.getSlot() == cheating) {

                int times = getStats().getInt("users." + target.getName() + ".total") + 1;
                String command;
                if (getConfig().isSet("punishments.cheating." + times)) {
                    command = getConfig().getString("punishments.cheating."+times)
                            .replace("%player%", target.getName());
                } else {
                    command = getConfig().getString("punishments.cheating.other")
                            .replace("%player%", target.getName());
                }
                Bukkit.dispatchCommand(p, command);
                getStats().set("users." + target.getName() + ".total", getStats()
                        .getInt("users." + target.getName() + ".total") + 1);
                getStats().set("users." + target.getName() + ".cheating", getStats()
                        .getInt("users." + target.getName() + ".cheating") + 1);
                getStats().set("users." + p.getName() + ".staff", getStats()
                        .getInt("users." + p.getName() + ".staff") + 1);
                p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                p.sendMessage(getMessage("controller-finish-message").replace("%player%", target.getName()));
                p.closeInventory();
                ControlHacker.controls.remove(p);
                LocationHandler.teleportFinish(p);
            }
        }
    }

    /**
     * Reads messages.<key> and converts & colour codes to §.
     */
    private String getMessage(final String key) {
        return getConfig().getString("messages." + key).replace("&", "§");
    }

    private FileConfiguration getConfig() {
        return ControlHacker.getInstance().getConfig();
    }

    private FileConfiguration getStats() {
        return ControlHacker.getInstance().getStatsConfig();
    }
}
