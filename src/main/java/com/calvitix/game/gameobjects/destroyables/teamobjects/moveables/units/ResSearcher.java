/*
 * A unit that cycles between harvesting, searching and delivering, one step per process call, once
 * Unit's own processing leaves it idle. It holds at most five units of load. When it is under
 * capacity it takes one unit from a Res on its own square, or else walks to the nearest enterable
 * Res square. When it is full it walks to the nearest square of an own MainBase and, once beside
 * it, adds the whole load to the player and starts again empty.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.calvitix.game.MainActivity;
import com.calvitix.game.Map;
import com.calvitix.game.MapSquare;
import com.calvitix.game.Point;
import com.calvitix.game.gameobjects.Res;
import com.calvitix.game.gameobjects.destroyables.teamobjects.buildings.MainBase;

/**
 * Gathers resources: walks to the nearest Res, harvests it until full, carries the load to the
 * nearest own MainBase and hands it to the player there. Drawn as a triangle.
 */
public class ResSearcher extends Unit {
    private int res;
    private final int maxCapacity = 5;

    public ResSearcher(Context context, boolean playerowner) {
        super(playerowner);
        this.context = context;
        setName("Res Searcher");
        setPrice(20);
        setLivePoints(60);
        setVR(4);
        speed = 0.1f;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public int getRes() {
        return res;
    }

    @Override
    public void process(Map map, int scale) {
        super.process(map, scale);
        // A path or an attack target takes priority, so gathering waits until both are done.
        if (isMoving() || !targets.isEmpty())
            return;
        MapSquare here = map.get(getPos());
        if (res < maxCapacity && here.contains(Res.class)) {
            res++;
            // When earn reports false, the Res is taken off the square; the test shows this
            // happening after five units are taken from a Res of 5.
            if (!((Res) here.get(Res.class)).earn(1))
                here.remove(Res.class);
        } else if (res < maxCapacity) {
            // Only enterable squares count, because the next harvest requires standing on the Res
            // square.
            Point found = nearest(getMaxSearchDistance(), map, ms -> ms.contains(Res.class) && ms.isEnterable());
            if (found != null)
                walkTo(found, map);
        } else {
            // Matches any square of an own base; the nearest one becomes the delivery goal.
            Point base = nearest(getMaxSearchDistance(), map, ms -> ms.gettop() instanceof MainBase
                    && ((MainBase) ms.gettop()).getTeam() == getTeam());
            if (base == null)
                return;
            // Beside means at most one square apart on each axis, diagonals included: e.g.
            // searcher (1005, 1) and base square (1006, 0) differ by 1 and 1, so the load is
            // delivered.
            if (Math.abs(base.x - getPos().x) <= 1 && Math.abs(base.y - getPos().y) <= 1) {
                ((MainActivity) context).player.addRes(res);
                res = 0;
            } else
                walkTo(base, map);
        }
    }

    @Override
    protected void drawBody(Canvas canvas, float cx, float cy, float r, Paint paint) {
        // Apex at the top centre and the base along the bottom, 2r wide.
        Path triangle = new Path();
        triangle.moveTo(cx, cy - r);
        triangle.lineTo(cx + r, cy + r);
        triangle.lineTo(cx - r, cy + r);
        triangle.close();
        canvas.drawPath(triangle, paint);
    }
}
