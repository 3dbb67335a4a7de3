package com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units;

import com.calvitix.game.Map;
import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;

public abstract class AttackAble extends Unit {
    AttackAble(boolean playerowner) {
        super(playerowner);
    }

    @Override
    public void process(Map map, int scale) {
        super.process(map, scale);
        // Searches for a new enemy only every 32 steps while idle, to limit search cost.
        if (targets.isEmpty() && step % 32 == 0) {
            TeamObject newenemy = searchEnemy(getVR(), map);
            if (newenemy != null) addTarget(newenemy);
        }
    }

    @Override
    public boolean destroy(TeamObject attacker, int dmgpoints) {
        // An idle unit that is hit takes the attacker as its target before the damage is applied.
        if (targets.isEmpty())
            targets.add(attacker);
        // Path data is cleared before destruction so a destroyed unit keeps no route; a unit
        // that survives the hit keeps it.
        if (getLivePoints() <= dmgpoints)
            clearAStarData();
        return super.destroy(attacker, dmgpoints);
    }
}
