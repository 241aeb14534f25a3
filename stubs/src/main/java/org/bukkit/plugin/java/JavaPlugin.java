// Stand-in for Bukkit's JavaPlugin: a plugin's data folder plugins/<name>/, its logger and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server's loader with the name from plugin.yml. */
    public void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Read once; keys that config.yml lacks come from the bundled one. */
    public FileConfiguration getConfig() {
        if (config == null) {
            File file = new File(dataFolder, "config.yml");
            try {
                // An unreadable config.yml throws here, whereas Bukkit logs the error and gives an
                // empty configuration.
                config = new FileConfiguration(Server.yaml(file.exists() ? new FileInputStream(file) : null),
                        Server.yaml(bundledConfig()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            try (InputStream in = bundledConfig()) {
                dataFolder.mkdirs();
                // A missing bundled config.yml throws NullPointerException here; Bukkit throws
                // IllegalArgumentException instead.
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private InputStream bundledConfig() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }
}
