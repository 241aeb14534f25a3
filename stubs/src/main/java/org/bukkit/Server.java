// Stand-in for the Minecraft server: loads plugins by their plugin.yml, ticks the scheduler 20 times a second
// and takes console lines (join NAME, NAME /COMMAND ARGS..., look NAME, stop). No real server is rebuilt here.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, Player> players = new LinkedHashMap<>();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final File pluginsFolder;
    private final PrintStream out;

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        // Each new Server replaces the one Bukkit returns; Bukkit.setServer refuses a second
        // server with UnsupportedOperationException.
        Bukkit.server = this;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Exact, case-sensitive name lookup here, unlike Bukkit's getPlayer, which also matches an
     * online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** Loads the plugin whose plugin.yml the class loader holds, and enables it. */
    public void load(ClassLoader loader) throws Exception {
        Map<?, ?> description = yaml(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        for (Object command : declared == null ? List.of() : declared.keySet()) {
            // Only the command names are registered; aliases given in plugin.yml are ignored here,
            // unlike Bukkit.
            commands.put(command.toString().toLowerCase(), new PluginCommand(command.toString()));
        }
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Handles one console line other than stop; what it shows is printed. */
    public void console(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (words.length == 2 && words[0].equals("join")) {
            Player player = new Player(words[1], scoreboardManager.getMainScoreboard(), out);
            players.put(player.getName(), player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words.length == 2 && words[0].equals("look")) {
            out.println(look(words[1]));
        } else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0])) {
            Player player = players.get(words[0]);
            String label = words[1].substring(1);
            PluginCommand command = getPluginCommand(label);
            if (command == null) {
                player.sendMessage("Unknown command: " + label);
            } else {
                command.execute(player, label, Arrays.copyOfRange(words, 2, words.length));
            }
        } else {
            out.println("Unknown line; try join NAME, NAME /COMMAND, look NAME or stop");
        }
    }

    /** What the player's sidebar shows: the title, then each entry, highest score first. */
    public String look(String name) {
        Objective sidebar = players.get(name).getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        return name + (sidebar == null ? " sees no sidebar" : " sees " + sidebar);
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    public static Map<?, ?> yaml(InputStream in) throws IOException {
        if (in == null) {
            return Map.of();
        }
        try (in) {
            Map<?, ?> map = new Yaml().load(in);
            return map == null ? Map.of() : map;
        }
    }

    /** Run in a folder: loads every jar in plugins/, then ticks and reads console lines until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out);
        File[] jars = server.pluginsFolder.listFiles((folder, file) -> file.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        System.out.println("Server started; console lines: join NAME, NAME /COMMAND ARGS..., look NAME, stop");
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            synchronized (server) {
                server.scheduler.tick();
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            synchronized (server) {
                try {
                    server.console(line);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (server) {
            server.stop();
        }
        ticker.shutdownNow();
    }
}
