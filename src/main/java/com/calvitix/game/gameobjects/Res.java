/*
 * Models a resource deposit whose capacity earn draws down, marking the object removed once the
 * capacity is used up. It draws as a green "R" inside a given rectangle, or, when drawn by tile,
 * as green dots whose number grows with the capacity.
 */
package com.calvitix.game.gameobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class Res extends GameObject implements Enterable, Pickable
{

	/**
	 * Returns true while some capacity remains. At zero or below it marks the object removed and
	 * returns false: capacity 10 followed by earn(10) leaves 0 and removes it.
	 */
	public boolean earn(int amountEarned)
	{
		capacity-=amountEarned;
		if(capacity>0) {
			return true;
		}
        remove();
        return false;
	}

	private int capacity;
	public Res(Context context,int amount)
	{
		capacity=amount;
	}


	@Override
	public void draw(Canvas canvas, RectF dest)
	{
		Paint paint=new Paint();
		paint.setColor(Color.GREEN);
		paint.setTextSize(dest.width());
		drawTextCentred(canvas, paint, "R", dest.centerX(), dest.centerY());
	}

	@Override
	public void draw(Canvas canvas, int x, int y, float startX, float startY, int size)
	{
		// Only above 16 pixels per tile; smaller tiles draw nothing.
		if(size>16){
                // Seeding with the tile position puts the dots in the same places on every frame.
                Random random=new Random(x*y);
                Paint paint=new Paint();
                paint.setColor(Color.GREEN);
                paint.setStrokeWidth(size/16F);
                
                // Draws (capacity/2) squared dots: capacity 10 gives 25 dots, and capacity 1 gives
                // none.
                for(int i=0;i<capacity/2;i++){
                    for(int j=0;j<capacity/2;j++){
                        canvas.drawPoint(x*size-startX+random.nextInt(size),y*size-startY+random.nextInt(size),paint);
                 }
                }
				return;
            }
	}
	
	static transient Bitmap res1=null;
	static transient Bitmap res2=null;
	static transient Bitmap res3=null;
	Rect src;
	
	@Override
	public void loadTextures(Context context)
	{
	}
	private final Rect textBounds = new Rect();
	public void drawTextCentred(Canvas canvas, Paint paint, String text, float cx, float cy)
	{
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		// Shifts by the measured glyph centre so that the text's visual centre, not its baseline,
		// lands on (cx, cy).
		canvas.drawText(text, cx - textBounds.exactCenterX(), cy - textBounds.exactCenterY(), paint);
	}

}
