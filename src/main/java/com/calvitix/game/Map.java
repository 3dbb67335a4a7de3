/*
 * Holds an unbounded tile world keyed by Point, creating each MapSquare on first access with
 * terrain chosen from simplex noise, and draws the visible part of it. Callers stack game objects
 * onto squares with put and the area methods, test walkability with isEnterable and isAreaFree,
 * and collect team-0 attackable objects in a rectangle with getAll. Placing a team-0 TeamObject
 * reveals the squares within its view range and hands flagged units on them to the UnitFinder,
 * which must be set with setUnitFinder before that happens. Drawing paints the ground, then
 * selection marks for the scene objects, then every square covering the canvas.
 */
package com.calvitix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.calvitix.game.gameobjects.Empty;
import com.calvitix.game.gameobjects.Fog;
import com.calvitix.game.gameobjects.GameObject;
import com.calvitix.game.gameobjects.Res;
import com.calvitix.game.gameobjects.Tree;
import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.AttackAble;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Unit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Map extends Renderable implements Serializable {
    /**
     * Last scroll offset seen by update; a change resets mRect to the playfield.
     */
    private float dx, dy;
    private boolean drawGrid = false;
    /**
     * Objects whose selection marks are drawn; replaced wholesale by setSU and pruned of removed
     * objects while drawing.
     */
    private List<GameObject> sceneObjects = Collections.synchronizedList(new ArrayList<GameObject>());
    /**
     * Squares created so far; any coordinate not present is generated on its first get.
     */
    private HashMap<Point, MapSquare> map;
    Context context;
    Fog fog = Fog.getInstance();
    Matrix matrix = new Matrix();
    transient Bitmap dirt[];
    transient Bitmap soil;
    private UnitFinder uf=null;
    /**
     * Flat ground colour used instead of the soil texture when squares are drawn smaller than 32
     * pixels.
     */
    private int brown= Color.rgb(185, 155, 102);
    transient BitmapShader shader;
    int oldDX;
    int oldDY;
    /**
     * Playfield size in pixels, as last passed to playfield.
     */
    int width;
    int height;
    /**
     * A square whose top is a TeamObject counts as enterable only for a different team; otherwise
     * the result is whether the top object is Enterable.
     */
    public boolean isEnterable(int X, int Y, int team) {

        GameObject t=get(X,Y).gettop();

        if (t instanceof TeamObject)
            return ((TeamObject) t).getTeam() != team;

        return isEnterable(X, Y);

    }

    public void put(GameObject so) {
        // Locks this map, the same monitor get uses, while pushing the object onto the square at
        // its own position.
        synchronized (this) {
            put(so.getPos(), so);
        }
    }

    public void removeTop(Point p) {

        get(p).removeTop();

    }

    public void removeTop(Unit u) {
        removeTop(u.getPos());
    }

    /**
     * Every square costs 1, whatever it holds.
     */
    public float getCost(int x, int y) {
        return 1;
    }

    public void setUnitFinder(UnitFinder uf){
        this.uf=uf;
    }

    /**
     * Copies the given list into sceneObjects while holding the lock of the argument list, so
     * later changes to that list do not reach the map.
     */
    public void setSU(ArrayList<GameObject>sobjects) {
        synchronized (sobjects) {
            this.sceneObjects.clear();
            this.sceneObjects.addAll(sobjects);
        }
    }

    public Map(Context context) {
        this.context = context;
        map = new HashMap<>();
        loadTextures(context);

    }

    /**
     * Decodes the soil image and wraps it in a repeating shader that draw rescales and shifts on
     * each frame; it must run before draw, as the constructor ensures.
     */
    public void loadTextures(Context c) {
        dirt = new Bitmap[4];
        soil = BitmapFactory.decodeResource(c.getResources(), R.drawable.soil);
        shader=new BitmapShader(soil,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);



    }

    public void setGrid(boolean g) {
        drawGrid = g;
    }

    /**
     * Pushes m onto every square of o's footprint, from its position up to but not including
     * position plus width and height.
     */
    public void set(GameObject o, GameObject m) {
        setArea(o.getPos().x, o.getPos().y, o.getPos().x + o.getWidth(), o.getPos().y + o.getHeight(), m);
    }


    @Override
    public void draw(Canvas canvas, RectF rect) {

    }

    @Override
    public void playfield(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void update(RectF rect, double elapsed, float dx, float dy, int ss) {
        // Only when the scroll offset differs from the previous call is mRect reset to span the
        // whole playfield.
        if (this.dx != dx || this.dy != dy) {
            this.dx = dx;
            this.dy = dy;
            mRect.left = 0;
            mRect.top = 0;
            mRect.bottom = height;
            mRect.right = width;
        }
    }

    @Override
    public void draw(Canvas canvas, int left, int top, float x, float y, int ss) {
        Paint p = new Paint();
        // At 32 pixels per square or more the soil texture is scaled by ss/128 and shifted by the
        // scroll offset so it moves with the squares, e.g. ss 64 draws it at half size; smaller
        // squares get the flat colour.
        if(ss>=32) {
            matrix.setScale(ss/128f, ss/128f);
            matrix.postTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
            p.setShader(shader);
            canvas.drawPaint(p);
        }
        else
            canvas.drawColor(brown);

        // The lock is held while iterating because the synchronized list guards only single calls;
        // removed objects are pruned here.
        synchronized (sceneObjects) {
            Iterator<GameObject> i = sceneObjects.iterator();
            // True when exactly one object is selected; passed to every drawSelection call.
            boolean single = sceneObjects.size() == 1;
            // Only the first object also draws its targets; the loop below draws just selection
            // marks for the rest.
            if (i.hasNext()) {
                GameObject go = i.next();
                if (go.isRemoved()) {
                    i.remove();
                } else if (go instanceof Unit) {
                    ((Unit) go).drawSelection(canvas,0, 0, x, y, ss, single);
                    ((Unit) go).drawTargets(canvas,0,0,x,y,ss);
                }
            }
            while (i.hasNext()) {
                GameObject go = i.next();
                if (go.isRemoved())
                    i.remove();
                else if (go instanceof Unit)
                    ((Unit) go).drawSelection(canvas,0,0,x,y,ss,single);
            }
        }

        // First square column and row under the top-left corner; the loops start one square before
        // and run two past the canvas size in squares, e.g. x 130, ss 64 and width 640 give
        // columns 1 to 12, so partly visible edge squares are drawn and get creates any not yet
        // generated.
        int x1 = (int) x / ss;
        int y1 = (int) y / ss;

        for (int i = x1 - 1; i < canvas.getWidth()/ss + x1 + 2; i++) {

            for (int j = y1 - 1; j < canvas.getHeight()/ss + y1 + 2; j++) {
                get(i, j).draw(canvas, i, j, x, y, ss);
            }
        }

    }

    public int getSize() {
        return map.values().size();
    }

    /**
     * Synchronized so two threads cannot both create the same missing square. A missing square
     * gets one object from noise sampled at coordinate/16 plus 1: a Res when v lies between 0.5
     * and 0.8, holding (int)(20*(0.8-v)) so v 0.62 gives 3, a Tree when v lies between 0.3 and
     * 0.5, otherwise an Empty; the bounds themselves give Empty.
     */
    public synchronized MapSquare get(Point p) {
        MapSquare ms = map.get(p);
        if (ms == null) {
            ms = new MapSquare();
            GameObject o=new Empty();
            float v = (float) SimplexNoise.noise(p.x / 16d, p.y / 16d) + 1;

            if(v>0.5&&v<0.8){
                o=new Res(context,(int)(20*(0.8-v)));
            }
            if(v>0.3&&v<0.5)
                o=new Tree(context);
            ms.put(o);
            if(p.equals(new Point(-49,-11))){
            }
            map.put(p, ms);
        }
        return ms;
    }

    public MapSquare get(int x, int y) {

        return get(new Point(x, y));
    }

    /**
     * For a team-0 TeamObject, every square within vr on both axes, a (2vr+1)-wide block such as
     * 25 squares for vr 2, is marked visible; a Unit on top of such a square with its mapprocessed
     * flag set has the flag cleared, is handed to the UnitFinder and is popped off. Only after
     * that is o pushed onto the square at P.
     */
    public void put(Point P, GameObject o) {
        if (o instanceof TeamObject)
            if (((TeamObject) o).getTeam() == 0) {
                int vr=((TeamObject)o).getVR();
                for (int i = P.x - vr; i <= P.x + vr; i++)
                    for (int j = P.y - vr; j <= P.y + vr; j++) {
                        MapSquare ms=get(i, j);

                            ms.setVisible(true);
                        if(ms.gettop() instanceof Unit) {
                            if (((Unit) ms.gettop()).isMapprocessed()) {
                                ((Unit) ms.gettop()).setMapprocessed(false);
                                uf.addUnit((Unit) ms.gettop());
                                ms.removeTop();
                            }
                        }
                    }
            }


        get(P).put(o);
    }

    public void put(int x, int y, GameObject o) {

        put(new Point(x, y), o);
    }

    /**
     * Ranges are half-open, so an object at (3,4) of width 2 and height 1 checks squares (3,4) and
     * (4,4).
     */
    public boolean isAreaFree(GameObject o) {
        return isAreaFree(o.getPos().x, o.getPos().y, o.getPos().x + o.getWidth(), o.getPos().y + o.getHeight());
    }

    public boolean isEnterable(int X, int Y) {
        return isEnterable(new Point(X, Y));
    }

    public boolean isEnterable(Point P) {
        return get(P).isEnterable();
    }

    /**
     * Stops at the first square that is not enterable; an empty range, with an end not above its
     * start, counts as free.
     */
    public boolean isAreaFree(int startX, int startY, int endX, int endY) {
        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                if (!isEnterable(x, y))
                    return false;
            }
        }
        return true;
    }

    public void freeArea(GameObject o) {
        freeArea(o.getPos().x, o.getPos().y, o.getPos().x + o.getWidth(), o.getPos().y + o.getHeight());
    }

    public void setArea(int startX, int startY, int endX, int endY, GameObject o) {
        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                put(x, y, o);
            }
        }
    }

    /**
     * Pops one top object from each square in the half-open range, whatever it is; empty squares
     * are left unchanged.
     */
    public void freeArea(int startX, int startY, int endX, int endY) {
        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                get(x, y).removeTop();
            }
        }
    }

    /**
     * Orders the corners so any two points work, but the upper bounds stay exclusive: points (5,2)
     * and (3,7) scan columns 3 to 4 and rows 2 to 6.
     */
    public ArrayList<GameObject> getAll(Point p1, Point p2) {
        return getAll(Math.min(p1.x,p2.x),Math.min(p1.y,p2.y),Math.max(p1.x,p2.x),Math.max(p1.y,p2.y));
    }

    /**
     * Keeps only top objects that are AttackAble and on team 0, each added once even if it covers
     * several squares; any square scanned is created if not yet present.
     */
    public ArrayList<GameObject> getAll(int startX, int startY, int endX, int endY) {
        ArrayList<GameObject> result = new ArrayList<>();
        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                GameObject so=get(x, y).gettop();
                if(so instanceof AttackAble&&((AttackAble) so).getTeam()==0)
                    if (!result.contains(so))
                        result.add(so);
            }
        }
        return result;
    }
}
