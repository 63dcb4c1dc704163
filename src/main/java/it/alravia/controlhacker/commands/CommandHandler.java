/*
 * Handles every /controlhacker subcommand for players only, checking the base permission first and
 * then a permission for each subcommand. "control" checks that neither player is already in a
 * pair, teleports both through LocationHandler, records the pair in ControlHacker.controls and
 * starts the messages and titles. "finish" accepts only a player on the controlled side and passes
 * both players to OpenGui. "setpos" stores positions and saves the stats file, while "clear"
 * removes a player's history only in memory. Message texts come from the config under "messages.",
 * with & turned into §.
 */
package it.alravia.controlhacker.commands;

import it.alravia.controlhacker.ControlHacker;
import it.alravia.controlhacker.methods.CentredMessage;
import it.alravia.controlhacker.methods.LocationHandler;
import it.alravia.controlhacker.methods.OpenGui;

import java.io.IOException;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandHandler implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Console and command-block senders get no reply; returning true stops Bukkit from
		// printing the usage text.
		if (!(sender instanceof Player))
			return true;
		Player p =(Player) sender;
		if(!p.hasPermission("controlhacker.base")) {
			p.sendMessage(getMessage("no-permission"));
			return true;
		}else {
			// A bare command shows help without the controlhacker.help check that the default
			// branch makes.
			if(args.length == 0){
				helpMessage(p);
				return true;
			}
			switch (args[0].toLowerCase()) {
				case "setpos":{
					if (args.length < 2){
						helpMessage(p);
						return true;
					}
					if(!p.hasPermission("controlhacker.setpos")){
						p.sendMessage(getMessage("no-permission"));
						return true;
					}
					// An unknown position name only shows help, but the stats file below is still
					// saved, because the inner switch just breaks.
					switch (args[1].toLowerCase()){
						case "controller":{
							LocationHandler.setControllerLoc(p.getLocation());
							p.sendMessage(getMessage("controller-set"));
							break;
						}case "controlled":{
							LocationHandler.setControlledLoc(p.getLocation());
							p.sendMessage(getMessage("controlled-set"));
							break;
						}case "finish":{
							LocationHandler.setFinishLoc(p.getLocation());
							p.sendMessage(getMessage("finish-set"));
							break;
						}default:{
							helpMessage(p);
							break;
						}
					}
					try {
						ControlHacker.getInstance().getStatsConfig().save(ControlHacker.getInstance().getStatsConfigFile());
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}case "control":{
					if (!p.hasPermission("controlhacker.control")){
						p.sendMessage(getMessage("no-permission"));
						return true;
					}
					if(args.length < 2){
						helpMessage(p);
						return true;
					}
					// Bukkit returns null when no online player matches the name, so offline
					// players can't be controlled.
					if(Bukkit.getPlayer(args[1]) == null) {
						p.sendMessage(getMessage("player-not-found").replace("%player%", args[1]));
						return true;
					}else{
						Player target = Bukkit.getPlayer(args[1]);
						if(target.equals(p)){
							p.sendMessage(getMessage("cannot-control-yourself"));
							return true;
						}
						// Rejects a sender already in a pair on either side, and a target already
						// in a pair on either side.
						if(ControlHacker.controls.containsKey(p) || ControlHacker.controls.containsValue(p)){
							p.sendMessage(getMessage("already-in-control"));
							return true;
						}
						if(ControlHacker.controls.containsValue(target) || ControlHacker.controls.containsKey(target)) {
							p.sendMessage(getMessage("controlled-already-in-control"));
							return true;
						}
						// Both players are teleported before the pair is stored. For example,
						// sender A and target B give controls {A=B}.
						LocationHandler.teleportController(p);
						LocationHandler.teleportControlled(target);
						p.sendMessage(getMessage("teleported-controller"));
						ControlHacker.controls.put(p, target);

						if(getConfig().getBoolean("controls.controller-clear-chat"))
							clearChat(p);
						if (getConfig().getBoolean("controls.controlled-clear-chat"))
							clearChat(target);

						// The configured sound name must exactly match a Sound enum constant, or
						// valueOf throws.
						target.playSound(target.getLocation(), Sound.valueOf(getConfig().getString("controls.sound")), 1, 1);
						if(getConfig().getBoolean("controls.chat.centred")){
							// In each configured line, & becomes § and %controller% becomes the
							// controller's name, for example "&cHello %controller%" sent by A
							// becomes "§cHello A".
							getConfig().getStringList("controls.chat.message").forEach(line -> CentredMessage.sendCenteredMessage(target, line.replace("&", "§").replace("%controller%", p.getName())));
						}else{
							getConfig().getStringList("controls.chat.message").forEach(line -> target.sendMessage(line.replace("&", "§").replace("%controller%", p.getName())));
						}
						p.sendMessage(getMessage("controller-start-message").replace("%controlled%", target.getName()));
						if(getConfig().getBoolean("controls.titles.enabled")){
							// Repeats the title and action bar until the control ends
							new BukkitRunnable() {
								@Override
								public void run() {
									// Only the value side is checked, so the task stops on its
									// next run once whatever ends the control removes the target
									// from the map.
									if (!ControlHacker.controls.containsValue(target)) {
										cancel();
										return;
									}
									// The title stays for 40 ticks with no fade, and the task
									// repeats every 30 ticks starting at once. This leaves a
									// 10-tick overlap, so the title never disappears between runs.
									target.sendTitle(getConfig().getString("controls.titles.title").replace("&", "§"), getConfig().getString("controls.titles.subtitle").replace("&", "§"), 0, 40, 0);
									if(getConfig().getBoolean("controls.actionbar.enabled")){
										if(ControlHacker.controls.containsValue(target)){
											target.spigot().sendMessage(ChatMessageType.ACTION_BAR,
											TextComponent.fromLegacyText(getConfig().getString("controls.actionbar.message").replace("&", "§")));
										}else{
											cancel();
										}
									}
								}
							}.runTaskTimer(ControlHacker.getInstance(), 0, 30);
						}
					}
					break;
				}case "finish":{
					if(!p.hasPermission("controlhacker.control")){
						p.sendMessage(getMessage("no-permission"));
						return true;
					}
					if(args.length < 2){
						helpMessage(p);
						return true;
					}
					if(Bukkit.getPlayer(args[1]) == null){
						p.sendMessage(getMessage("player-not-found").replace("%player%", args[1]));
						return true;
					}else{
						Player target = Bukkit.getPlayer(args[1]);
						// Only checks that the target is controlled by someone; the sender's own
						// pair is not compared.
						if(!ControlHacker.controls.containsValue(target)){
							p.sendMessage(getMessage("player-not-in-control"));
							return true;
						}
						OpenGui.openGui(p, target);
					}
					break;
				}case "reload": {
					if(!p.hasPermission("controlhacker.reload")){
						p.sendMessage(getMessage("no-permission"));
						return true;
					}
					// Only config.yml is reloaded; the in-memory stats configuration and the
					// controls map are left as they are.
					ControlHacker.getInstance().reloadConfig();
					p.sendMessage(getMessage("plugin-reloaded"));
					break;
				}case "about":{
					if(!p.hasPermission("controlhacker.about")){
						p.sendMessage(getMessage("no-permission"));
						return true;
					}
					p.sendMessage("§4§m-----§c§m-----§f§m----§f[ §c§lCONTROL §f§lHACKER §f]§m----§c§m-----§4§m-----");
					p.sendMessage("");
					p.sendMessage("§4§l» §fAuthor: §c" + ControlHacker.getInstance().getDescription().getAuthors().toArray()[0]);
					p.sendMessage("§4§l» §fVersion: §c" + ControlHacker.getInstance().getDescription().getVersion());
					p.sendMessage("§4§l» §fSite: §c" + ControlHacker.getInstance().getDescription().getWebsite());
					p.sendMessage("");
					p.sendMessage("§4§m--------§c§m--------§f§m--------§f§m-------§c§m--------§4§m--------");
					break;
				}case "clear":{
					if(!p.hasPermission("controlhacker.clear")) {
						p.sendMessage(getMessage("no-permission"));
						return true;
					}else {
						if(args.length < 2) {
							helpMessage(p);
							return true;
						}else {
							// The name is used exactly as typed in the "users." path, so it must
							// match the stored key. The removal is not saved here and reaches disk
							// when the plugin disables.
							if(getStatsConfig().isSet("users."+args[1])) {
								getStatsConfig().set("users."+args[1], null);
								p.sendMessage(getMessage("history-cleared").replace("%player%", args[1]));
							}else {
								p.sendMessage(getMessage("cannot-clear-history").replace("%player%", args[1]));
							}
						}
					}
					break;
				}default:{
					// Reached by "help" and by any unrecognised subcommand, both of which need
					// controlhacker.help.
					if(!p.hasPermission("controlhacker.help")){
						p.sendMessage(getMessage("no-permission"));
						return true;
					}
					helpMessage(p);
					break;
				}
			}
		}
		return true;
	}

	private FileConfiguration getStatsConfig(){
		return ControlHacker.getInstance().getStatsConfig();
	}

	private FileConfiguration getConfig(){
		return ControlHacker.getInstance().getConfig();
	}
	/**
	 * The key is looked up under "messages." and must exist there, since replace is called on the
	 * result straight away.
	 */
	private String getMessage(String key){
		return getConfig().getString("messages." + key).replace("&", "§");
	} 

	private void clearChat(Player p){
		// One hundred blank lines push the earlier chat history out of the visible window.
		for(int i = 0; i < 100; i++){
			p.sendMessage("");
		}
	}

	private void helpMessage(Player player){
		player.sendMessage("§4§m-----§c§m-----§f§m----§f[ §c§lCONTROL §f§lHACKER §f]§m----§c§m-----§4§m-----");
		player.sendMessage("");
		player.sendMessage("§4§l» §c/CH help §7- §fShow this page.");
		player.sendMessage("§4§l» §c/CH about §7- §fSome information about the plugin.");
		player.sendMessage("§4§l» §c/CH reload §7- §fReload the plugin config.");
		player.sendMessage("§4§l» §c/CH control <player> §7- §fControl a player.");
		player.sendMessage("§4§l» §c/CH finish <player> §7- §fFinish controlling a player.");
		player.sendMessage("§4§l» §c/CH setpos <controller/controlled/finish> §7- §fSet positions.");
		player.sendMessage("§4§l» §c/CH clear <player> §7- §fClear history of a player.");
		player.sendMessage("");
		player.sendMessage("§4§m--------§c§m--------§f§m--------§f§m-------§c§m--------§4§m--------");
	}
}
