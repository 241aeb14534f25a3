/*
 * Checks PowerBoard's config.yml handling, the per-player sidebar, the timed refresh and
 * /pbtoggle. Every test calls start first. It writes any given config.yml into a fresh plugins
 * folder and joins the named players, and only then loads the plugin. The plugin's listener is not
 * registered yet during those joins, so onEnable must build those players' boards itself. Results
 * are read from the text look returns, from team suffixes and from the captured chat.
 */
package xyz.solvevio.Powerboard;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads PowerBoard through the stand-in server from the class path, so plugin.yml and the bundled
 * config.yml are the ones under test, and drives the ticks by hand.
 */
public class PowerboardCoreTest {
    /**
     * The part of a sidebar's first line between the player name and the online count, as in
     * "Alice" + TITLE + "1 online".
     */
    private static final String TITLE = " sees §b§lPowerBoard §7- §f";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Receives all chat and look output of every server a test starts; it only grows, so tests
     * search it with contains.
     */
    private final ByteArrayOutputStream chat = new ByteArrayOutputStream();
    /**
     * Each start call points this at its own server's file, so after a second start it names the
     * newer folder.
     */
    private File config;

    /** A fresh server with PowerBoard enabled; a given config.yml and the online players come first. */
    private Server start(String configText, String... online) throws Exception {
        File plugins = folder.newFolder();
        config = new File(plugins, "PowerBoard/config.yml");
        // With null no file is written, so enabling must create config.yml from the bundled one.
        if (configText != null) {
            config.getParentFile().mkdirs();
            Files.writeString(config.toPath(), configText);
        }
        Server server = new Server(plugins, new PrintStream(chat, true, StandardCharsets.UTF_8));
        for (String name : online) {
            server.console("join " + name);
        }
        // Loading after the joins is what makes players given to start already online when
        // onEnable runs.
        server.load(getClass().getClassLoader());
        return server;
    }

    @Test
    public void enableWritesTheBundledConfigOnlyWhenNoneIsThere() throws Exception {
        start(null);
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(),
                Files.readAllBytes(config.toPath()));

        // A new temporary folder, so this config.yml exists before enabling and must be left byte
        // for byte as written.
        Server server = start("title: '&aOwn title'\n");
        server.console("join Alice");
        assertEquals("title: '&aOwn title'\n", Files.readString(config.toPath()));
        // Only the title is overridden; "15 " after it shows the lines still come from the bundled
        // config.
        assertTrue(server.look("Alice").startsWith("Alice sees §aOwn title\n15 "));
    }

    @Test
    public void joiningPlayersGetTheirOwnSidebar() throws Exception {
        Server server = start(null);
        server.console("join Alice");
        server.console("join Bob");
        StringBuilder alice = new StringBuilder("Alice" + TITLE + "1 online\n15 §f§7§m--------------\n14 §e§fHello, §aAlice");
        for (int line = 13; line > 1; line--) {
            alice.append('\n').append(line).append(" §").append(Integer.toHexString(line)).append("§eLine ").append(line);
        }
        assertEquals(alice + "\n1 §1§7§m-------------", server.look("Alice"));
        // Bob's board is built after both joins, so it counts 2, while Alice's still shows the
        // count from her own join.
        assertTrue(server.look("Bob").startsWith("Bob" + TITLE + "2 online\n15 §f§7§m--------------\n14 §e§fHello, §aBob\n"));
        for (String name : new String[] {"Alice", "Bob"}) {
            Scoreboard board = server.getPlayer(name).getScoreboard();
            assertSame(board.getObjective("b"), board.getObjective(DisplaySlot.SIDEBAR));
        }
    }

    @Test
    public void refreshStartsAtTick120AndPassesOverToggledPlayers() throws Exception {
        Server server = start(null, "Alice");
        server.console("join Bob");
        server.console("Bob /pbtoggle");
        Scoreboard alice = server.getPlayer("Alice").getScoreboard();
        Scoreboard bob = server.getPlayer("Bob").getScoreboard();
        // Marking every suffix "old" shows afterwards which boards the refresh rewrote.
        for (int line = 1; line <= 15; line++) {
            alice.getTeam("line" + line).setSuffix("old");
            bob.getTeam("line" + line).setSuffix("old");
        }
        // Ticks 1 to 119 must leave Alice's board untouched, as the next assertion checks.
        for (int tick = 1; tick < 120; tick++) {
            server.getScheduler().tick();
        }
        assertTrue(server.look("Alice").startsWith("Alice" + TITLE + "1 online\n15 §fold\n"));
        // Tick 120 refreshes Alice, whose count now includes Bob.
        server.getScheduler().tick();
        assertTrue(server.look("Alice").startsWith("Alice" + TITLE + "2 online\n15 §f§7§m--------------\n14 §e§fHello, §aAlice\n"));
        for (int line = 1; line <= 15; line++) {
            assertNotEquals("old", alice.getTeam("line" + line).getSuffix());
            // Bob toggled off, so none of his teams were rewritten.
            assertEquals("old", bob.getTeam("line" + line).getSuffix());
        }
        assertEquals("Bob sees no sidebar", server.look("Bob"));
    }

    @Test
    public void pbtoggleHidesThenShowsTheSidebar() throws Exception {
        Server server = start(null);
        server.console("join Alice");
        server.console("Alice /pbtoggle");
        assertTrue(chat.toString(StandardCharsets.UTF_8)
                .contains("[Alice] §9PowerBoard §8» §eThe scoreboard is being toggled off!"));
        assertEquals("Alice sees no sidebar", server.look("Alice"));

        server.console("Alice /pbtoggle");
        assertTrue(chat.toString(StandardCharsets.UTF_8)
                .contains("[Alice] §9PowerBoard §8» §eThe scoreboard is being toggled on!"));
        Scoreboard board = server.getPlayer("Alice").getScoreboard();
        assertSame(board.getObjective("b"), board.getObjective(DisplaySlot.SIDEBAR));
    }

    @Test
    public void linesWithTheSameTextKeepTheirOwnEntries() throws Exception {
        Server server = start("line1: same\nline15: same\n");
        server.console("join Alice");
        String sidebar = server.look("Alice");
        assertTrue(sidebar.contains("\n15 §fsame"));
        assertTrue(sidebar.contains("\n1 §1same"));
    }
}
