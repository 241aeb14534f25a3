// Stand-in for Bukkit's Team: a team of a scoreboard, its entries and its suffix.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {
    final Set<String> entries = new HashSet<>();
    private String suffix;

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
