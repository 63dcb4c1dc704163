/*
 * Starts the plugin and holds state shared by the command and its listeners. On enable it stores a
 * static handle to itself, writes the default config, loads stats.yml, binds the "controlhacker"
 * command to CommandHandler, registers five listeners and prints a console banner. The static
 * controls map links each controlling player to the player they control, and other classes read
 * and change it directly. Stats are written back to disk on disable.
 */
package it.alravia.controlhacker;

import it.alravia.controlhacker.commands.CommandHandler;
import it.alravia.controlhacker.listeners.ChatEvent;
import it.alravia.controlhacker.listeners.ClickEvent;
import it.alravia.controlhacker.listeners.CommandEvent;
import it.alravia.controlhacker.listeners.LogoutEvent;
import it.alravia.controlhacker.listeners.TabCompleteEvent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class ControlHacker extends JavaPlugin {

	private static ControlHacker instance;

	public static ControlHacker getInstance() {
		return instance;
	}

	/**
	 * Keys are controllers and values are the players they control, as CommandHandler fills it; a
	 * player may appear on only one side of one pair.
	 */
	public static ConcurrentHashMap<Player, Player> controls = new ConcurrentHashMap<>();

	private File statsConfigFile;
	private FileConfiguration statsConfig;

	@Override
	public void onEnable() {
		// Set before the handler and listeners are built, so any getInstance() call they make
		// during enable returns this plugin.
		instance = this;

		saveDefaultConfig();
		createStatsFile();
		getCommand("controlhacker").setExecutor(new CommandHandler());
		registerListener(new ChatEvent(), new ClickEvent(), new LogoutEvent(), new CommandEvent(), new TabCompleteEvent());
		enableMessage();
	}

	@Override
	public void onDisable() {
		try {
			// This is the only place stats.yml is saved for changes that do not save themselves,
			// such as history cleared with the clear subcommand.
			statsConfig.save(statsConfigFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public FileConfiguration getStatsConfig() {
		return statsConfig;
	}

	public File getStatsConfigFile() {
		return statsConfigFile;
	}

	private void createStatsFile() {
		statsConfigFile = new File(getDataFolder(), "stats.yml");
		// The bundled stats.yml is copied only when no file exists, so saved data is never
		// overwritten; mkdirs makes sure the data folder exists first.
		if (!statsConfigFile.exists()) {
			statsConfigFile.getParentFile().mkdirs();
			saveResource("stats.yml", false);
		}
		statsConfig = new YamlConfiguration();
		try {
			// On a read or YAML error the trace is printed and startup carries on with whatever
			// the configuration managed to hold.
			statsConfig.load(statsConfigFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}

	private void registerListener(Listener... listeners) {
		for (Listener listener : listeners) {
			getServer().getPluginManager().registerEvents(listener, this);
		}
	}

	// Prints the startup banner and disables the plugin if a hard dependency is missing
	private void enableMessage() {
		Bukkit.getConsoleSender().sendMessage("§8-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§fPlugin §a" + this.getDescription().getName() + "§f enabled!");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§a* §fAuthor: §a" + this.getDescription().getAuthors().get(0));
		Bukkit.getConsoleSender().sendMessage("§a* §fVersion: §a" + this.getDescription().getVersion());
		this.getDescription().getDepend().forEach(plugin -> {
			if (Bukkit.getPluginManager().isPluginEnabled(plugin)) {
				Bukkit.getConsoleSender().sendMessage("§a* §fHooked into §a" + plugin);
			} else {
				Bukkit.getConsoleSender().sendMessage("§c* §fPlugin §c" + plugin + " §fnot found!");
				// The loop keeps going after disabling, so every missing hard dependency is still
				// reported.
				Bukkit.getPluginManager().disablePlugin(this);
			}
		});
		this.getDescription().getSoftDepend().forEach(plugin -> {
			if (Bukkit.getPluginManager().isPluginEnabled(plugin)) {
				Bukkit.getConsoleSender().sendMessage("§a* §fHooked into §a" + plugin);
			} else {
				Bukkit.getConsoleSender().sendMessage("§c* §fPlugin §c" + plugin + " §fnot found!");
			}
		});
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§8-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
	}

}
