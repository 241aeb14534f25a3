// Stand-in for Bukkit's Player: a name, the scoreboard shown to the player, and chat printed as [NAME] message.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream chat;
    private Scoreboard scoreboard;

    public Player(String name, Scoreboard scoreboard, PrintStream chat) {
        this.name = name;
        this.scoreboard = scoreboard;
        this.chat = chat;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return this;
    }

    public void sendMessage(String message) {
        chat.println("[" + name + "] " + message);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }
}
