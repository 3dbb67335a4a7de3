/*
 * Holds a stack of game objects on one map square, with the last one added as its top. The top
 * alone decides enterability and is what removeTop pops; both draw methods paint from bottom to
 * top and drop objects flagged removed as they go. Every access locks the list, and the visible
 * flag is set by the map when the square is revealed.
 */
package com.calvitix.game;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.calvitix.game.gameobjects.Empty;
import com.calvitix.game.gameobjects.Enterable;
import com.calvitix.game.gameobjects.GameObject;
import com.calvitix.game.gameobjects.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MapSquare extends Renderable {
    private boolean visible;

    /**
     * Ordered bottom to top; iteration holds the list's lock because the synchronized wrapper
     * guards only single calls.
     */
    private List<GameObject> gameObjects = Collections.synchronizedList(new ArrayList<GameObject>());

    /**
     * Matches the exact class only, not subclasses. Returns a new Empty when nothing matches.
     */
    public GameObject get(Class c) {
        synchronized (gameObjects) {
            for (GameObject so : gameObjects) {
                if (so.getClass().equals(c))
                    return so;

            }
        }
        return new Empty();
    }

    /**
     * Matches the exact class only, as get does.
     */
    public boolean contains(Class<Res> r) {
        synchronized (gameObjects) {
            for (GameObject so : gameObjects)
                if (so.getClass().equals(r))
                    return true;
        }
        return false;
    }

    /**
     * Removes every object of exactly that class, not just the first.
     */
    public boolean remove(Class<Res> r) {
        synchronized (gameObjects) {
            for (Iterator<GameObject> itr = gameObjects.iterator(); itr.hasNext(); ) {
                if (itr.next().getClass().equals(r))
                    itr.remove();
            }
        }
        return false;
    }

    public boolean isEnterable() {

        // An empty square is enterable only if Empty is Enterable, since gettop then returns a new
        // Empty.
        return gettop() instanceof Enterable;
    }

    public void removeTop() {
        synchronized (gameObjects) {
            // Does nothing on an empty square.
            if (!gameObjects.isEmpty())
                gameObjects.remove(gameObjects.size() - 1);
        }
    }

    public void put(GameObject GO) {
        synchronized (gameObjects) {
            gameObjects.add(GO);
        }
    }

    @Override
    public void draw(Canvas canvas, RectF rect) {
        synchronized (gameObjects) {
            Iterator<GameObject> i = gameObjects.iterator();
            while (i.hasNext()) {
                GameObject o = i.next();
                // Removed objects are deleted through the iterator, which avoids a
                // ConcurrentModificationException during the loop.
                if (o.isRemoved()) {
                    i.remove();
                    continue;
                }

                o.draw(canvas, rect);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, int left, int top, float x, float y, int ss) {
        synchronized (gameObjects) {
            Iterator<GameObject> i = gameObjects.iterator();
            while (i.hasNext()) {
                GameObject o = i.next();
                // Same pruning as the other draw, so a removed object stops being drawn from this
                // frame on.
                if (o.isRemoved()) {
                    i.remove();
                    continue;
                }

                o.draw(canvas, left, top, x, y, ss);
            }
        }
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    public boolean isVisible() {
        return visible;
    }

    public MapSquare() {
    }

    /**
     * Returns a fresh Empty rather than null for an empty square, so callers can test its type
     * directly.
     */
    public GameObject gettop() {
        synchronized (gameObjects) {
            if (gameObjects.isEmpty())
                return new Empty();
            return gameObjects.get(gameObjects.size() - 1);
        }
    }

    @Override
    public void update(RectF rect, double elapsed, float dx, float dy, int ss) {

    }

    @Override
    public void playfield(int width, int height) {

    }

}
