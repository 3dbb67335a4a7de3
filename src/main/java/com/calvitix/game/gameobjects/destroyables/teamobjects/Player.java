/*
 * Tracks a team's resource pool, which starts at 200, and charges or credits it when objects are
 * bought, sold or repaired. Buying and repairing throw when the pool is already at zero or below.
 */
package com.calvitix.game.gameobjects.destroyables.teamobjects;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.calvitix.game.Map;
import com.calvitix.game.Point;
import com.calvitix.game.gameobjects.destroyables.Destroyable;

import java.io.Serializable;

public class Player extends TeamObject implements Serializable
{
	private int res=200;


	public Player(int _team, Point base)
	{
		setTeam(_team);
	}
    public void repair(TeamObject destroyable) throws Exception
    {
        if(destroyable.getTeam()!=getTeam()){
            throw new Exception("wrong team");
        }
        if(res<=0)
        {
            throw new Exception("no res");
        }
		int lost=(destroyable.getMaxLivePoints()-destroyable.getLivePoints());
		// Integer steps from left to right: price 100, max 50 and live 20 give 30 lost, 50*30/50 =
		// 30, plus 1 below for a total of 31. A maximum of zero throws ArithmeticException.
		res-=destroyable.getPrice()/2*lost/destroyable.getMaxLivePoints();
		destroyable.repair();
        res-=1;
    }
	public void buy(Destroyable destroyable) throws Exception
	{
		// Only a pool already at zero or below is refused; a price above the balance takes it
		// negative, for example 10 - 50 = -40.
		if(res<=0)
		{
			throw new Exception("no res");
		}
		res-=destroyable.getPrice();
	}
	public void sell(Destroyable destroyable)
	{
		// The refund scales with remaining health: price 100 with 20 of 50 points gives 40. The
		// object itself is left unchanged.
		res+=destroyable.getPrice()*destroyable.getLivePoints()/destroyable.getMaxLivePoints();
	}
	public void addRes(int amount)
	{
		res+=amount;
	}
	public int getRes()
	{
		return res;
	}

	@Override
	public void draw(Canvas canvas, int alignleft, int aligntop, float startX, float startY, int sizePixels)
	{}


	@Override
	public void draw(Canvas canvas, RectF renderable)
	{}

	@Override
	public void process(Map map, int scale)
	{
	}
}
