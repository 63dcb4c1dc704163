// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the stand-in server once it has created the plug-in. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Command getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /** Copies a file of the plug-in jar into the data folder. */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        // This returns silently when the file already exists, unlike Bukkit, which logs a warning.
        if (file.exists() && !replace) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // This reads only the data folder's file, without Bukkit's defaults from the jar's
        // config.yml, and a missing file prints a stack trace, where Bukkit stays quiet.
        config = new YamlConfiguration();
        try {
            config.load(new File(dataFolder, "config.yml"));
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }
}
