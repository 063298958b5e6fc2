// Stand-in for the Bukkit API: a plug-in's plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream stream) {
		yml = new Yaml().load(stream);
	}

	public String getName() {
		return string("name");
	}

	public String getVersion() {
		return string("version");
	}

	public String getMain() {
		return string("main");
	}

	public String getWebsite() {
		return string("website");
	}

	// "author" followed by the "authors" list
	public List<String> getAuthors() {
		List<String> authors = new ArrayList<>();
		if (yml.get("author") != null) {
			authors.add(string("author"));
		}
		if (yml.get("authors") instanceof List) {
			for (Object author : (List<?>) yml.get("authors")) {
				authors.add(String.valueOf(author));
			}
		}
		return authors;
	}

	// Each command's name with its settings, such as "usage"
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
	}

	// YAML reads "1.0" as a number, so every value is turned back into text
	private String string(String key) {
		Object value = yml.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
