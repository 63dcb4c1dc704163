/*
 * Stores three named points (controller, controlled and finish) in the plugin's stats
 * configuration and teleports a player to one of them. Each setter writes six keys under
 * location.<point>: x, y, z, world name, pitch and yaw. The matching teleport method reads the
 * same keys back, so a point should be set before it is used. The setters change only the
 * in-memory configuration, and nothing here saves it to disk.
 */
package it.alravia.controlhacker.methods;

import it.alravia.controlhacker.ControlHacker;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class LocationHandler {

    //controller location

    public static void setControllerLoc(Location location) {
        // Each call goes through getStatsConfig, so the plugin instance must already exist when
        // this runs.
        getStatsConfig().set("location.controller.x", location.getX());
        getStatsConfig().set("location.controller.y", location.getY());
        getStatsConfig().set("location.controller.z", location.getZ());
        // The world is stored by name rather than as an object, so location.getWorld() must not be
        // null here; the teleport side looks the name up again.
        getStatsConfig().set("location.controller.world", location.getWorld().getName());
        // Pitch and yaw are floats; they are stored as numbers and later read with getDouble and
        // cast back to float.
        getStatsConfig().set("location.controller.pitch", location.getPitch());
        getStatsConfig().set("location.controller.yaw", location.getYaw());
    }

    //controlled location

    public static void setControlledLoc(Location location) {
        // This uses the same six-key layout as the controller point, but under
        // location.controlled.
        getStatsConfig().set("location.controlled.x", location.getX());
        getStatsConfig().set("location.controlled.y", location.getY());
        getStatsConfig().set("location.controlled.z", location.getZ());
        getStatsConfig().set("location.controlled.world", location.getWorld().getName());
        getStatsConfig().set("location.controlled.pitch", location.getPitch());
        getStatsConfig().set("location.controlled.yaw", location.getYaw());
    }

    //finish location

    public static void setFinishLoc(Location location) {
        // This uses the same layout under location.finish, which only teleportFinish reads.
        getStatsConfig().set("location.finish.x", location.getX());
        getStatsConfig().set("location.finish.y", location.getY());
        getStatsConfig().set("location.finish.z", location.getZ());
        getStatsConfig().set("location.finish.world", location.getWorld().getName());
        getStatsConfig().set("location.finish.pitch", location.getPitch());
        getStatsConfig().set("location.finish.yaw", location.getYaw());
    }

    //teleport controller

    public static void teleportController(Player player) {
        double x, y, z;
        String world;
        float pitch, yaw;

        // Missing keys read as 0 and a missing world reads as null, so an unset point gives
        // coordinates 0, 0, 0 in the player's own world.
        x = getStatsConfig().getDouble("location.controller.x");
        y = getStatsConfig().getDouble("location.controller.y");
        z = getStatsConfig().getDouble("location.controller.z");
        world = getStatsConfig().getString("location.controller.world");
        // Casting back to float loses nothing, because these values were written from floats.
        pitch = (float) getStatsConfig().getDouble("location.controller.pitch");
        yaw = (float) getStatsConfig().getDouble("location.controller.yaw");

        // The Location constructor takes yaw before pitch, the reverse of the read order above;
        // swapping them would turn the view the wrong way. A stored world name is resolved with
        // Bukkit.getWorld, so it must name a world that is loaded at teleport time.
        Location location = new Location(world == null ? player.getLocation().getWorld() : Bukkit.getWorld(world), x, y, z, yaw, pitch);
        player.teleport(location);
    }

    //teleport controlled

    public static void teleportControlled(Player player) {
        double x, y, z;
        String world;
        float pitch, yaw;

        x = getStatsConfig().getDouble("location.controlled.x");
        y = getStatsConfig().getDouble("location.controlled.y");
        z = getStatsConfig().getDouble("location.controlled.z");
        world = getStatsConfig().getString("location.controlled.world");
        pitch = (float) getStatsConfig().getDouble("location.controlled.pitch");
        yaw = (float) getStatsConfig().getDouble("location.controlled.yaw");

        // This has the same fallback to the player's world and the same yaw-before-pitch order as
        // teleportController.
        Location location = new Location(world == null ? player.getLocation().getWorld() : Bukkit.getWorld(world), x, y, z, yaw, pitch);
        player.teleport(location);
    }

    //teleport finish

    public static void teleportFinish(Player player) {
        double x, y, z;
        String world;
        float pitch, yaw;

        x = getStatsConfig().getDouble("location.finish.x");
        y = getStatsConfig().getDouble("location.finish.y");
        z = getStatsConfig().getDouble("location.finish.z");
        world = getStatsConfig().getString("location.finish.world");
        pitch = (float) getStatsConfig().getDouble("location.finish.pitch");
        yaw = (float) getStatsConfig().getDouble("location.finish.yaw");

        // This builds the finish point the same way as the other two teleports.
        Location location = new Location(world == null ? player.getLocation().getWorld() : Bukkit.getWorld(world), x, y, z, yaw, pitch);
        player.teleport(location);
    }

    /**
     * Every read and write in this class goes through this accessor, so all three points live in
     * the stats configuration and not in the main config.
     */
    private static FileConfiguration getStatsConfig() {
        return ControlHacker.getInstance().getStatsConfig();
    }

    private static FileConfiguration getConfig() {
        return ControlHacker.getInstance().getConfig();
    }

}
