/*
 * A Player variant whose process method without arguments does nothing.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects;

import com.calvitix.game.Point;

public class AI extends Player
{
	Point base;

	public void process()
	{
	}


	public AI(int _team,  Point base)
	{
		super(_team,base);
	}

}
