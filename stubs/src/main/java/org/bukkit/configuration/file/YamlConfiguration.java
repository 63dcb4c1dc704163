// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A FileConfiguration read and written as UTF-8 YAML by snakeyaml. */
public class YamlConfiguration extends FileConfiguration {

    @Override
    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object data = new Yaml().load(reader);
            if (data != null && !(data instanceof Map)) {
                throw new InvalidConfigurationException(file + " is not a YAML map");
            }
            // Nested sections stay plain maps in this stub, unlike Bukkit, which builds
            // ConfigurationSection objects from them; an empty file gives an empty root in both.
            root = data == null ? new LinkedHashMap<>() : (Map<String, Object>) withStringKeys(data);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
    }

    /** Keys such as 1 in punishments.admitted.1 are found by their text, as Bukkit does. */
    private static Object withStringKeys(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> section = new LinkedHashMap<>();
        ((Map<?, ?>) node).forEach((key, value) -> section.put(String.valueOf(key), withStringKeys(value)));
        return section;
    }

    @Override
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
