/*
 * Draws a crater tile from one bitmap that is decoded once, scaled to 64 by 64 pixels and kept in
 * a static field for all instances. The constructor loads the texture. The tile-based draw places
 * the bitmap in that tile's screen square and turns it by an angle that stays fixed for the tile.
 */
package com.calvitix.game.gameobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calvitix.game.R;

import java.util.Random;

public class Crater extends GameObject implements Enterable
{

	public Crater(Context context)
	{
		loadTextures(context);
	}

	Paint paint=new Paint();
	Rect src;
	static transient Bitmap crater=null;

	@Override
	public void loadTextures(Context context)
	{
		if (crater == null)
		{
			crater = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion_crater);
			crater = Bitmap.createScaledBitmap(crater, 64, 64, false);
			// The source covers the scaled bitmap, so the whole image is stretched into each
			// destination square.
			src = new Rect(0, 0, crater.getWidth() - 1, crater.getHeight() - 1);
		}
	}


	@Override
	public void draw(Canvas canvas, RectF rect)
	{
	}

	@Override
	public void draw(Canvas canvas, int x, int y, float startX, float startY, int size)
	{
		// Tile to screen square: x=3, size=32 and startX=40 give left 56 and right 88.
		Rect dest=new Rect((int)(x*size - startX), (int)(y*size - startY), (int)(x*size - startX) + size, (int)(y*size - startY) + size);
		// Below 16 pixels per tile nothing is drawn.
		if(size>=16){
		// seeded by tile position so each crater keeps the same rotation
		Random random=new Random(x*y);
		canvas.save();
		// The pivot sits size/8 right of and above the square's centre, for example 4 pixels when
		// size is 32.
		canvas.rotate(random.nextInt(360), dest.centerX() + size / 8F, dest.centerY() - size / 8F);
		canvas.drawBitmap(crater, src, dest, null);
		canvas.restore();
        }
	}

}
