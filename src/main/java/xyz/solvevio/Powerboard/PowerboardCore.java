/*
 * Shows each player their own sidebar scoreboard, with a title and fifteen lines read from
 * config.yml, filled in through PlaceholderAPI and & colour codes. createBoard builds a fresh
 * board when a player joins or is already online at enable. This same object is also the scheduled
 * Runnable, whose run() rewrites those texts through updateBoard every 20 ticks after a short
 * warm-up. /pbtoggle keeps a list of players whose sidebar is hidden; run() skips them, and
 * toggling back shows objective "b" again. The plugin field, set in onEnable, is how the board
 * methods reach the config, so they rely on onEnable having run first.
 */
package xyz.solvevio.Powerboard;

import java.io.File;
import java.util.ArrayList;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

/**
 * One object is the plugin, the join listener, the /pbtoggle executor and the repeating task, so
 * onEnable hands this same instance to the scheduler, the plugin manager and the command.
 */
public class PowerboardCore extends JavaPlugin implements Listener, Runnable, CommandExecutor {

    /**
     * Every command routed here returns true, so the server never prints usage text, and only
     * pbtoggle has any effect.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("pbtoggle")) {
            // Other senders, such as the console, are refused because the toggle acts on the
            // sender's own scoreboard.
            if (!(sender instanceof Player)) {
                sender.sendMessage(TAG + "Only players can toggle the scoreboard!");
                return true;
            }
            Player player = (Player) sender;
            if (!PBToggle.contains(player)) {
                player.sendMessage(TAG + "The scoreboard is being toggled off!");
                PBToggle.add(player);
                // Clearing the slot keeps the objective, teams and scores on the board, so showing
                // it again needs no rebuild; the texts stay as they were while the player is
                // listed, because run() skips them.
                player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
            } else {
                player.sendMessage(TAG + "The scoreboard is being toggled on!");
                PBToggle.remove(player);
                // Objective "b" exists only on a board made by createBoard; its frozen texts are
                // refreshed by the next run() once the player is off the list.
                player.getScoreboard().getObjective("b").setDisplaySlot(DisplaySlot.SIDEBAR);
            }
        }
        return true;
    }

    /**
     * Unset, and so null, until onEnable assigns it; createBoard and updateBoard read the config
     * through it.
     */
    Plugin plugin;

    /**
     * Players who turned the sidebar off; contains and remove match by Player equality, and
     * onCommand adds a player only when they are not already listed.
     */
    public ArrayList<Player> PBToggle = new ArrayList<>();

    /**
     * ArrayList.remove drops only the first match, so a player added twice through setPBToggle
     * stays listed after one call.
     */
    public void removePBToggle(Player p) {
        this.PBToggle.remove(p);
    }
    /**
     * Unlike onCommand, this adds without a contains check.
     */
    public void setPBToggle(Player p) {
        this.PBToggle.add(p);
    }

    /**
     * Prefixed to every chat and log message this class sends.
     */
    private String TAG = "§9PowerBoard §8» §e";

    /**
     * Warm-up counter for run(): starting at 5, the first five calls raise it to 10, and from the
     * sixth call on it stays at 10 and updates happen every call.
     */
    int ticks = 5;

    public void onEnable() {
        // Delay and period are both 20 ticks, and runTaskTimer runs the task on the main server
        // thread. Scheduling before plugin is set causes no problem, because the first run comes
        // 20 ticks after this method returns.
        Bukkit.getServer().getScheduler().runTaskTimer(this, this, 20L, 20L);

        // The config must exist before any board reads title or line keys from it.
        createConfig();

        plugin = this;
        getServer().getPluginManager().registerEvents(this, this);
        // getPluginCommand returns null when pbtoggle is not declared in the plugin's plugin.yml.
        getServer().getPluginCommand("pbtoggle").setExecutor(this);
        // Players online before enabling, as after a reload, get their board here.
        for (Player online : Bukkit.getOnlinePlayers()) createBoard(online);
    }

    public void onDisable() {
    }

    /**
     * Makes the data folder if needed, and copies the bundled default config.yml only when no file
     * is there yet. Any exception is printed and swallowed, so enabling goes on without it.
     */
    private void createConfig()
    {
        try {
            if (!this.getDataFolder().exists())
                this.getDataFolder().mkdirs();

            File file = new File(this.getDataFolder(), "config.yml");
            if (!file.exists())
            {
                this.getLogger().info(TAG + "§cConfig.yml has not been found, generating it now!");
                this.saveDefaultConfig();
            } else {
                this.getLogger().info(TAG + "§aConfig.yml has been found! Loading...");
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new board for every call, so placeholders resolve per player, and registerNewTeam
     * never meets a name already taken. The new board replaces whatever board the player had.
     */
    public void createBoard(Player player) {
        ScoreboardManager mgr = Bukkit.getScoreboardManager();
        Scoreboard board = mgr.getNewScoreboard();

        Objective objective = board.registerNewObjective("b", "dummy");

        // Keys title and line1 to line15 get player values from PlaceholderAPI first, and & codes
        // are translated afterwards, so for a line "&aCoins: %x%", %x% is replaced and then &a
        // becomes a colour code.
        String Title = plugin.getConfig().getString("title");
        String Titlef = PlaceholderAPI.setPlaceholders(player, Title);
        String Line1 = plugin.getConfig().getString("line1");
        String Line1f = PlaceholderAPI.setPlaceholders(player, Line1);
        String Line2 = plugin.getConfig().getString("line2");
        String Line2f = PlaceholderAPI.setPlaceholders(player, Line2);
        String Line3 = plugin.getConfig().getString("line3");
        String Line3f = PlaceholderAPI.setPlaceholders(player, Line3);
        String Line4 = plugin.getConfig().getString("line4");
        String Line4f = PlaceholderAPI.setPlaceholders(player, Line4);
        String Line5 = plugin.getConfig().getString("line5");
        String Line5f = PlaceholderAPI.setPlaceholders(player, Line5);
        String Line6 = plugin.getConfig().getString("line6");
        String Line6f = PlaceholderAPI.setPlaceholders(player, Line6);
        String Line7 = plugin.getConfig().getString("line7");
        String Line7f = PlaceholderAPI.setPlaceholders(player, Line7);
        String Line8 = plugin.getConfig().getString("line8");
        String Line8f = PlaceholderAPI.setPlaceholders(player, Line8);
        String Line9 = plugin.getConfig().getString("line9");
        String Line9f = PlaceholderAPI.setPlaceholders(player, Line9);
        String Line10 = plugin.getConfig().getString("line10");
        String Line10f = PlaceholderAPI.setPlaceholders(player, Line10);
        String Line11 = plugin.getConfig().getString("line11");
        String Line11f = PlaceholderAPI.setPlaceholders(player, Line11);
        String Line12 = plugin.getConfig().getString("line12");
        String Line12f = PlaceholderAPI.setPlaceholders(player, Line12);
        String Line13 = plugin.getConfig().getString("line13");
        String Line13f = PlaceholderAPI.setPlaceholders(player, Line13);
        String Line14 = plugin.getConfig().getString("line14");
        String Line14f = PlaceholderAPI.setPlaceholders(player, Line14);
        String Line15 = plugin.getConfig().getString("line15");
        String Line15f = PlaceholderAPI.setPlaceholders(player, Line15);

        // /pbtoggle clears and restores this slot, and updateBoard finds the objective again
        // through it.
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(ChatColor.translateAlternateColorCodes('&', Titlef));

        // The names line1 to line15 are the keys updateBoard passes to getTeam, so both methods
        // must use the same names.
        Team line1 = board.registerNewTeam("line1");
        line1.setSuffix(ChatColor.translateAlternateColorCodes('&', Line1f));
        line1.addEntry("§1");

        Team line2 = board.registerNewTeam("line2");
        line2.setSuffix(ChatColor.translateAlternateColorCodes('&', Line2f));
        line2.addEntry("§2");

        Team line3 = board.registerNewTeam("line3");
        line3.setSuffix(ChatColor.translateAlternateColorCodes('&', Line3f));
        line3.addEntry("§3");

        Team line4 = board.registerNewTeam("line4");
        line4.setSuffix(ChatColor.translateAlternateColorCodes('&', Line4f));
        line4.addEntry("§4");

        Team line5 = board.registerNewTeam("line5");
        line5.setSuffix(ChatColor.translateAlternateColorCodes('&', Line5f));
        line5.addEntry("§5");

        Team line6 = board.registerNewTeam("line6");
        line6.setSuffix(ChatColor.translateAlternateColorCodes('&', Line6f));
        line6.addEntry("§6");

        Team line7 = board.registerNewTeam("line7");
        line7.setSuffix(ChatColor.translateAlternateColorCodes('&', Line7f));
        line7.addEntry("§7");

        Team line8 = board.registerNewTeam("line8");
        line8.setSuffix(ChatColor.translateAlternateColorCodes('&', Line8f));
        line8.addEntry("§8");

        Team line9 = board.registerNewTeam("line9");
        line9.setSuffix(ChatColor.translateAlternateColorCodes('&', Line9f));
        line9.addEntry("§9");

        Team line10 = board.registerNewTeam("line10");
        line10.setSuffix(ChatColor.translateAlternateColorCodes('&', Line10f));
        line10.addEntry("§a");

        Team line11 = board.registerNewTeam("line11");
        line11.setSuffix(ChatColor.translateAlternateColorCodes('&', Line11f));
        line11.addEntry("§b");

        Team line12 = board.registerNewTeam("line12");
        line12.setSuffix(ChatColor.translateAlternateColorCodes('&', Line12f));
        line12.addEntry("§c");

        Team line13 = board.registerNewTeam("line13");
        line13.setSuffix(ChatColor.translateAlternateColorCodes('&', Line13f));
        line13.addEntry("§d");

        Team line14 = board.registerNewTeam("line14");
        line14.setSuffix(ChatColor.translateAlternateColorCodes('&', Line14f));
        line14.addEntry("§e");

        Team line15 = board.registerNewTeam("line15");
        line15.setSuffix(ChatColor.translateAlternateColorCodes('&', Line15f));
        line15.addEntry("§f");

        // A higher score is drawn higher in the sidebar, so line15 sits at the top and line1 at
        // the bottom. Each entry is an unseen colour code held by the line's team, so the team's
        // suffix is the text shown, and lines with the same text still keep their own entries.
        objective.getScore("§1").setScore(1);
        objective.getScore("§2").setScore(2);
        objective.getScore("§3").setScore(3);
        objective.getScore("§4").setScore(4);
        objective.getScore("§5").setScore(5);
        objective.getScore("§6").setScore(6);
        objective.getScore("§7").setScore(7);
        objective.getScore("§8").setScore(8);
        objective.getScore("§9").setScore(9);
        objective.getScore("§a").setScore(10);
        objective.getScore("§b").setScore(11);
        objective.getScore("§c").setScore(12);
        objective.getScore("§d").setScore(13);
        objective.getScore("§e").setScore(14);
        objective.getScore("§f").setScore(15);

        player.setScoreboard(board);
    }
    /**
     * Each join, rejoins included, builds a fresh board from the current config values.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        createBoard(event.getPlayer());
    }

    /**
     * Changes only the title and the team suffixes, never entries or scores, and resolves
     * placeholders again on each call so changing values stay current. It needs the player's
     * current board to be one made by createBoard, with teams line1 to line15 and an objective in
     * the sidebar slot.
     */
    public void updateBoard(Player player) {
        Scoreboard board = player.getScoreboard();

        String Title = plugin.getConfig().getString("title");
        String Titlef = PlaceholderAPI.setPlaceholders(player, Title);
        String Line1 = plugin.getConfig().getString("line1");
        String Line1f = PlaceholderAPI.setPlaceholders(player, Line1);
        String Line2 = plugin.getConfig().getString("line2");
        String Line2f = PlaceholderAPI.setPlaceholders(player, Line2);
        String Line3 = plugin.getConfig().getString("line3");
        String Line3f = PlaceholderAPI.setPlaceholders(player, Line3);
        String Line4 = plugin.getConfig().getString("line4");
        String Line4f = PlaceholderAPI.setPlaceholders(player, Line4);
        String Line5 = plugin.getConfig().getString("line5");
        String Line5f = PlaceholderAPI.setPlaceholders(player, Line5);
        String Line6 = plugin.getConfig().getString("line6");
        String Line6f = PlaceholderAPI.setPlaceholders(player, Line6);
        String Line7 = plugin.getConfig().getString("line7");
        String Line7f = PlaceholderAPI.setPlaceholders(player, Line7);
        String Line8 = plugin.getConfig().getString("line8");
        String Line8f = PlaceholderAPI.setPlaceholders(player, Line8);
        String Line9 = plugin.getConfig().getString("line9");
        String Line9f = PlaceholderAPI.setPlaceholders(player, Line9);
        String Line10 = plugin.getConfig().getString("line10");
        String Line10f = PlaceholderAPI.setPlaceholders(player, Line10);
        String Line11 = plugin.getConfig().getString("line11");
        String Line11f = PlaceholderAPI.setPlaceholders(player, Line11);
        String Line12 = plugin.getConfig().getString("line12");
        String Line12f = PlaceholderAPI.setPlaceholders(player, Line12);
        String Line13 = plugin.getConfig().getString("line13");
        String Line13f = PlaceholderAPI.setPlaceholders(player, Line13);
        String Line14 = plugin.getConfig().getString("line14");
        String Line14f = PlaceholderAPI.setPlaceholders(player, Line14);
        String Line15 = plugin.getConfig().getString("line15");
        String Line15f = PlaceholderAPI.setPlaceholders(player, Line15);

        // getTeam is looked up by the names createBoard registered; a board without them would
        // give null here.
        board.getTeam("line1").setSuffix(ChatColor.translateAlternateColorCodes('&', Line1f));
        board.getTeam("line2").setSuffix(ChatColor.translateAlternateColorCodes('&', Line2f));
        board.getTeam("line3").setSuffix(ChatColor.translateAlternateColorCodes('&', Line3f));
        board.getTeam("line4").setSuffix(ChatColor.translateAlternateColorCodes('&', Line4f));
        board.getTeam("line5").setSuffix(ChatColor.translateAlternateColorCodes('&', Line5f));
        board.getTeam("line6").setSuffix(ChatColor.translateAlternateColorCodes('&', Line6f));
        board.getTeam("line7").setSuffix(ChatColor.translateAlternateColorCodes('&', Line7f));
        board.getTeam("line8").setSuffix(ChatColor.translateAlternateColorCodes('&', Line8f));
        board.getTeam("line9").setSuffix(ChatColor.translateAlternateColorCodes('&', Line9f));
        board.getTeam("line10").setSuffix(ChatColor.translateAlternateColorCodes('&', Line10f));
        board.getTeam("line11").setSuffix(ChatColor.translateAlternateColorCodes('&', Line11f));
        board.getTeam("line12").setSuffix(ChatColor.translateAlternateColorCodes('&', Line12f));
        board.getTeam("line13").setSuffix(ChatColor.translateAlternateColorCodes('&', Line13f));
        board.getTeam("line14").setSuffix(ChatColor.translateAlternateColorCodes('&', Line14f));
        board.getTeam("line15").setSuffix(ChatColor.translateAlternateColorCodes('&', Line15f));

        // The title is found through the sidebar slot, not the name "b", and that slot is empty
        // for toggled-off players, which run() does not pass here.
        board.getObjective(DisplaySlot.SIDEBAR).setDisplayName(ChatColor.translateAlternateColorCodes('&', Titlef));
    }

    /**
     * Called every 20 ticks. ticks goes 5, 6, 7, 8, 9, 10 over the first five calls, so the first
     * update is on the sixth call, 120 ticks after enable, and every call after that updates.
     */
    @Override
    public void run() {
        if (ticks >= 10) {
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // getPlayer on an online Player gives that same player, so this checks the hidden
                // list before refreshing.
                if (!PBToggle.contains(onlinePlayer.getPlayer())) updateBoard(onlinePlayer);
            }
        } else {
            ticks++;
        }
    }
}
