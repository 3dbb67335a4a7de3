/*
 * Basic attacking unit: price 50, 100 live points, VR 5, 0.1 squares per move, range 3, damage 5.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units;

import android.content.Context;

public class Tank extends AttackAble {
    public Tank(Context context, boolean playerowner) {
        super(playerowner);
        this.context = context;
        setName("Tank");
        setPrice(50);
        setLivePoints(100);
        setVR(5);
        speed = 0.1f;
        range = 3;
        damage = 5;
    }
}
