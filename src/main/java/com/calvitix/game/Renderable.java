package com.calvitix.game;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Renderable {
    /**
     * Items that extend Renderable should define a bounds rectangle.
     */
    protected final RectF mRect = new RectF();

    /**
     * Expands the given rectangle to include this item's bounds.
     */

    public final void unionRect(RectF out) {
        out.union(mRect);
    }

    /**
     * Each item updates an amount based on the elapsed time in each frame.
     */
    public abstract void update(RectF playfield, double elapsed, float dx, float dy, int ss);

    /**
     * Called with the new surface size before drawing.
     */
    public abstract void playfield(int width, int height);


    /**
     * Finally on each frame each item must draw the current frame.
     */

    public abstract void draw(Canvas canvas, RectF rect);

    /**
     * x,y is the scroll offset in pixels and ss the size of one square in pixels.
     */
    public abstract void draw(Canvas canvas, int left, int top, float x, float y, int ss);
}
