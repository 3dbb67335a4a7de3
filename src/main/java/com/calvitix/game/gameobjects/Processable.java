package com.calvitix.game.gameobjects;

import com.calvitix.game.Map;

public interface Processable
{
    /**
     * Advances the object by one step on the given map; scale is the size of a square in pixels.
     */
    public void process(Map map, int scale);
}
