/*
 * Short-lived shot trail: the constructor plays a near or far shot sound, each move call extends
 * the trail one tile, and draw renders it as a blurred grey line from the origin tile's centre
 * along angle. Once dist reaches targetdist, move fades the alpha by 7 per call and removes the
 * shot after it drops below zero. All shots share one static SoundPool.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects.moveables;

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

public class Shot extends MoveAble {
    private Point origin;
    /**
     * Tiles travelled, one per move call; it keeps growing past targetdist, and only draw caps the
     * line length.
     */
    private float dist = 0;
    private float targetdist;
    /**
     * Degrees, as passed to Canvas.rotate.
     */
    private float angle;
    private static SoundPool soundPool = null;
    private static int sShot;
    private static int sShotFar;

    @Override
    public void move(Map map) {
        // While travelling the trail stays opaque; fading starts on the call where dist reaches
        // targetdist, e.g. with targetdist 3 the fourth call is the first to lower the alpha.
        if (dist < targetdist) shootalpha = 255;
        if (shootalpha >= 0) shootalpha -= 7;
        else remove();
        dist += 1;
    }

    @Override
    public void process(Map map, int scale) {

    }

    @Override
    public void draw(Canvas canvas, RectF bounds) {

    }

    int shootalpha = 255;
    Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas, int left, int top, float offsetlx, float offsetly, int tileSize) {
        canvas.save();
        // Rotation is about the centre of the origin tile, so the trail is drawn straight up and
        // turned into place; +90 aligns the upward direction with angle.
        canvas.rotate(angle + 90, origin.x * tileSize + tileSize / 2 - offsetlx, origin.y * tileSize + tileSize / 2 - offsetly);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (dist < targetdist) {
            shootalpha = 255;
            canvas.drawPoint(origin.x * tileSize + tileSize / 2 - offsetlx, origin.y * tileSize + tileSize / 2 - offsetly - dist * tileSize, paint);
        }
        if (shootalpha >= 0) {
            paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
            paint.setStrokeWidth(6);
            paint.setColor(Color.LTGRAY);
            paint.setAlpha(shootalpha);
            // The line grows by one tile per move but never exceeds targetdist tiles.
            if(dist>targetdist)
            canvas.drawLine(origin.x * tileSize + tileSize / 2 - offsetlx, origin.y * tileSize + tileSize / 2 - offsetly, origin.x * tileSize + tileSize / 2 - offsetlx, origin.y * tileSize + tileSize / 2 - offsetly - targetdist * tileSize, paint);
            else
            canvas.drawLine(origin.x * tileSize + tileSize / 2 - offsetlx, origin.y * tileSize + tileSize / 2 - offsetly, origin.x * tileSize + tileSize / 2 - offsetlx, origin.y * tileSize + tileSize / 2 - offsetly - dist * tileSize, paint);
            // Reset the paint to black, unblurred, opaque and tileSize/8 wide, which is the style
            // the travelling point uses on the next frame.
            paint.setColor(Color.BLACK);
            paint.setMaskFilter(null);
            paint.setAlpha(255);
            paint.setStrokeWidth(tileSize / 8);
        }
        canvas.restore();
    }

    public Shot(Context context, Point origin, float angle, float targetdist, boolean far) {
        // Copied so later changes to the caller's Point don't move the trail.
        this.origin = new Point(origin.x, origin.y);
        this.targetdist = targetdist;
        this.angle = angle;
        // The SoundPool is static and loaded once on first construction; later shots reuse it.
        // Loading ends later, so the first shot's sound plays once its sample is loaded.
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener((pool, id, status) -> {
                // Status 0 means the sample loaded; the far flag here is the one from the shot
                // that created the pool.
                if (status == 0 && id == (far ? sShotFar : sShot)) pool.play(id, 1, 1, 0, 0, 1f);
            });
            sShot = soundPool.load(context, R.raw.shot, 1);
            sShotFar = soundPool.load(context, R.raw.shotfar, 1);
        }
        if (far) soundPool.play(sShotFar, 1, 1, 0, 0, 1f);
        else soundPool.play(sShot, 1, 1, 0, 0, 1f);
    }
}
