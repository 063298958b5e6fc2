// Stand-in for the server that loads a plug-in: it loads one plug-in jar as a server does, then
// takes the lines one player types on standard input. "/..." runs a command, anything else is
// public chat. As CONSOLE, the lines are typed on the server console instead. What the sender is
// sent and the log are printed on standard output.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final Map<String, Command> commands = new HashMap<>();
	private final PrintStream out;
	private JavaPlugin plugin;

	private Server(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: java -jar stubs.jar <plug-in jar> <player name> [permission ...]");
			System.exit(2);
		}
		run(new File(args[0]), new File("."), new InputStreamReader(System.in), System.out,
				args[1], Arrays.copyOfRange(args, 2, args.length));
	}

	// Loads the plug-in (a jar or a folder of classes) with its data folder plugins/<name> under
	// root, enables it, runs each line the player types and disables it at the end of input
	public static void run(File pluginFile, File root, Reader in, PrintStream out, String name, String... permissions)
			throws Exception {
		Server server = new Server(out);
		server.load(pluginFile, root);
		Sender sender = name.equals("CONSOLE") ? server.new Console() : server.new OnlinePlayer(name, List.of(permissions));
		BufferedReader reader = new BufferedReader(in);
		for (String line; (line = reader.readLine()) != null;) {
			sender.type(line);
		}
		server.plugin.onDisable();
	}

	private void load(File pluginFile, File root) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream yml = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(yml);
		}
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			String usage = String.valueOf(entry.getValue().getOrDefault("usage", "/" + entry.getKey()));
			commands.put(entry.getKey().toLowerCase(), new Command(entry.getKey(), usage));
		}
		plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(root, "plugins/" + description.getName()), out);
		plugin.onEnable();
	}

	private abstract class Sender implements CommandSender {
		// One line typed by this sender
		abstract void type(String line);

		// Printed without the colour codes
		@Override
		public void sendMessage(String message) {
			out.println(message.replaceAll("\u00A7[0-9a-fk-or]", ""));
		}

		// Label and arguments go to the plug-in; when it returns false the sender gets the usage
		void dispatch(String line) {
			String[] words = line.split(" ");
			Command command = commands.get(words[0].toLowerCase());
			if (command == null) {
				sendMessage("Unknown command");
				return;
			}
			try {
				if (!plugin.onCommand(this, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
					for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
						sendMessage(usage);
					}
				}
			} catch (RuntimeException e) {
				plugin.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
				sendMessage("An internal error occurred while attempting to perform this command");
			}
		}
	}

	// The server console: not a player, holds every permission, and each line is a command
	private class Console extends Sender {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		void type(String line) {
			dispatch(line.startsWith("/") ? line.substring(1) : line);
		}
	}

	private class OnlinePlayer extends Sender implements Player {
		private final String name;
		private final List<String> permissions;

		OnlinePlayer(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean hasPermission(String permission) {
			return permissions.contains(permission);
		}

		@Override
		void type(String line) {
			chat(line);
		}

		@Override
		public void chat(String message) {
			if (message.startsWith("/")) {
				dispatch(message.substring(1));
			} else {
				out.println("<" + name + "> " + message);
			}
		}
	}
}
