// Stand-in for the Spigot server, which no registry here serves; not a Minecraft server. It loads
// plugins/*.jar, plays what players do as read from its console, and prints what they receive.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {

    public final File folder;
    public final PrintStream out;
    public final Map<String, Command> commands = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private long tick;

    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            out.println("CONSOLE << " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        worlds.put("world", new World("world"));
        Bukkit.setServer(this);
    }

    /** Starts with the plug-ins of ./plugins and reads the console until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(jar));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.console(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.getPluginManager().disablePlugins();
    }

    /**
     * Plays one console line: join NAME [op], move NAME WORLD X Y Z YAW PITCH, NAME: TEXT, tab NAME: BUFFER,
     * click NAME SLOT, quit NAME, tick N or stop. Returns false for stop.
     */
    public boolean console(String line) {
        String[] words = line.split(" ");
        int colon = line.indexOf(": ");
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].equals("join")) {
            Location spawn = new Location(getWorld("world"), 0, 64, 0, 0, 0);
            players.put(words[1].toLowerCase(), new Player(words[1], words.length > 2 && words[2].equals("op"), spawn));
        } else if (words[0].equals("tick")) {
            for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                tick++;
                new ArrayList<>(tasks).stream().filter(tasks::contains).forEach(task -> task.tick(tick));
            }
        } else if (words[0].equals("tab") && colon > 0) {
            TabCompleteEvent event = new TabCompleteEvent(getPlayer(line.substring(4, colon)), line.substring(colon + 2));
            out.println(event.getSender().getName() + " completions " + pluginManager.callEvent(event).getCompletions());
        } else if (words[0].endsWith(":") && colon > 0) {
            chat(getPlayer(line.substring(0, colon)), line.substring(colon + 2));
        } else if (getPlayer(words[1]) == null) {
            out.println("no player " + words[1]);
        } else if (words[0].equals("move")) {
            World world = worlds.computeIfAbsent(words[2], World::new);
            getPlayer(words[1]).setLocation(new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                    Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
        } else if (words[0].equals("click")) {
            Player player = getPlayer(words[1]);
            pluginManager.callEvent(new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(words[2])));
        } else if (words[0].equals("quit")) {
            pluginManager.callEvent(new PlayerQuitEvent(getPlayer(words[1])));
            players.remove(words[1].toLowerCase());
        }
        return true;
    }

    /** A leading slash makes the text a command. */
    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            // Runs the original text, unlike Bukkit, which dispatches the event's message, which a
            // listener may have changed.
            if (!pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) {
                dispatchCommand(player, text.substring(1));
            }
            return;
        }
        AsyncPlayerChatEvent event = pluginManager.callEvent(new AsyncPlayerChatEvent(player, text, new LinkedHashSet<>(players.values())));
        if (!event.isCancelled()) {
            // Always sends "<name> text", unlike Bukkit, which applies the event's format and its
            // possibly changed message.
            event.getRecipients().forEach(recipient -> recipient.sendMessage("<" + player.getName() + "> " + text));
        }
    }

    /** Prints the command as run by the sender; one that no plug-in registers goes no further. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Echoes every dispatched line, which Bukkit does not.
        out.println(sender.getName() + " runs /" + commandLine);
        String[] words = commandLine.split(" ");
        Command command = getPluginCommand(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public long getTick() {
        return tick;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Matches only the exact name, ignoring case, unlike Bukkit, which falls back to the closest
     * name starting with the given text.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public World getWorld(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        // Case-sensitive, unlike Bukkit, which lowercases the name before looking it up.
        return worlds.get(name);
    }
}
