/*
 * An enterable object that draws nothing in either draw method.
 */
package com.calvitix.game.gameobjects;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Empty extends GameObject implements Enterable
{

	@Override
	public void draw(Canvas canvas, int x, int y, float startX, float startY, int size)
	{
	}

	@Override
	public void draw(Canvas canvas, RectF rect)
	{
	}

}
