// Stand-in for Bukkit's Score: the score of one entry of an objective.
package org.bukkit.scoreboard;

public class Score {
    int score;

    public void setScore(int score) {
        this.score = score;
    }
}
