/*
 * Covers a tile or a rectangle with solid black. getInstance creates one shared instance lazily
 * and returns it on every later call.
 */
package com.calvitix.game.gameobjects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Fog extends GameObject implements Enterable
{

	@Override
	public void draw(Canvas canvas, RectF dest)
	{
        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(dest.height());
        canvas.drawRect(dest,paint);
	}
	Fog(){
		
	}
	public static Fog getInstance(){
		if (instance==null)
			instance=new Fog();
		return instance;
	}
	private static Fog instance;
	@Override
	public void draw(Canvas canvas, int x, int y, float startX, float startY, int size)
	{
        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        // Same tile to screen mapping as the other tiles: left is x*size - startX, and the square
        // is size pixels wide.
        canvas.drawRect(x*size - startX,y*size - startY,x*size - startX+size,y*size - startY+size,paint);
	}

}
