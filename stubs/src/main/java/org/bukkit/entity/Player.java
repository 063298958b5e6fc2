// Stand-in for the Bukkit API: a player on the server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	// Says the text in public chat; a text starting with "/" runs as a command
	void chat(String message);
}
