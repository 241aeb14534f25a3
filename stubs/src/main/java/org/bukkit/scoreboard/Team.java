// Stand-in for Bukkit's Team: a team of a scoreboard and its suffix.
package org.bukkit.scoreboard;

public class Team {
    private String suffix;

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
