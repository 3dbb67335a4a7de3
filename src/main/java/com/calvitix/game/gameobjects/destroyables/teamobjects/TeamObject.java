package com.calvitix.game.gameobjects.destroyables.teamobjects;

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
    public abstract void process(Map map,int dt);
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
		// The search distance is four times the visibility radius. A radius of 3 gives 12.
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
		// Teams 0 to 2 get blue, red and green. Any other team, including the unset -1, gets
		// black.
		switch(team){
			case 0:
				return 0xff0000ff;

			case 1:
				return 0xffff0000;

			case 2:
				return 0xff00ff00;

			default:
				return 0xff000000;
		}
	}
}
