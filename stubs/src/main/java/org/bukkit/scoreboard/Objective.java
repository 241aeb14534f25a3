// Stand-in for Bukkit's Objective: a title and one score per entry text, shown in a slot of its board.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard board;
    private final Map<String, Score> scores = new HashMap<>();
    private String displayName;

    Objective(Scoreboard board) {
        this.board = board;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        board.slots.put(slot, this);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, e -> new Score());
    }

    /**
     * What the objective shows: its title, then each entry as drawn with its score, highest first.
     */
    @Override
    public String toString() {
        StringBuilder shown = new StringBuilder(displayName);
        scores.entrySet().stream().sorted((a, b) -> b.getValue().score - a.getValue().score)
                .forEach(e -> shown.append('\n').append(e.getValue().score).append(' ')
                        .append(board.shown(e.getKey())));
        return shown.toString();
    }
}
