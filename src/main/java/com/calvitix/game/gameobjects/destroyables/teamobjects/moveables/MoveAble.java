/*
 * Abstract team object whose subclasses advance themselves on the map through move.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects.moveables;

import com.calvitix.game.Map;
import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;

abstract public class MoveAble extends TeamObject {
    abstract public void move(Map map);
}
