// Stand-in for the Bukkit API: how a configuration file is saved.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	String header;
	boolean copyHeader = true;
	boolean copyDefaults;

	// Written as "# " comment lines on top of the file
	public FileConfigurationOptions header(String header) {
		this.header = header;
		return this;
	}

	public boolean copyHeader() {
		return copyHeader;
	}

	// When true, saving writes each default whose key is missing
	public FileConfigurationOptions copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}
}
