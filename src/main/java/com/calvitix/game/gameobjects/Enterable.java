package com.calvitix.game.gameobjects;

/**
 * Marker interface for game objects that can be entered.
 */
public interface Enterable
{

}
