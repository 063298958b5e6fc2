/*
 * Runs the FAQ plug-in end to end through stubs.Server: each session loads the compiled classes
 * with plugin.yml, enables the plug-in under a temporary root, types the given lines, disables it
 * at end of input and returns all that was printed. Sessions within one test share only the
 * config.yml left on disk.
 */
package com.bridavan;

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

import stubs.Server;

// Each job through the server stand-in loading this part's plugin.yml and Main
class MainTest {
	/**
	 * JUnit gives this instance field a new folder for each test, so config.yml carries over
	 * between sessions of one test only.
	 */
	@TempDir
	File root;

	// What the player is sent and the log, for the lines the player types; Steve holds FAQ.admin
	private String session(String player, String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The path is relative to the working directory, so the build must have compiled the
		// plug-in and its plugin.yml there first; with no lines the session only enables and
		// disables.
		Server.run(new File("target/classes"), root, new StringReader(String.join("\n", lines)),
				new PrintStream(out, true), player, player.equals("Steve") ? new String[] { "FAQ.admin" } : new String[0]);
		return out.toString();
	}

	private Path config() {
		return root.toPath().resolve("plugins/FAQ/config.yml");
	}

	@Test
	void enableWritesDefaultsAndKeepsEditedMessages() throws Exception {
		assertTrue(session("Steve").contains("[FAQ] FAQ version 1.0 has been enabled!\n"));
		String written = Files.readString(config());
		assertTrue(written.startsWith("# FAQ Configuration File\n# Configuration File Created Using Version: 1.0\n"));
		assertTrue(written.contains("RandomText: This is a string") && written.contains("- Great for having long answers"));

		// The next enable must keep this edit, so enabling only fills in missing defaults rather
		// than rewriting the message list.
		Files.writeString(config(), written.replace("This is the first message.", "Edited answer"));
		session("Steve");
		assertTrue(Files.readString(config()).contains("- Edited answer\n  - This is the second message!"));
	}

	@Test
	void disableAtEndOfInput() throws Exception {
		// Server.run calls onDisable after the last line is read, so this is the final output.
		assertTrue(session("Alex").endsWith("[FAQ] FAQ version 1.0 has been disabled!\n"));
	}

	@Test
	void faqPointsToHelp() throws Exception {
		String out = session("Alex", "/faq");
		// A false return from onCommand would make dispatch print the plugin.yml usage, so
		// "Usage:" must be absent for a bare /faq.
		assertTrue(out.contains("[FAQ] Type /faq help for a list of commands.\n") && !out.contains("Usage:"));
	}

	@Test
	void helpOnlyForAdmins() throws Exception {
		assertTrue(session("Steve", "/faq help").contains("-----FAQ Help Page----\n/faq info - Shows information about FAQ."));
		String refused = session("Alex", "/faq help");
		assertTrue(refused.contains("[FAQ] You do not have permissions to do that!\n"));
		assertTrue(refused.contains("[FAQ] Alex didn't have permissions to use a FAQ command.\n"));
		assertFalse(refused.contains("Help Page"));
		// Console takes the line without a leading slash and grants every permission.
		assertTrue(session("CONSOLE", "faq help").contains("-----FAQ Help Page----\n"));
	}

	@Test
	void infoAndAboutShowPluginYml() throws Exception {
		String page = "Version: 1.0\nAuthor: bridavan\nDevelopment Website: http://www.updates.example\n";
		String out = session("Alex", "/faq info", "/faq about");
		// The page found at two different offsets proves that info and about each print it.
		assertTrue(out.indexOf(page) < out.lastIndexOf(page));
	}

	@Test
	void listNumbersTheMessages() throws Exception {
		assertTrue(session("Steve", "/faq list").contains("[1] This is the first message.\n[2] This is the second message!\n"
				+ "[3] You can make these messages longer than the minecraft chat limit!\n[4] Great"));
	}

	@Test
	void sendSaysTheMessageInChat() throws Exception {
		String out = session("Steve", "/faq send 2", "/faq send", "/faq send 9");
		// Player.chat prints plain text as "<name> message", the form a public chat line takes.
		assertTrue(out.contains("<Steve> This is the second message!\n"));
		assertTrue(out.contains("Incorrect Usage: /faq send <ID>\n"));
		assertTrue(out.contains("Could not find ID 9\n"));
		assertFalse(session("Alex", "/faq send 2").contains("<Alex>"));
	}

	@Test
	void configDeleteAndReloadRecreatesTheFile() throws Exception {
		String out = session("Steve", "/faq config", "/faq config delete");
		assertTrue(out.contains("/FAQ config delete Removes the configuration file!\n"));
		assertFalse(Files.exists(config()));

		// Enabling this new session writes config.yml again, so it is deleted once more before
		// /faq reload finds it missing.
		out = session("Steve", "/faq config delete", "/faq reload");
		assertTrue(out.contains("Configuration File Not Found! Creating one for you now...\n"));
		assertTrue(Files.readString(config()).contains("- This is the first message."));
	}

	@Test
	void unknownSubcommand() throws Exception {
		assertTrue(session("Alex", "/faq nothing").contains("Can't seem to find that command! Try typing /faq help\n"));
	}
}
