/*
 * Draws a tree tile from one bitmap that is decoded once, scaled to 64 by 64 and kept in a static
 * field for all instances. Large tiles show the bitmap, and the tile-based draw turns it by a
 * fixed angle for each tile. Tiles under 16 pixels are filled with a single colour sampled from
 * the bitmap.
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

public class Tree extends GameObject
{

	@Override
	public void draw(Canvas canvas, RectF rect)
	{
		if (rect.width() < 16)
		{
			// The colour of pixel (20,20) in the 64-pixel texture fills small tiles, so the bitmap
			// must already be loaded.
			paint.setColor(tree.getPixel(20, 20));
			canvas.drawRect(rect, paint);
		}
		else
		{
			canvas.drawBitmap(tree, src, rect, null);
		}
	}

	public Tree(Context context)
	{
		loadTextures(context);
	}
	Paint paint=new Paint();

	Rect src;
	static transient Bitmap tree=null;

	@Override
	public void loadTextures(Context context)
	{
		if (tree == null)
		{
			tree = BitmapFactory.decodeResource(context.getResources(), R.drawable.tree);
			tree = Bitmap.createScaledBitmap(tree, 64, 64, false);
			src = new Rect(0, 0, tree.getWidth() - 1, tree.getHeight() - 1);
		}
	}

	@Override
	public void draw(Canvas canvas, int x, int y, float startX, float startY, int size)
	{
		// Tile to screen square: x=3, size=32 and startX=40 give left 56 and right 88.
		Rect dest=new Rect((int)(x*size - startX), (int)(y*size - startY), (int)(x*size - startX) + size, (int)(y*size - startY) + size);

		if (size < 16)
		{
			paint.setColor(tree.getPixel(20, 20));
			canvas.drawRect(dest, paint);
		}
		else
		{
			// seeded by tile position so each tree keeps the same rotation
			Random random=new Random(x*y);
			// Saving before the rotation and restoring after it limits the turn to this one
			// bitmap.
			canvas.save();
			canvas.rotate(random.nextInt(360), dest.centerX() + size / 8F, dest.centerY() - size / 8F);
			canvas.drawBitmap(tree, src, dest, null);
			canvas.restore();
		}
	}
}
