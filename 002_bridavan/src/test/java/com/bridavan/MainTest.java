/*
 * Runs the 1.1 FAQ plug-in end to end through stubs.Server, with one enable, the typed lines and a
 * disable per session, and only config.yml on disk shared between the sessions of a test. Beyond
 * the 1.0 commands it covers add, remove and delete, which edit the saved message list, and the
 * update check, whose result shows on enable and in /faq, info and update. The check is pointed at
 * a local UpdateServer through the JVM proxy properties, and the version file it serves is
 * rewritten between sessions to reach each answer.
 */
package com.bridavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.Server;
import stubs.UpdateServer;

// Each job through the server stand-in loading this part's plugin.yml and Main
class MainTest {
	@TempDir
	File root;

	// What the player is sent and the log, for the lines the player types; Steve holds FAQ.admin
	private String session(String player, String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Needs the plug-in and its plugin.yml built into target/classes under the working
		// directory; JUnit gives root a new folder per test.
		Server.run(new File("target/classes"), root, new StringReader(String.join("\n", lines)),
				new PrintStream(out, true), player, player.equals("Steve") ? new String[] { "FAQ.admin" } : new String[0]);
		return out.toString();
	}

	private Path config() {
		return root.toPath().resolve("plugins/FAQ/config.yml");
	}

	@Test
	void enableWritesDefaultsAndKeepsEditedMessages() throws Exception {
		assertTrue(session("Steve").contains("[FAQ] FAQ version 1.1 has been enabled!\n"));
		String written = Files.readString(config());
		assertTrue(written.startsWith("# FAQ Configuration File\n# Configuration File Created Using Version: 1.1\n"));
		assertTrue(written.contains("Boolean: true") && written.contains("- Great for having long answers"));

		Files.writeString(config(), written.replace("This is the first message.", "Edited answer"));
		session("Steve");
		assertTrue(Files.readString(config()).contains("- Edited answer\n  - This is the second message!"));
	}

	@Test
	void disableAtEndOfInput() throws Exception {
		assertTrue(session("Alex").endsWith("[FAQ] FAQ version 1.1 has been disabled!\n"));
	}

	@Test
	void faqPointsToHelp() throws Exception {
		String out = session("Alex", "/faq");
		assertTrue(out.contains("[FAQ] Type /faq help for a list of commands.\n") && !out.contains("Usage:"));
	}

	@Test
	void updateCheckThroughTheProxySetting() throws Exception {
		// This runs before the proxy is set and before the version file exists, so the check
		// cannot succeed, yet the plug-in still enables.
		assertTrue(session("Steve").contains("[FAQ] Unable to check for new update.\n"));
		Path file = root.toPath().resolve("www/data/BukkitDev/FAQ/FAQ-CurrentVersion.txt");
		Files.createDirectories(file.getParent());
		// Port 0 takes a free port, read back from the server address; the handler maps only the
		// request path onto the www folder, whatever host was asked for.
		HttpServer server = UpdateServer.start(root.toPath().resolve("www").toFile(), 0);
		// System properties are shared by the whole JVM, so the previous values are kept here and
		// put back in the finally block for later tests.
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		// With http.proxyHost and http.proxyPort set, Java's HTTP connections send each request to
		// this local server as a proxy, so the update check is answered from
		// www/data/BukkitDev/FAQ/FAQ-CurrentVersion.txt.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// The first line is the available version and the second whether the update is
			// critical.
			Files.writeString(file, "1.2\nfalse\n");
			String out = session("Steve", "/faq", "/faq info", "/faq update");
			assertTrue(out.contains("[FAQ] The current version available is 1.2 you have 1.1\n"));
			// Splitting with limit -1 keeps trailing empty parts, so text holding the line three
			// times, even at its very end, gives four parts: one print each for /faq, info and
			// update.
			assertEquals(3, out.split("Latest Version: 1.2\n", -1).length - 1);

			Files.writeString(file, "1.5\ntrue\n");
			out = session("Steve", "/faq update");
			assertTrue(out.contains("[FAQ] A CRITICAL UPDATE of FAQ is available!\n"));
			assertTrue(out.contains("CRITICAL UPDATE AVAILABLE!\nCurrent available version: 1.5\n"));

			Files.writeString(file, "1.1\nfalse\n");
			out = session("Steve", "/faq update");
			assertTrue(out.contains("[FAQ] FAQ is up to date!\n") && out.contains("You have the latest version of FAQ!\n"));

			// A version that is no number, or no flag line, still lets the plug-in start
			Files.writeString(file, "soon\nfalse\n");
			assertTrue(session("Steve").contains("[FAQ] Unable to check for new update.\n"));
			Files.writeString(file, "1.5\n");
			assertTrue(session("Steve", "/faq").contains("[FAQ] FAQ was created by bridavan\n"));
		} finally {
			server.stop(0);
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
		}
	}

	private static void restore(String key, String value) {
		// System.setProperty rejects a null value, so a property that was unset beforehand is
		// cleared instead.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	@Test
	void helpOnlyForAdmins() throws Exception {
		assertTrue(session("Steve", "/faq help").contains("/faq add <Text> - Will add the message to the FAQ list.\n"));
		String refused = session("Alex", "/faq help", "/faq update");
		// Alex lacks FAQ.admin, so neither the help page nor the update answer may appear.
		assertFalse(refused.contains("Help Page") || refused.contains("latest version"));
		assertTrue(refused.contains("[FAQ] Alex didn't have permissions to use a FAQ command.\n"));
		assertTrue(session("CONSOLE", "faq help").contains("-----FAQ Help Page----\n"));
	}

	@Test
	void infoAndAboutShowPluginYml() throws Exception {
		String page = "Version: 1.1\nAuthor: bridavan\nDevelopment Website: http://www.updates.example\nYou have the latest version!\n";
		String out = session("Alex", "/faq info", "/faq about");
		assertTrue(out.indexOf(page) < out.lastIndexOf(page));
	}

	@Test
	void listNumbersTheMessagesOrTellsTheFileIsGone() throws Exception {
		assertTrue(session("Steve", "/faq list").contains("[1] This is the first message.\n[2] This is the second message!\n"));
		// The delete earlier in the same session leaves list with no file, which it reports as a
		// read error.
		assertTrue(session("Steve", "/faq config delete", "/faq list").contains("Error when trying to read config.\n"));
	}

	@Test
	void sendSaysTheMessageInChat() throws Exception {
		String out = session("Steve", "/faq send 2", "/faq send", "/faq send 9");
		assertTrue(out.contains("<Steve> This is the second message!\n"));
		assertTrue(out.contains("Incorrect Usage: /faq send <ID>\n"));
		assertTrue(out.contains("Could not find ID 9\n"));
	}

	@Test
	void addAppendsAndSaves() throws Exception {
		String out = session("Steve", "/faq add Ask an admin", "/faq add", "/faq list");
		// The added text keeps a space after its last word, as "[5] Ask an admin " shows, and that
		// trailing space makes the YAML writer quote the saved item.
		assertTrue(out.contains("Incorrect Usage: /faq add <MESSAGE>\n") && out.contains("[5] Ask an admin \n"));
		assertTrue(Files.readString(config()).contains("  - 'Ask an admin '\n"));
		// Once config.yml is deleted, add reports it missing and, unlike reload, leaves no file
		// behind.
		assertTrue(session("Steve", "/faq config delete", "/faq add Lost").contains("Configuration File Not Found! \n"));
		assertFalse(Files.exists(config()));
	}

	@Test
	void removeAndDeleteTakeTheMessageOut() throws Exception {
		// remove 1 and its alias delete 1 each take out the current first message, so of the four
		// defaults the third and fourth remain, renumbered [1] and [2], and no [3] shows.
		String out = session("Steve", "/faq remove 1", "/faq delete 1", "/faq remove", "/faq list");
		assertTrue(out.contains("Message 1 removed from config!\n") && out.contains("Incorrect Usage: /faq remove <MESSAGE>\n"));
		assertTrue(out.contains("[1] You can make these messages") && !out.contains("[3]"));
		assertFalse(Files.readString(config()).contains("second message"));
		// A non-number and an ID past the end give the same not-found reply.
		out = session("Steve", "/faq remove x", "/faq remove 9");
		assertTrue(out.contains("Could not find ID x\n") && out.contains("Could not find ID 9\n"));
	}

	@Test
	void configDeleteAndReloadRecreatesTheFile() throws Exception {
		String out = session("Steve", "/faq config", "/faq config delete", "/faq reload", "/faq list");
		assertTrue(out.contains("/FAQ config delete Removes the configuration file!\n"));
		assertTrue(out.contains("Configuration File Not Found! Creating one for you now...\n"));
		assertTrue(out.contains("[4] Great for having long answers"));
		assertTrue(Files.readString(config()).contains("- This is the first message."));
	}

	@Test
	void unknownSubcommand() throws Exception {
		assertTrue(session("Alex", "/faq nothing").contains("Can't seem to find that command! Try typing /faq help\n"));
	}
}
