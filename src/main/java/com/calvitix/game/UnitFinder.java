package com.calvitix.game;

import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Unit;

/**
 * Receives units that the map takes off a square when that square is revealed.
 */
public interface UnitFinder {
     /**
      * Receives each unit taken off a square that has just been revealed.
      */
     void addUnit(Unit u);
}
