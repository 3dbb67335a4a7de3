/*
 * Abstract team-object base for buildings, adding no members of its own.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects.buildings;

import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;

public abstract class Building extends TeamObject{
}
