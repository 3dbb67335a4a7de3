/*
 * Gives game objects hit points: a current value that damage lowers and repair raises, and a
 * maximum that the full repair restores. Reaching zero or less counts as destroyed.
 */
package com.calvitix.game.gameobjects.destroyables;

import com.calvitix.game.gameobjects.GameObject;
import com.calvitix.game.gameobjects.Processable;
import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;

public abstract class Destroyable extends GameObject implements Processable
{
    private int maxLivePoints;
    public void repair(){
        livepoints=maxLivePoints;
    }
    public int getMaxLivePoints(){
        return maxLivePoints;
    }
    /**
     * Also sets the maximum, so each call redefines full health.
     */
    public void setLivePoints(int livepoints)
    {
        this.livepoints = livepoints;
        this.maxLivePoints=livepoints;
    }

    public int getLivePoints()
    {
        return livepoints;
    }
    private int livepoints=1;

    /**
     @param attacker = the attacker
     @param dmgpoints = the points which the attacker takes off
     @return true if destroyed
     **/
    public boolean destroy(TeamObject attacker,int dmgpoints){
        if(attacker.getTeam()==0)
            attacker.getHeight();
        // With 10 points, 4 damage leaves 6 and returns false; 6 more reaches 0, removes the
        // object and returns true.
        livepoints-=dmgpoints;
        if(livepoints<=0)
        {
            remove();
            return true;
        }
        return false;
    }
    public boolean repair(int i)
    {
        livepoints+=i;
        // Returns true if the points are still at or below zero after the increase.
        return livepoints<=0;
    }
    public void destroy()
    {
        // Sets the points to zero without calling remove, so isDestroyed becomes true while
        // isRemoved stays false.
        livepoints=0;
    }
    public boolean isDestroyed()
    {
        return livepoints<=0;
    }
}
