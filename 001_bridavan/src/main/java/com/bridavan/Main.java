/*
 * Runs a server plugin that serves a numbered list of preset answers from config.yml through the
 * /faq command. onEnable logs the plugin details and calls createConfig, which writes default
 * settings and a sample message list into the config file without replacing values already set.
 * onCommand picks a branch from the argument count and the first argument, and most branches need
 * the FAQ.admin permission, calling noPermission otherwise. The send branch makes the issuing
 * player say a stored answer in public chat, and list shows every answer with its 1-based ID.
 * Reload and config delete both act on config.yml in the plugin's data folder.
 */
package com.bridavan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	@Override
	public void onEnable() {
		// Enabling Statements
		PluginDescriptionFile pdfFile = this.getDescription();
		getLogger().info("------------------------------------------------");
		getLogger().info(pdfFile.getName() + " version " + pdfFile.getVersion() + " has been enabled!");
		getLogger().info(" ");
		// The author list prints with square brackets, so both are stripped: a two-entry list
		// prints as the two names joined by a comma and a space.
		getLogger().info(pdfFile.getName() + " was created by " + pdfFile.getAuthors().toString().replace("[", "").replace("]", ""));
		getLogger().info("For more information visit " + pdfFile.getWebsite());
		getLogger().info("------------------------------------------------");
		
		// Create config
		createConfig();
	}
	
	@Override
	public void onDisable() {
		// Disabling Statements
		PluginDescriptionFile pdfFile = this.getDescription();
		getLogger().info(pdfFile.getName() + " version " + pdfFile.getVersion() + " has been disabled!");
	}
		
	// Handles the /faq command.
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){

		// Only the faq command is handled here, and every path ends by returning true, so Bukkit
		// never falls back to the usage text from plugin.yml.
		if (cmd.getName().equalsIgnoreCase("faq")) {
			
			PluginDescriptionFile pdfFile = this.getDescription();
			// Read fresh on each call from the in-memory config, so the list changes right after a
			// reload; with the defaults it holds four entries.
			List<String> answers = getConfig().getStringList("General.Messages");
			// null for the console or a command block, which can't chat
			Player player = sender instanceof Player ? (Player) sender : null;
			
			// Usage Command
			if (args.length == 0) {
				// Bare /faq only points to the help page and needs no permission.
				sender.sendMessage(ChatColor.DARK_RED + "[FAQ] " + ChatColor.GRAY + "Type "
						+ ChatColor.DARK_GREEN + "/faq help" + ChatColor.GRAY + " for a list of commands.");
			// Help Text
			} else if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
				// Help is gated by FAQ.admin even though it only prints text; the info branch
				// below is open to anyone.
				if (sender.hasPermission("FAQ.admin")) {
					sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "-----FAQ Help Page----");
					sender.sendMessage(ChatColor.DARK_RED + "/faq info "
							+ ChatColor.GRAY + "- Shows information about FAQ.");
					sender.sendMessage(ChatColor.DARK_RED + "/faq list "
							+ ChatColor.GRAY + "- Displays all the Frequently Asked Questions.");
					sender.sendMessage(ChatColor.DARK_RED + "/faq send <ID> "
							+ ChatColor.GRAY + "- Sends the defined answer to public chat.");
					sender.sendMessage(ChatColor.DARK_RED + "/faq config "
							+ ChatColor.GRAY + "- Configuration File Managment Commands. USE WITH CAUTION!");
					sender.sendMessage(ChatColor.WHITE + "-----Planned Features----");
					sender.sendMessage(ChatColor.DARK_RED + "/faq add <ID> <Text> "
							+ ChatColor.GRAY + "- Will add the question & answer to the FAQ list.");
					sender.sendMessage(ChatColor.DARK_RED + "/faq remove <ID> "
							+ ChatColor.GRAY + "- Will remove the defined FAQ from the list.");
				} else {
					noPermission(sender);
				}
				
			// Info Text
			} else if (args.length == 1 && (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("about"))) {
					sender.sendMessage(ChatColor.DARK_RED + "-----" + ChatColor.BOLD + "FAQ Plugin Information" + ChatColor.RESET + ChatColor.DARK_RED + "----");
					sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Version: " + ChatColor.RESET + ChatColor.GRAY + pdfFile.getVersion());
					sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Author: " + ChatColor.RESET + ChatColor.GRAY +
							pdfFile.getAuthors().toString().replace("[", "").replace("]", ""));
					sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Development Website: " + ChatColor.RESET + ChatColor.GRAY + pdfFile.getWebsite());
					sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Newest Version: " + ChatColor.RESET + ChatColor.GRAY + "This feature is coming soon!");
					
			// Reload Command - Config:File
			} else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("FAQ.admin")) {
					// The same path the delete branch removes, so a reload after a delete takes
					// the re-create path below.
					File f = new File(this.getDataFolder(), "config.yml");
					if (f.exists()) {
						this.reloadConfig();
						sender.sendMessage(ChatColor.DARK_RED + "Configuration File Reloaded!");
						getLogger().info("Player: " + sender.getName() + " reloaded the configuration file.");
					} else {
						getLogger().info("Player: " + sender.getName() + " attempted to reload the configuration file.");
						getLogger().info("No configuration file exists.");
						sender.sendMessage(ChatColor.DARK_RED + "Configuration File Not Found! "
								+ ChatColor.GRAY + "Creating one for you now...");
						getLogger().info("Creating one now at /plugins/FAQ/config.yml");
						// Writes the values still held in memory plus any missing defaults, so the
						// file exists before reloadConfig reads it back from disk.
						createConfig();
						sender.sendMessage(ChatColor.DARK_RED + "Configuration File: "
								+ ChatColor.GRAY + "Created. Now Loading.");
						this.reloadConfig();
						sender.sendMessage(ChatColor.DARK_RED + "Configuration File: "
								+ ChatColor.GRAY + "Loaded and Ready to Use!");
						getLogger().info(ChatColor.DARK_RED + "Created and ready to use!");
					}
				} else {
					noPermission(sender);
				}
						
			// Config Managment
			} else if (args.length == 1 && args[0].equalsIgnoreCase("config")) {
				if (sender.hasPermission("FAQ.admin")) {
					sender.sendMessage(ChatColor.DARK_RED + "-----" + ChatColor.BOLD + "FAQ Config Managment" + ChatColor.RESET + ChatColor.DARK_RED + "----");
					sender.sendMessage(ChatColor.DARK_RED + "/FAQ config delete " + ChatColor.RESET + ChatColor.GRAY + "Removes the configuration file!");
					sender.sendMessage("");
					sender.sendMessage(ChatColor.RED + "Use these commands with caution! It is also highly recommended "
							+ "that you backup your configuration file before modifying it with these commands.");
				} else {
					noPermission(sender);
				}
				
			// Config:Delete Command
			} else if (args.length == 2 && args[0].equalsIgnoreCase("config") && args[1].equalsIgnoreCase("delete")) {
				if (sender.hasPermission("FAQ.admin")) {
					sender.sendMessage(ChatColor.DARK_RED + "FAQ Config Managment: " + ChatColor.GRAY + "Removing the configuration...");
					File f = new File(this.getDataFolder(), "config.yml");
					// delete returns false both when the file is already gone and when it cannot
					// be removed, and both cases get the same reply; the loaded values stay in
					// memory until the next reload.
					if (f.delete()) {
						sender.sendMessage(ChatColor.DARK_RED + "FAQ Config Managment: " + ChatColor.GRAY + "Configuration file removed!");
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "FAQ Config Managment: " + ChatColor.GRAY + "Could not remove the configuration file!");
					}
					sender.sendMessage(ChatColor.DARK_RED + "FAQ Config Managment: " + ChatColor.GRAY + "Type " + ChatColor.DARK_GREEN
							+ "/faq reload " + ChatColor.GRAY + "to re-create the configuration file.");
				} else {
					noPermission(sender);
				}
			// Send Chat Command
			} else if (args.length == 1 && args[0].equalsIgnoreCase("send")) {
				// Send without an ID only prints usage and is not gated by the permission check
				// below.
				sender.sendMessage(ChatColor.DARK_RED + "Incorrect Usage: " + ChatColor.GRAY + "/faq send <ID>");
			} else if (args.length == 2 && args[0].equalsIgnoreCase("send")) {
				if (sender.hasPermission("FAQ.admin")) {
					// ArrayIndexOutOfBoundsException is a subclass of IndexOutOfBoundsException,
					// so its catch must stay before the broader one or the class will not compile.
					// An ID that is no number is not found either. Any other failure falls through
					// to the generic Exception handler.
					try {
						// IDs are 1-based: /faq send 2 gives index 1, which with the default list
						// is "This is the second message!"; /faq send 0 gives index -1 and ends in
						// an index catch.
						int id = Integer.parseInt(args[1]);
						id--;
						// The answer goes out as chat from the player, so other players see it as
						// that player's own message.
						player.chat(answers.get(id));
					} catch (ArrayIndexOutOfBoundsException e) {
						getLogger().info("--ERROR--");
						getLogger().info(this.getClass().getName());
						e.printStackTrace();
						getLogger().info("--ERROR--");
						sender.sendMessage(ChatColor.DARK_RED + "Could not find ID " + args[1]);
						sender.sendMessage(ChatColor.GRAY + "Make sure it exists in the config file!");
						
					} catch (IndexOutOfBoundsException | NumberFormatException e) {
						getLogger().info("--ERROR--");
						getLogger().info(this.getClass().getName());
						e.printStackTrace();
						getLogger().info("--ERROR--");
						sender.sendMessage(ChatColor.DARK_RED + "Could not find ID " + args[1]);
						sender.sendMessage(ChatColor.GRAY + "Make sure it exists in the config file!");
					} catch (Exception e) {
						getLogger().info("--ERROR--");
						getLogger().info(this.getClass().getName());
						e.printStackTrace();
						getLogger().info("--ERROR--");
						sender.sendMessage(ChatColor.DARK_RED + "Error: " + this.getClass().getName());
						e.printStackTrace();
					}
				} else {
					noPermission(sender);
				}
				
			// List Command
			} else if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
				if (sender.hasPermission("FAQ.admin")) {
					sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "-----FAQ: List of Messages----");
					// The loop bound comes from the raw config list, while the text comes from
					// answers, which holds the same path read as strings.
					int msgsize = getConfig().getList("General.Messages").size();
					for (int x = 0; x < msgsize; x++) {
						// Shown numbers are the index plus one, matching the IDs that send
						// expects.
						int y = x + 1;
						sender.sendMessage(ChatColor.DARK_RED + "[" + y + "] " + ChatColor.GRAY + answers.get(x));
					}
				} else {
					noPermission(sender);
				}
				return true;
				
			// An unknown command was entered
			} else {
				sender.sendMessage(ChatColor.DARK_RED + "[FAQ] " + ChatColor.GRAY + "Can't seem to find that command! Try typing "
						+ ChatColor.DARK_GREEN + "/faq help");
			}
		}
		// Reached for commands other than faq and after every branch except list, which returns on
		// its own.
		return true;
	}

	// Config Creation Manager
	public void createConfig() {
		PluginDescriptionFile pdfFile = this.getDescription();
		// This is the in-memory config, so on a reload after a delete the values already loaded,
		// not only the defaults, are what gets saved.
		FileConfiguration config = getConfig();
		List<String> listOne = new ArrayList<String>();
		listOne.add("This is the first message.");
		listOne.add("This is the second message!");
		listOne.add("You can make these messages longer than the minecraft chat limit!");
		listOne.add("Great for having long answers that would take forever to type out!");
		
		// Header
		config.options().header("FAQ Configuration File\n"
				+ "Configuration File Created Using Version: " + pdfFile.getVersion() + "\n");
		// Header text is set above so that a saved file starts with the plugin version it was
		// created with.
		config.options().copyHeader();
		
		// Default Values
		config.addDefault("Settings.RandomText", "This is a string");
		config.addDefault("Settings.Int", 1);
		config.addDefault("Settings.Boolean", true);
		
		// FAQ LIST
		config.addDefault("General.Messages", listOne);
		
		// Save
		config.options().copyDefaults(true);
		// Because copyDefaults is true, saving fills in only missing keys, so values an admin has
		// already edited, including General.Messages, are kept.
		saveConfig();
	}
	
	/**
	 * Tells the sender it was refused and logs the sender's name on the console, so refused
	 * attempts show up in the server log.
	 */
	public void noPermission(CommandSender sender) {
		sender.sendMessage(ChatColor.DARK_RED + "[FAQ] "+ChatColor.GRAY+"You do not have permissions to do that!");
		getLogger().info(sender.getName() + " didn't have permissions to use a FAQ command.");
	}

}
