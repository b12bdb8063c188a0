// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of the plugin.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public final class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    /**
     * Nothing is checked here; Bukkit rejects a plugin.yml without name, main or version.
     */
    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public List<String> getAuthors() {
        return (List<String>) yaml.getOrDefault("authors", List.of());
    }

    public Map<String, Object> getCommands() {
        return (Map<String, Object>) yaml.getOrDefault("commands", Map.of());
    }

    /**
     * The default of a permission: true, false, op or not op; op when plugin.yml does not declare it.
     */
    public String permissionDefault(String permission) {
        Map<String, Object> permissions = (Map<String, Object>) yaml.getOrDefault("permissions", Map.of());
        Object declared = ((Map<String, Object>) permissions.getOrDefault(permission, Map.of())).get("default");
        return declared == null ? "op" : declared.toString();
    }
}
