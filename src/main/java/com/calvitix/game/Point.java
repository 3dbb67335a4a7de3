package com.calvitix.game;

import java.io.Serializable;

/**
 * A square's position on the map; equal by value, so it can key the map's squares.
 */
public class Point implements Serializable {
    /**
     * Public and mutable; a Point must not be changed while it keys a HashMap or HashSet.
     */
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        // Equal points give equal hashes, as HashMap and HashSet keys need; (1, 0) and (0, 31)
        // both hash to 31.
        return 31 * x + y;
    }
}
