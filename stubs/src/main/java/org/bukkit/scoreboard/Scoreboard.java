// Stand-in for Bukkit's Scoreboard: objectives and teams by name, and the objective shown in each slot.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<String, Team> teams = new HashMap<>();
    final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);

    public Objective registerNewObjective(String name, String criteria) {
        Objective objective = new Objective(this);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective getObjective(DisplaySlot slot) {
        return slots.get(slot);
    }

    public void clearSlot(DisplaySlot slot) {
        slots.remove(slot);
    }

    public Team registerNewTeam(String name) {
        Team team = new Team();
        teams.put(name, team);
        return team;
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /** An entry as drawn: followed by the suffix of the team that holds it. */
    String shown(String entry) {
        return teams.values().stream().filter(t -> t.entries.contains(entry)).findFirst()
                .map(t -> entry + t.getSuffix()).orElse(entry);
    }
}
