/*
 * Keeps chat for a controller and the player they control inside their pair. The first handler
 * strips every player who is a key or a value of ControlHacker.controls from each message's
 * recipients, so paired players receive no public chat. The second handler cancels any message
 * sent by a paired player and sends a formatted copy to both members of that pair instead.
 */
package it.alravia.controlhacker.listeners;

import it.alravia.controlhacker.ControlHacker;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent implements Listener {

    @EventHandler
    public void onChatMessage(final AsyncPlayerChatEvent e) {
        // Runs for every message, including ones from unpaired players, so paired players never
        // see ordinary chat and only receive what onChatMessageControl sends them directly.
        for (Map.Entry<Player, Player> entry : ControlHacker.controls.entrySet()) {
            Player controller = entry.getKey();
            Player controlled = entry.getValue();
            e.getRecipients().remove(controller);
            e.getRecipients().remove(controlled);
        }
    }

    @EventHandler
    public void onChatMessageControl(final AsyncPlayerChatEvent e) {
        final Player player = e.getPlayer();

        // The sender is a controller, so the message is cancelled before it reaches public chat
        // and rebuilt from the configured format. Because & is replaced last, an & typed in the
        // message itself also becomes a § colour code.
        if (ControlHacker.controls.containsKey(player)) {
            e.setCancelled(true);
            Player controlled = ControlHacker.controls.get(player);
            player.sendMessage(
                    ControlHacker.getInstance().getConfig().getString("controls.chat-formats.controller")
                            .replace("%player%", player.getName())
                            .replace("%message%", e.getMessage())
                            .replace("&", "§"));
            controlled.sendMessage(
                    ControlHacker.getInstance().getConfig().getString("controls.chat-formats.controller")
                            .replace("%player%", player.getName())
                            .replace("%message%", e.getMessage())
                            .replace("&", "§"));
        }

        // This is a separate check rather than an else branch, so a player who is both a key and a
        // value is handled by both blocks. The controller is found by a reverse lookup over the
        // map's values.
        if (ControlHacker.controls.containsValue(player)) {
            e.setCancelled(true);
            Player controller = getController(player);
            assert controller != null;
            controller.sendMessage(
                    ControlHacker.getInstance().getConfig().getString("controls.chat-formats.controlled")
                            .replace("%player%", player.getName())
                            .replace("%message%", e.getMessage())
                            .replace("&", "§"));
            player.sendMessage(
                    ControlHacker.getInstance().getConfig().getString("controls.chat-formats.controlled")
                            .replace("%player%", player.getName())
                            .replace("%message%", e.getMessage())
                            .replace("&", "§"));
        }
    }

    /**
     * Reverse lookup that indexes the values and keys arrays in step, relying on both views of the
     * same map iterating in matching order. It returns null when no entry holds the player.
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
