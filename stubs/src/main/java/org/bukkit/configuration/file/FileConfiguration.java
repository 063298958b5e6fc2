// Stand-in for the Bukkit API: a YAML configuration file, read and written with SnakeYAML.
// Dotted paths such as "General.Messages" are nested sections; reads fall back to the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	/**
	 * A null value is stored as is here, whereas Bukkit's set removes the key at that path; save
	 * would then write a YAML null.
	 */
	public void set(String path, Object value) {
		put(values, path, value);
	}

	// Null when the path holds no list
	public List<?> getList(String path) {
		// A value at the path that is not a list gives null here, whereas Bukkit returns the
		// default list in that case.
		Object value = find(values, path);
		if (value == null) {
			value = find(defaults, path);
		}
		return value instanceof List ? (List<?>) value : null;
	}

	// A new list, empty when the path holds no list
	public List<String> getStringList(String path) {
		List<String> strings = new ArrayList<>();
		List<?> list = getList(path);
		if (list != null) {
			for (Object item : list) {
				strings.add(String.valueOf(item));
			}
		}
		return strings;
	}

	// Leading "#" lines become the header, the rest is YAML
	@SuppressWarnings("unchecked")
	public void load(File file) throws IOException {
		String text = Files.readString(file.toPath());
		StringBuilder header = new StringBuilder();
		for (String line : text.split("\n")) {
			if (!line.startsWith("#")) {
				break;
			}
			header.append(line.replaceFirst("^# ?", "")).append('\n');
		}
		if (header.length() > 0) {
			options.header(header.toString());
		}
		Object data = new Yaml().load(text);
		if (data instanceof Map) {
			values.putAll((Map<String, Object>) data);
		}
	}

	public void save(File file) throws IOException {
		if (options.copyDefaults) {
			copyMissing(defaults, values);
		}
		StringBuilder text = new StringBuilder();
		if (options.copyHeader() && options.header != null) {
			for (String line : options.header.split("\n")) {
				text.append("# ").append(line).append('\n');
			}
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		text.append(new Yaml(dumper).dump(values));
		Files.writeString(file.toPath(), text);
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> root, String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		section.put(keys[keys.length - 1], value);
	}

	private static Object find(Map<String, Object> root, String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	// Copies each default whose key is missing, section by section, keeping the values already there
	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object have = into.get(entry.getKey());
			if (have == null && entry.getValue() instanceof Map) {
				have = new LinkedHashMap<String, Object>();
				into.put(entry.getKey(), have);
			}
			if (have instanceof Map && entry.getValue() instanceof Map) {
				copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) have);
			} else if (have == null) {
				into.put(entry.getKey(), entry.getValue());
			}
		}
	}
}
