/*
 * Holds an empty marker interface with no methods.
 */
package com.calvitix.game.gameobjects;

public interface Pickable
{

}
