// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plugin.yml says. */
public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream in) {
        // Nothing is checked, so a missing name, main or version reads as the text "null", where
        // Bukkit's constructor throws an InvalidDescriptionException.
        yml = new Yaml().load(in);
    }

    public String getName() {
        return String.valueOf(yml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getWebsite() {
        return (String) yml.get("website");
    }

    /** author first, then authors. */
    public List<String> getAuthors() {
        List<String> authors = list(yml.get("author"));
        authors.addAll(list(yml.get("authors")));
        return authors;
    }

    public List<String> getDepend() {
        return list(yml.get("depend"));
    }

    public List<String> getSoftDepend() {
        return list(yml.get("softdepend"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = yml.get("commands");
        return commands == null ? new LinkedHashMap<>() : (Map<String, Map<String, Object>>) commands;
    }

    /** One value or a list of them, as strings. */
    public static List<String> list(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            ((List<?>) value).forEach(item -> list.add(String.valueOf(item)));
        } else if (value != null) {
            list.add(String.valueOf(value));
        }
        return list;
    }
}
