// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** A player of the stand-in server: an op has every permission, others none. Prints all it receives. */
public class Player implements CommandSender {

    private final String name;
    private final boolean op;
    private Location location;
    private Inventory openInventory;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    private void receive(String what) {
        Bukkit.getServer().out.println(name + " " + what);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        receive("<< " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ignores which permission is asked for: an op has all and others none, whereas Bukkit
        // checks each permission's set or default value.
        return op;
    }

    public Location getLocation() {
        return location;
    }

    /** The player walks there: nothing is sent. */
    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        receive("teleported to " + location);
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("hears " + sound);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title " + title + " | subtitle " + subtitle);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            receive(position + " " + BaseComponent.toLegacyText(components));
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        receive("opens inventory " + inventory);
    }

    /**
     * Fires no inventory close event, unlike Bukkit.
     */
    public void closeInventory() {
        if (openInventory != null) {
            receive("closes inventory " + openInventory.getName());
        }
        openInventory = null;
    }
}
