// Stand-in for the Bukkit API: the chat colours and formats that the plug-in uses.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), DARK_RED('4'), GOLD('6'), GRAY('7'), RED('c'), WHITE('f'), BOLD('l'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	// The formatting code that a chat client reads: the section sign and the colour's character
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
