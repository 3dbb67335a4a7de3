/*
 * A building of three by three squares, priced 100 with 500 live points and VR 4. Its texture is
 * decoded on the first construction and then shared by every base. The per-square draw fills the
 * square with the team colour and draws the texture over it, inset, so each square shows a
 * coloured frame; process and the rectangle draw do nothing.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects.buildings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.calvitix.game.Map;
import com.calvitix.game.R;

/**
 * The base: 3x3 squares, where units are bought. Each of its squares shows the base texture in a
 * frame of the team's colour.
 */
public class MainBase extends Building {
    /**
     * Shared by all bases and null until loadTextures runs, so draw depends on a constructor
     * having run first.
     */
    static transient Bitmap base = null;
    Paint paint = new Paint();

    public MainBase(Context context) {
        setName("Main Base");
        setPrice(100);
        setLivePoints(500);
        setVR(4);
        setWidth(3);
        setHeight(3);
        loadTextures(context);
    }

    @Override
    public void loadTextures(Context context) {
        // Decodes only while null, so later bases reuse the first bitmap.
        if (base == null)
            base = BitmapFactory.decodeResource(context.getResources(), R.drawable.base);
    }

    @Override
    public void process(Map map, int scale) {
    }

    @Override
    public void draw(Canvas canvas, RectF rect) {
    }

    @Override
    public void draw(Canvas canvas, int x, int y, float startX, float startY, int size) {
        // Map square to screen: e.g. x 2, size 64 and startX 100 give left 28 and right 92.
        RectF dest = new RectF(x * size - startX, y * size - startY, x * size - startX + size, y * size - startY + size);
        paint.setColor(getTeamColor());
        canvas.drawRect(dest, paint);
        // An inset of size/8 on each side: at size 64 the texture takes 48 by 48 and leaves an 8
        // px team-colour border.
        dest.inset(size / 8f, size / 8f);
        canvas.drawBitmap(base, null, dest, null);
    }
}
