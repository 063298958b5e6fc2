// Stand-in for the Bukkit API: the base class of a plug-in, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	// Called by the server before onEnable; log lines read "[name] message"
	public final void init(PluginDescriptionFile description, File dataFolder, PrintStream log) {
		this.description = description;
		this.dataFolder = dataFolder;
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				log.println("[" + description.getName() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(log);
				}
			}

			@Override
			public void flush() {
				log.flush();
			}

			@Override
			public void close() {
				flush();
			}
		});
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	// Read from config.yml on first use
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	// A fresh config from config.yml, empty when the file is gone
	public void reloadConfig() {
		config = new FileConfiguration();
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			try {
				config.load(file);
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Could not load " + file, e);
			}
		}
	}

	public void saveConfig() {
		File file = new File(dataFolder, "config.yml");
		dataFolder.mkdirs();
		try {
			getConfig().save(file);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + file, e);
		}
	}

	public abstract void onEnable();

	public abstract void onDisable();

	// False sends the command's usage to the sender
	public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
