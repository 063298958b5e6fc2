/*
 * Runs a Bukkit plugin that keeps a list of canned answers in its config file and lets admins
 * manage and post them through the /faq command. On enable it reads a remote text file holding the
 * latest version and a critical-update flag, parses both versions as floats, logs the result and
 * writes default config values. The parsed versions and the flag stay in fields that several /faq
 * subcommands read later to show update notices, so they only hold real values after onEnable has
 * run. Each subcommand reads General.Messages fresh, and the add and remove subcommands write the
 * changed list back and save it to config.yml.
 */
package com.bridavan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit calls onEnable and onDisable when the plugin loads and unloads, and calls onCommand for
 * each command that reaches it.
 */
public class Main extends JavaPlugin {
	//To Help with the update system.
	//-----------------------
	String liveversion = null; 
	/**
	 * Raw second line of the update file. It is only compared with "true" or "false", ignoring
	 * case, and any other text shows no update notice.
	 */
	String criticalupdate = null;
	/**
	 * Live version parsed as a float. It stays at 0.0 when the update check fails, which keeps
	 * every later "newer version" test false.
	 */
	float liveversion1;
	/**
	 * Installed version parsed from the plugin description. It is compared against liveversion1
	 * wherever an update notice might be shown.
	 */
	float version1;
	//-----------------------


	public void onEnable() {
		//--------Getting Plugin Information---------
		PluginDescriptionFile pdfFile = this.getDescription();
		String version = pdfFile.getVersion();
		//--------Getting Plugin Information---------


		//Checks for Updates
		boolean gotLiveVersion = true;
		try {
			// The update file is read line by line: the first line is the live version and the
			// second is "true" or "false" for a critical update. Any other flag value, or a
			// missing line, prints no update notice at all.
			URL url = new URL("http://www.updates.example/data/BukkitDev/FAQ/FAQ-CurrentVersion.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			// readLine returns null at the end of the stream, so an empty file gives "" here, and
			// parseFloat("") then throws NumberFormatException, which sets gotLiveVersion to
			// false.
			liveversion = Objects.toString(in.readLine(), "");
			criticalupdate = Objects.toString(in.readLine(), "");
			in.close();

			// Versions are compared as decimal numbers, so "1.10" reads as 1.1 and counts as lower
			// than "1.9". If the check fails, liveversion1 stays at 0.0, and every later
			// "liveversion1 > version1" test is false, so no update notice is shown.
			version1 = Float.parseFloat(version); 
			// The installed version is parsed first, so if it is no number, both fields stay at
			// 0.0 and the comparisons below are false.
			liveversion1 = Float.parseFloat(liveversion); 
		} catch (MalformedURLException e) {
			getLogger().info("Error: Update file not found.");
			gotLiveVersion = false;
		} catch (IOException e) {
			getLogger().info("Error: Update file not found.");
			gotLiveVersion = false;
		} catch (NumberFormatException e) {
			// A version that is no decimal number, such as "1.2.3", can't be compared
			gotLiveVersion = false;
		}
		//Sends the information in the console
		this.getLogger().info("------------------------------------------------");
		this.getLogger().info(pdfFile.getName() + " version " + pdfFile.getVersion() + " has been enabled!");
		this.getLogger().info(" ");
		
		// Only compare versions when the update file could be read and both versions are numbers
		if(gotLiveVersion) {   

			if(liveversion1 > version1) {

				if(criticalupdate.equalsIgnoreCase("false")) {
					this.getLogger().info("A newer version of FAQ is availible!");
					// Prints the float, so an installed version of "2" shows as "2.0", while the
					// live version is shown as the raw text it was read as.
					this.getLogger().info("The current version available is " + liveversion + " you have " + version1);
				} else if(criticalupdate.equalsIgnoreCase("true")) {
					this.getLogger().info("A CRITICAL UPDATE of FAQ is available!");
					this.getLogger().info("The current version available is " + liveversion);
					this.getLogger().info("This means the newer version fixes dangerous bugs!");
					this.getLogger().info("Please update imediately!");
				}
			} else {
				this.getLogger().info("FAQ is up to date!");
			}
		} else {
			this.getLogger().info("Unable to check for new update.");
		}
		this.getLogger().info(" ");



		// A list's toString gives "[A, B]", so removing the brackets leaves "A, B".
		this.getLogger().info(pdfFile.getName() + " was created by " + pdfFile.getAuthors().toString().replace("[", "").replace("]", ""));
		this.getLogger().info("For more information visit " +pdfFile.getWebsite());
		this.getLogger().info("------------------------------------------------");
		// Runs after the update check, so config defaults are written even when the remote file
		// can't be read.
		createConfig();  

	}



	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.getLogger().info(pdfFile.getName() + " version " + pdfFile.getVersion() + " has been disabled!");

	}
	public boolean onCommand(CommandSender sender, Command cmd,
			String label, String[] args) {
		// Only the faq command is handled. Any other command name skips every branch and still
		// returns true.
		if (cmd.getName().equalsIgnoreCase("faq")) {

			//------------------OBJECTS----------------------
			PluginDescriptionFile pdfFile = this.getDescription();
			// Read from the loaded config on each call. The add and remove branches change this
			// list and then write it back under the same key before saving.
			List<String> answers = this.getConfig().getStringList("General.Messages");
			// null for the console or a command block, which can't chat
			Player player = sender instanceof Player ? (Player) sender : null;
			//------------------OBJECTS----------------------

			if(args.length == 0){

				sender.sendMessage(ChatColor.DARK_RED + "[FAQ] " + ChatColor.GRAY + "Type " + ChatColor.DARK_GREEN + "/faq help" + ChatColor.GRAY + " for a list of commands.");
				sender.sendMessage("");
				// Uses the fields set in onEnable. liveversion1 is shown as a float, so a live
				// version of "1.10" is displayed as "1.1".
				if(liveversion1 > version1){  
					if(criticalupdate.equalsIgnoreCase("false")) {
						sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Latest Version: " + ChatColor.RESET + ChatColor.GRAY + liveversion1); 
					} else if(criticalupdate.equalsIgnoreCase("true")) {
						sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "CRITICAL UPDATE AVAILABLE!");
						sender.sendMessage(ChatColor.DARK_RED + "Current available version: "+ ChatColor.GRAY + liveversion1);
						sender.sendMessage("");
						sender.sendMessage(ChatColor.GRAY + "The newer version contains fixes for dangerous bugs!");
						sender.sendMessage(ChatColor.GRAY + "Please update imediately!");
					}
				}

			} 


			//--------------Help Page----------------
			else if(args.length == 1 && args[0].equalsIgnoreCase("help")) {
				// Every subcommand listed here, and update, reload, config, add, remove, send and
				// list, require FAQ.admin. Only the bare command, info and "send" without an ID
				// run without that check.
				if(sender.hasPermission("FAQ.admin")) {
					sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "-----FAQ Help Page----");	 
					sender.sendMessage(ChatColor.DARK_RED + "/faq info " + ChatColor.GRAY + "- Shows information about FAQ.");
					sender.sendMessage(ChatColor.DARK_RED + "/faq list " + ChatColor.GRAY + "- Displays all the Frequently Asked Questions.");
					sender.sendMessage(ChatColor.DARK_RED + "/faq send <ID> " + ChatColor.GRAY + "- Sends the defined answer to public chat.");
					sender.sendMessage(ChatColor.DARK_RED + "/faq config " + ChatColor.GRAY + "- Configuration File Managment Commands. USE WITH CAUTION!");
					sender.sendMessage(ChatColor.DARK_RED + "/faq add <Text> " + ChatColor.GRAY + "- Will add the message to the FAQ list.");
					sender.sendMessage(ChatColor.DARK_RED + "/faq remove <ID> " + ChatColor.GRAY + "- Will remove the defined FAQ from the list.");
				} else {
					noPermission(sender);
				}
			}
			//------------Help Page--------------------


			//-------------Update---------------------
			else if(args.length == 1 && args[0].equalsIgnoreCase("update")) {
				if(sender.hasPermission("FAQ.admin")) {
					if(liveversion1 > version1) {
						sender.sendMessage(" ");
						if(criticalupdate.equalsIgnoreCase("false")) {
							sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Latest Version: " + ChatColor.RESET + ChatColor.GRAY + liveversion1); 
						} else if(criticalupdate.equalsIgnoreCase("true")) {
							sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "CRITICAL UPDATE AVAILABLE!");
							sender.sendMessage(ChatColor.DARK_RED + "Current available version: "+ ChatColor.GRAY + liveversion1);
							sender.sendMessage("");
							sender.sendMessage(ChatColor.GRAY + "The newer version contains fixes for dangerous bugs!");
							sender.sendMessage(ChatColor.GRAY + "Please update imediately!");
						}
					} else {
						sender.sendMessage(ChatColor.GRAY + "You have the latest version of FAQ!");
					}
				} else {
					this.noPermission(sender);
				}

			}
			//-------------Update--------------------


			//--------------Info----------------------
			else if(args.length == 1 && (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("about"))) {
				sender.sendMessage(ChatColor.DARK_RED + "-----" + ChatColor.BOLD + "FAQ Plugin Information" + ChatColor.RESET + ChatColor.DARK_RED + "----");
				sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Version: " + ChatColor.RESET + ChatColor.GRAY + pdfFile.getVersion());
				sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Author: " + ChatColor.RESET + ChatColor.GRAY + pdfFile.getAuthors().toString().replace("[", "").replace("]", ""));
				sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Development Website: " + ChatColor.RESET + ChatColor.GRAY + pdfFile.getWebsite());

				if(liveversion1 > version1){  
					if(criticalupdate.equalsIgnoreCase("false")) {
						sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Latest Version: " + ChatColor.RESET + ChatColor.GRAY + liveversion1); 
					} else if(criticalupdate.equalsIgnoreCase("true")) {
						sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "CRITICAL UPDATE AVAILABLE!");
						sender.sendMessage(ChatColor.DARK_RED + "Current available version: "+ ChatColor.GRAY + liveversion1);
						sender.sendMessage("");
						sender.sendMessage(ChatColor.GRAY + "The newer version contains fixes for dangerous bugs!");
						sender.sendMessage(ChatColor.GRAY + "Please update imediately!");
					}
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "You have the latest version!"); 
				}
			}
			//-----------Info end------------------


			//---------Reload-----------------------
			else if(args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				if(sender.hasPermission("FAQ.admin")) {
					// Checks the file on disk, not the config held in memory, to choose between
					// reloading the file and creating it first.
					File f = new File(this.getDataFolder(), "config.yml");
					if(f.exists()) {

						this.reloadConfig();
						answers = this.getConfig().getStringList("General.Messages");
						sender.sendMessage(ChatColor.DARK_RED + "Configuration File Reloaded!");
						this.getLogger().info("Player: " + sender.getName() + " reloaded the configuration file.");
					} else {
						this.getLogger().info("Player: " + sender.getName() + " attempted to reload the configuration file.");
						this.getLogger().info("No configuration file exists.");
						sender.sendMessage(ChatColor.DARK_RED + "Configuration File Not Found! " + ChatColor.GRAY + "Creating one for you now...");
						this.getLogger().info("Creating one now at /plugins/FAQ/config.yml");	
						// Writes the defaults to disk, and the reloadConfig that follows reads
						// them back, so the sender ends with a loaded file either way.
						this.createConfig();
						sender.sendMessage(ChatColor.DARK_RED + "Configuration File: "  + ChatColor.GRAY + "Created. Now Loading.");
						this.reloadConfig();
						sender.sendMessage(ChatColor.DARK_RED + "Configuration File: "  + ChatColor.GRAY + "Loaded and Ready to Use!");
						this.getLogger().info("Created and ready to use!");


					}
				} else {
					this.noPermission(sender);
				}
			}
			//---------Reload----------------------



			//---------Config------------------------
			else if(args.length == 1 && args[0].equalsIgnoreCase("config")) {
				if(sender.hasPermission("FAQ.admin")){
					sender.sendMessage(ChatColor.DARK_RED + "-----" + ChatColor.BOLD + "FAQ Config Managment" + ChatColor.RESET + ChatColor.DARK_RED + "----");
					sender.sendMessage(ChatColor.DARK_RED + "/FAQ config delete " + ChatColor.RESET + ChatColor.GRAY + "Removes the configuration file!");
					sender.sendMessage("");
					sender.sendMessage(ChatColor.RED + "Use these commands with caution! It is also highly recommended that you backup your configuration file before modifying it with these commands.");

			
				}else {
					this.noPermission(sender);
				}
				
			}
			
			else if(args.length == 2 && args[0].equalsIgnoreCase("config") && args[1].equalsIgnoreCase("delete")) {
				if(sender.hasPermission("FAQ.admin")){
					sender.sendMessage(ChatColor.DARK_RED + "FAQ Config Managment: " + ChatColor.GRAY + "Removing the configuration..."); 
					File f = new File(this.getDataFolder(), "config.yml");
					// File.delete returns false when the file is missing or can't be removed, and
					// both cases give the same failure message.
					if(f.delete()) {
						sender.sendMessage(ChatColor.DARK_RED + "FAQ Config Managment: " + ChatColor.GRAY + "Configuration file removed!");
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "FAQ Config Managment: " + ChatColor.GRAY + "Could not remove the configuration file!");
					}
					sender.sendMessage(ChatColor.DARK_RED + "FAQ Config Managment: " + ChatColor.GRAY + "Type " + ChatColor.DARK_GREEN + "/faq reload " + ChatColor.GRAY + "to re-create the configuration file."); 
					// Reloads after the delete, so the values from the removed file are no longer
					// held in memory. The sender is told to run /faq reload to write a new file.
					this.reloadConfig();
				}else {
					this.noPermission(sender);
				}
				
			}
			//---------Config------------------------


			//----------Add------------------------------
			else if( (args.length == 1 && args[0].equalsIgnoreCase("add")) || (  args.length > 1 && args[0].equalsIgnoreCase("add")   )) {
				if(sender.hasPermission("FAQ.admin")){

					if(args.length == 1) {
						sender.sendMessage(ChatColor.DARK_RED + "Incorrect Usage: " + ChatColor.GRAY + "/faq add <MESSAGE>");
					} else {         

						File f = new File(this.getDataFolder(), "config.yml");
						if(f.exists()) {

							int start = 2;
							StringBuilder builder = new StringBuilder();
							for(int i = start; i < args.length; i++)
							{
								// Each word after the first gets a trailing space. For "/faq add
								// How to join" the builder holds "to join ", and the stored entry
								// becomes "How to join " with the trailing space kept.
								builder.append(args[i] + " ");
							}
							String msg = builder.toString();
							msg = args[1] + " " + msg;
							answers.add(msg);
							this.getConfig().set("General.Messages", answers);
							sender.sendMessage(ChatColor.DARK_RED + "Message added to config!");
							// Saves the whole in-memory config, including the list set just above,
							// to config.yml.
							this.saveConfig();
							sender.sendMessage(ChatColor.DARK_RED + "Configuration File Reloaded!");



						}
						else {
							sender.sendMessage(ChatColor.DARK_RED + "Configuration File Not Found! ");
							sender.sendMessage(ChatColor.GRAY + "Type " + ChatColor.DARK_GREEN + "/faq reload" + ChatColor.GRAY + " to create one.");

						}
					}
				}else {
					this.noPermission(sender);
				}

			}	
			//---------Add-------------------------------



			//--------Remove------------------------------
			else if( (args.length == 1 && args[0].equalsIgnoreCase("remove")) || (  args.length > 1 && args[0].equalsIgnoreCase("remove")   )  || args[0].equalsIgnoreCase("delete")) {
				if(sender.hasPermission("FAQ.admin")){

					if(args.length == 1) {
						sender.sendMessage(ChatColor.DARK_RED + "Incorrect Usage: " + ChatColor.GRAY + "/faq remove <MESSAGE>");
					} else {         

						File f = new File(this.getDataFolder(), "config.yml");
						if(f.exists()) {
							int LineNumber;
							try {
								// IDs are 1-based as shown by /faq list. "/faq remove 2" removes
								// index 1, and every later entry moves down one ID.
								LineNumber = Integer.parseInt(args[1]); 
								LineNumber -=1;
								// LineNumber is an int, so this removes by index, not by matching
								// text. A bad number or an index out of range returns before
								// anything is saved.
								answers.remove(LineNumber);
							} catch (NumberFormatException | IndexOutOfBoundsException e) {
								sender.sendMessage(ChatColor.DARK_RED + "Could not find ID " + args[1]);
								sender.sendMessage(ChatColor.GRAY + "Make sure it exists in the config file!");
								return true;
							}
							this.getConfig().set("General.Messages", answers);
							// Turned back into the 1-based ID the sender typed, for the
							// confirmation message.
							LineNumber +=1;

							sender.sendMessage(ChatColor.DARK_RED + "Message " + ChatColor.DARK_GREEN + LineNumber + ChatColor.DARK_RED  + " removed from config!");
							this.saveConfig();
							sender.sendMessage(ChatColor.DARK_RED + "Changes Saved.");



						}
						else {
							sender.sendMessage(ChatColor.DARK_RED + "Configuration File Not Found! ");
							sender.sendMessage(ChatColor.GRAY + "Type " + ChatColor.DARK_GREEN + "/faq reload" + ChatColor.GRAY + " to create one.");

						}
					}
				}else {
					this.noPermission(sender);
				}	    	

			}	
			//--------Remove------------------------------


			//---------Send------------------------------- 
			else if(args.length == 1 && args[0].equalsIgnoreCase("send")) {
				// Shown without a permission check, because no answer is sent.
				sender.sendMessage(ChatColor.DARK_RED + "Incorrect Usage: " + ChatColor.GRAY + "/faq send <ID>");
			}
			else if(args.length == 2 && args[0].equalsIgnoreCase("send")) { 
				if(sender.hasPermission("FAQ.admin")) {
					try {
						// Same 1-based ID as /faq list: "/faq send 3" makes the player say
						// answers.get(2) in public chat. An ID that is no number is not found.
						int id = Integer.parseInt(args[1]);
						id -=1;
						// Makes the player send the stored entry in public chat as if they had
						// typed it.
						player.chat(answers.get(id));
					} catch (ArrayIndexOutOfBoundsException e) {
						this.getLogger().info("--ERROR--");
						this.getLogger().info(this.getClass().getName());
						e.printStackTrace();
						this.getLogger().info("--ERROR--");
						sender.sendMessage(ChatColor.DARK_RED + "Could not find ID " + args[1]);
						sender.sendMessage(ChatColor.GRAY + "Make sure it exists in the config file!");
					} catch (IndexOutOfBoundsException | NumberFormatException e) {
						this.getLogger().info("--ERROR--");
						this.getLogger().info(this.getClass().getName());
						e.printStackTrace();
						this.getLogger().info("--ERROR--");
						sender.sendMessage(ChatColor.DARK_RED + "Could not find ID " + args[1]);
						sender.sendMessage(ChatColor.GRAY + "Make sure it exists in the config file!");
					} catch (Exception e) {
						this.getLogger().info("--ERROR--");
						this.getLogger().info(this.getClass().getName());
						e.printStackTrace();
						this.getLogger().info("--ERROR--");
						sender.sendMessage(ChatColor.DARK_RED + "Error: " + this.getClass().getName());
						e.printStackTrace();
					}

				} else {
					this.noPermission(sender);
				}

			}
			//--------Send------------------------------- 


			//--------List------------------------------- 
			else if(args.length == 1 && args[0].equalsIgnoreCase("list")) {
				if(sender.hasPermission("FAQ.admin")) { 
					sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "-----FAQ: List of Messages----");
					// x is the 0-based list index and y the 1-based ID shown, which is the same ID
					// that send and remove accept.
					int x = 0;	
					int msgsize = 0;
					try {
						// If reading the size throws, msgsize stays 0, so no entries are listed
						// under the error message.
						msgsize = this.getConfig().getList("General.Messages").size();    
					} catch (Exception e) {
						sender.sendMessage("");
						sender.sendMessage(ChatColor.DARK_RED + "Error when trying to read config.");
						sender.sendMessage(ChatColor.GRAY + "Try typing /faq reload");
					}

					while(x < msgsize ) {
						int y = x +1;
						// msgsize comes from the config while the text comes from answers. Both
						// are read from General.Messages in the same call.
						sender.sendMessage(ChatColor.DARK_RED + "[" + y + "] " + ChatColor.GRAY + answers.get(x));
						x += 1;
					}
				} else {
					this.noPermission(sender);
				} }
			//-------List---------------------------------------
			else {
				sender.sendMessage(ChatColor.DARK_RED + "[FAQ] " + ChatColor.GRAY + "Can't seem to find that command! Try typing " + ChatColor.DARK_GREEN + "/faq help");
			} 
		}
		// Every /faq command sends its own reply, so the server adds no usage text.
		return true; 
	}
	/**
	 * Registers defaults and, through copyDefaults(true), makes saveConfig write any missing keys
	 * into config.yml, so values already in the file stay and only absent keys are filled.
	 */
	public void createConfig() { 
		PluginDescriptionFile pdfFile = this.getDescription();

		FileConfiguration config = this.getConfig();
		List<String> listOne = new ArrayList<String>();

		listOne.add("This is the first message.");
		listOne.add("This is the second message!");
		listOne.add("You can make these messages longer than the minecraft chat limit!");
		listOne.add("Great for having long answers that would take forever to type out!");



		// Records the plugin version that created the file in the config header.
		config.options().header(
				"FAQ Configuration File\n" +
						"Configuration File Created Using Version: " + pdfFile.getVersion() + "\n"
				); 
		config.options().copyHeader();






		config.addDefault("Settings.RandomText", "This is a string");
		config.addDefault("Settings.Int", 1);
		config.addDefault("Settings.Boolean", true);
		// The four sample answers become the starting FAQ list, with IDs 1 to 4, when config.yml
		// has no General.Messages yet.
		config.addDefault("General.Messages", listOne);





	 
		config.options().copyDefaults(true);
		saveConfig();
	}


	/**
	 * Shared denial reply for every branch that checks FAQ.admin. It also logs the sender's name
	 * to the console.
	 */
	public void noPermission(CommandSender sender) { 
		sender.sendMessage(ChatColor.DARK_RED + "[FAQ] " + ChatColor.GRAY + "You do not have permissions to do that!"); 
		this.getLogger().info(sender.getName() + " didn't have permissions to use a FAQ command.");
	}
}
