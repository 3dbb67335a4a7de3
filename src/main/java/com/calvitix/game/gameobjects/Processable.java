package com.calvitix.game.gameobjects;

import com.calvitix.game.Map;

public interface Processable
{
    /**
     * Advances the object by the given elapsed milliseconds on the given map.
     */
    public void process(Map map, int millis);
}
