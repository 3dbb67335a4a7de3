/*
 * Shows a shot as a point that travels from the centre of its origin tile along an angle, trailed
 * by a blurred grey line that fades once the shot reaches its target distance. The constructor
 * plays a near or far sound through a SoundPool shared by every shot. Each call to the
 * four-argument draw moves the shot one tile, and done reports when the fade has ended.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;

import com.calvitix.game.Map;
import com.calvitix.game.Point;
import com.calvitix.game.R;

public class Shot extends TeamObject
{
	private static int shotFarSound;

	private static int shotSound;


	private static SoundPool soundPool=null;


	private Point origin;
	private float targetdist;
	private float angle;
	private float dist=0;
	Paint paint=new Paint();
	public Shot( Context context,Point origin, float angle, float targetdistance)
    {
		// Copies the origin, so later changes to the caller's Point do not move the shot.
		this.origin = new Point(origin.x, origin.y);
        this.targetdist = targetdistance;
        this.angle = angle;
		if (soundPool == null)
		{
			// Allows up to 5 sounds to play at the same time.
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			// Loading ends later, so the first shot's sound plays once its sample is loaded.
			soundPool.setOnLoadCompleteListener((pool, id, status) ->
			{
				// The lambda captures the first shot, so that shot's far flag decides which sample
				// plays on loading. Status 0 means the load succeeded.
				if (status == 0 && id == (isFar() ? shotFarSound : shotSound)) pool.play(id, 1, 1, 0, 0, 1);
			});
			shotSound = soundPool.load(context, R.raw.bg, 1);
			shotFarSound = soundPool.load(context, R.raw.explosion, 1);
		}
        // isFar chooses between the two samples, as set through setFar in TeamObject.
        if (isFar())
		{
			soundPool.play(shotFarSound, 1, 1, 0, 0, 1);
		}
		else
		{
			soundPool.play(shotSound, 1, 1, 0, 0, 1);
		}

    }

	@Override
	public void draw(Canvas canvas, RectF renderable)
	{
	}

	@Override
	public void process(Map map, int scale)
	{
	}

	@Override
	public void draw(Canvas canvas, int alignLeft, int alignTop, float startX, float startY, int pixelsize)
	{
	}

	/**
	 * Reset to 255 while the shot is in flight, then lowered by 7 per frame once it has passed the
	 * target.
	 */
	int shootalpha=0xff;
	public void draw(Canvas canvas, float startX, float startY, int pixelsize)
	{
		canvas.save();
		// Rotating by angle+90 about the tile centre turns the upward axis used below to point
		// along angle, in degrees; angle 0 points right.
		canvas.rotate(angle + 90, origin.x * pixelsize + pixelsize / 2 - startX, origin.y * pixelsize + pixelsize / 2 - startY);
		paint.setStrokeCap(Paint.Cap.ROUND);
		if (dist < targetdist)
		{
			shootalpha = 255;
			// The point uses the paint left by the previous call: black, no blur, stroke
			// pixelsize/8.
			canvas.drawPoint(origin.x * pixelsize + pixelsize / 2 - startX, origin.y * pixelsize + pixelsize / 2 - startY - dist * pixelsize, paint);
		}
		if (shootalpha > 0)
		{
			paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
			paint.setStrokeWidth(6);
			paint.setColor(Color.LTGRAY);
			paint.setAlpha(shootalpha);
			// Once the shot has passed the target, the trail is capped at targetdist.
			if (dist > targetdist)
			{
				canvas.drawLine(origin.x * pixelsize + pixelsize / 2 - startX, origin.y * pixelsize + pixelsize / 2 - startY, origin.x * pixelsize + pixelsize / 2 - startX, origin.y * pixelsize + pixelsize / 2 - startY - targetdist * pixelsize, paint);
			}
			else
			{
				canvas.drawLine(origin.x * pixelsize + pixelsize / 2 - startX, origin.y * pixelsize + pixelsize / 2 - startY, origin.x * pixelsize + pixelsize / 2 - startX, origin.y * pixelsize + pixelsize / 2 - startY - dist * pixelsize, paint);
			}
			
			paint.setColor(Color.BLACK);
			paint.setMaskFilter(null);
			paint.setAlpha(0xff);
			paint.setStrokeWidth(pixelsize / 8);
			// From 255 it reaches -4 after 37 frames past the target, at which point done returns
			// true.
			shootalpha -= 7;
		}
		canvas.restore();
		// dist counts calls, so the shot moves one tile per frame.
		dist++;

	}
	public boolean done()
	{
		return shootalpha <=0;
	}

}
