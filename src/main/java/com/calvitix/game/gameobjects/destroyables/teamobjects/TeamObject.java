/*
 * Adds a team number (default -1), a far flag that Shot reads to choose its sound, and a
 * visibility radius tied to a search distance.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects;

import android.graphics.Color;

import com.calvitix.game.Map;
import com.calvitix.game.gameobjects.destroyables.Destroyable;

public abstract class TeamObject extends Destroyable
{
	public void setFar(boolean boo)
	{
		far = boo;
	}

	public boolean isFar()
	{
		return far;
	}
	private boolean far;
    public abstract void process(Map map,int scale);
	private int team=-1;
	public int getMaxSearchDistance()
	{
		return maxSearchDistance;
	}
	private int maxSearchDistance=5;
	private int visibilityRadius;

	public void setVR(int vr)
	{
		visibilityRadius = vr;
		// The search distance is four times the radius, so 3 gives 12. It stays at 5 until the
		// first call.
		maxSearchDistance = vr * 4;
	}

	public int getVR()
	{
		return visibilityRadius;
	}

	public void setTeam(int team)
	{
		this.team = team;
	}

	public int getTeam()
	{
		return team;
	}
	public int getTeamColor(){
		// Teams 0, 1 and 2 get blue, red and green. Any other team, including the default -1, gets
		// black.
		switch(team){
			case 0:
				return Color.BLUE;

			case 1:
				return Color.RED;

			case 2:
				return Color.GREEN;

			default:
				return Color.BLACK;
		}
	}
}
