// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Loads plug-ins and calls their event handlers. */
public class PluginManager {

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Reads plugin.yml from a jar or a folder of classes, creates its main class and registers its commands. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(server.folder, "plugins/" + description.getName()));
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> properties = entry.getValue() == null ? new HashMap<>() : entry.getValue();
            Command command = new Command(String.valueOf(properties.getOrDefault("usage", "/<command>")));
            server.commands.put(entry.getKey().toLowerCase(), command);
            PluginDescriptionFile.list(properties.get("aliases")).forEach(alias -> server.commands.put(alias.toLowerCase(), command));
        }
        plugins.add(plugin);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    public void disablePlugin(JavaPlugin plugin) {
        // This only clears the flag and runs onDisable, so the plug-in's handlers stay registered
        // and keep getting events, unlike Bukkit, which also unregisters its listeners and cancels
        // its tasks.
        plugin.setEnabled(false);
    }

    public void disablePlugins() {
        plugins.forEach(this::disablePlugin);
    }

    public boolean isPluginEnabled(String name) {
        return plugins.stream().anyMatch(plugin -> plugin.getDescription().getName().equals(name) && plugin.isEnabled());
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new AbstractMap.SimpleEntry<>(method, listener));
            }
        }
    }

    /** Calls each handler that takes this kind of event; one that throws is printed and the rest still run. */
    public <T extends Event> T callEvent(T event) {
        for (Map.Entry<Method, Listener> handler : handlers) {
            // Handlers are matched with isInstance, so one declared for a base event class gets
            // every subclass event, unlike Bukkit, which looks handlers up through each event's
            // own HandlerList.
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    (e.getCause() == null ? e : e.getCause()).printStackTrace();
                }
            }
        }
        return event;
    }
}
