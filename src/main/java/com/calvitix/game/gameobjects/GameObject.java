/*
 * Base for map objects. It holds a tile position mirrored into float fields, a size in tiles that
 * defaults to 1 by 1, a price, a name, and a removal flag that remove sets and isRemoved reports.
 * update and playfield are empty here. loadTextures does nothing and is overridden by subclasses
 * that load bitmaps.
 */
package com.calvitix.game.gameobjects;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.calvitix.game.Point;
import com.calvitix.game.Renderable;

import java.io.Serializable;

public abstract class GameObject extends Renderable implements Serializable
{
    public void remove()
    {
        removed=true;
    }
    public boolean isRemoved()
    {
        return removed;
    }
    private boolean removed=false;
    public void loadTextures(Context context)
    {}
	public void setPos(int x, int y)
	{
		setPos(new Point(x, y));
	}
	public void setPrice(int p)
	{
		price = p;
	}
	public int getPrice()
	{
		return price;
	}

	public float fx;
	public float fy;
	public float distanceTo(GameObject gameObject)
	{
		// Works on fx and fy, which only setPos updates.
		return pointDist(new PointF(fx, fy), new PointF(gameObject.fx, gameObject.fy));
	}
	private int width=1;
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public int getWidth()
	{
		return width;
	}
	private int height=1;
	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getHeight()
	{
		return height;
	}

	public void setPos(Point pos)
	{
		if (pos.y > 50)
		{
			getPos();
		}
		// Keeps fx and fy equal to the latest tile position, so distanceTo follows every setPos
		// call.
		this.pos = pos;
		fx = pos.x;
		fy = pos.y;
	}
	public Point getPos()
	{
		return pos;
	}
	private int price;
	private Point pos=new Point(0, 0);
	private String name;
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	public @Override
	void update(RectF renderable, double dt, float startX, float startY, int sizePixels)
	{
	}
	
	public @Override
	void playfield(int width, int height)
	{
	}
	public float pointDist(PointF a, PointF b)
	{
		// Euclidean distance: from (0,0) to (3,4) it gives 5.
		return (float) Math.sqrt(Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2));
	}

}
