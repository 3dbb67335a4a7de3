/*
 * Compared with Tank: price 100 against 50, 250 live points against 100, 0.05 squares per move
 * against 0.1, range 4 against 3 and damage 12 against 5. Its drawBody draws a square of side 2r
 * instead of Unit's circle.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The heavy tank: slower, tougher, stronger and dearer than a Tank; drawn square.
 */
public class HTank extends AttackAble {
    public HTank(Context context, boolean playerowner) {
        super(playerowner);
        this.context = context;
        setName("Heavy Tank");
        setPrice(100);
        setLivePoints(250);
        setVR(5);
        speed = 0.05f;
        range = 4;
        damage = 12;
    }

    @Override
    protected void drawBody(Canvas canvas, float cx, float cy, float r, Paint paint) {
        canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
    }
}
