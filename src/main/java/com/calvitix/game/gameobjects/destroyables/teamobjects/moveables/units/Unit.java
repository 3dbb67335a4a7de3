package com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.calvitix.game.Map;
import com.calvitix.game.MapSquare;
import com.calvitix.game.Point;
import com.calvitix.game.gameobjects.GameObject;
import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.MoveAble;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.Shot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A unit walks along A* paths over the squares (move, every 50 ms), and attacks, seeks and
 * wanders in process (every 250 ms). It draws itself at its float position fx, fy.
 */
public abstract class Unit extends MoveAble {
    /** Squares the path search looks at before it gives up: an unreachable goal ends there. */
    private static final int SEARCH_LIMIT = 2000;
    /**
     * Used only to pick wander goals.
     */
    private static final Random RANDOM = new Random();

    /**
     * A CopyOnWriteArrayList, so process can remove dead targets while it loops over them.
     */
    protected List<TeamObject> targets = new CopyOnWriteArrayList<>();
    protected int step;
    /** Squares per move. */
    protected float speed;
    /** Squares within which the unit fires. */
    protected float range;
    protected int damage;
    protected transient Context context;

    private final List<Shot> shots = new CopyOnWriteArrayList<>();
    /**
     * Each method reads path and goal once into a local, so a reset between the check and the use
     * cannot give it a null.
     */
    private volatile ArrayList<Point> path;
    private volatile Point goal;
    private int waited;
    private boolean random;
    private boolean mapprocessed;

    Unit(boolean playerowner) {
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public boolean isRandom() {
        return random;
    }

    public void setMapprocessed(boolean mapprocessed) {
        this.mapprocessed = mapprocessed;
    }

    public boolean isMapprocessed() {
        return mapprocessed;
    }

    public void addTarget(TeamObject target) {
        targets.add(target);
    }

    public void clearAStarData() {
        path = null;
        goal = null;
    }

    /** A move order: the unit drops its targets and walks to p. */
    public void setTarget(Point p, Map map) {
        targets.clear();
        walkTo(p, map);
    }

    /** An attack order: the unit walks toward the target until it is in range, then fires. */
    public void setTarget(GameObject target, Map map) {
        // With no path left, process walks toward the target on its next call.
        clearAStarData();
        targets.clear();
        targets.add((TeamObject) target);
    }

    protected void walkTo(Point p, Map map) {
        goal = p;
        path = findPath(p, map, null);
    }

    protected boolean isMoving() {
        ArrayList<Point> p = path;
        return p != null && !p.isEmpty();
    }

    /** The nearest live object of another team within the radius, or null. */
    public TeamObject searchEnemy(int radius, Map map) {
        Point p = nearest(radius, map, ms -> isEnemy(ms.gettop()));
        GameObject o = p == null ? null : map.get(p).gettop();
        // The top object is read again here and may have changed since nearest tested it.
        return isEnemy(o) ? (TeamObject) o : null;
    }

    private boolean isEnemy(GameObject o) {
        return o instanceof TeamObject && ((TeamObject) o).getTeam() != getTeam()
                && !((TeamObject) o).isDestroyed() && !o.isRemoved();
    }

    /** The nearest square within the radius that matches, or null. */
    protected Point nearest(int radius, Map map, Predicate<MapSquare> match) {
        Point best = null;
        float bestDist = Float.MAX_VALUE;
        // Scans the (2r + 1)² box and keeps only squares within the circle, which is 81 squares
        // for r = 4. On a tie the first one found wins: lowest x, then lowest y.
        for (int x = getPos().x - radius; x <= getPos().x + radius; x++)
            for (int y = getPos().y - radius; y <= getPos().y + radius; y++) {
                Point p = new Point(x, y);
                float d = dist(getPos(), p);
                if (d <= radius && d < bestDist && match.test(map.get(p))) {
                    best = p;
                    bestDist = d;
                }
            }
        return best;
    }

    private static float dist(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * A* over the squares, eight ways, with Map.getCost as the step cost. Squares that the team
     * may not enter are left out, but for the goal itself: a unit sent onto a taken square stops
     * beside it, and the square to avoid. Returns the squares to walk, or null when the goal is not
     * found within the limit.
     */
    private ArrayList<Point> findPath(Point to, Map map, Point avoid) {
        Point from = getPos();
        HashMap<Point, Point> came = new HashMap<>();
        HashMap<Point, Float> cost = new HashMap<>();
        HashSet<Point> closed = new HashSet<>();
        // Entries are {f, x, y}, where f is the cost so far plus the straight distance to the
        // goal. Coordinates stored as floats stay exact up to 2^24.
        PriorityQueue<float[]> open = new PriorityQueue<>(Comparator.comparingDouble(o -> o[0]));
        cost.put(from, 0f);
        open.add(new float[]{dist(from, to), from.x, from.y});
        // Caps the squares expanded, so a failed search costs at most 2000 of them.
        while (!open.isEmpty() && closed.size() < SEARCH_LIMIT) {
            float[] o = open.poll();
            Point p = new Point((int) o[1], (int) o[2]);
            // A square can be queued several times with falling costs; only its first, cheapest
            // poll counts.
            if (!closed.add(p))
                continue;
            if (p.equals(to)) {
                ArrayList<Point> result = new ArrayList<>();
                // Follows came back to the start; the result leaves out the start and ends with
                // the goal. When from equals to, the list is empty.
                for (Point q = p; !q.equals(from); q = came.get(q))
                    result.add(0, q);
                return result;
            }
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++) {
                    Point n = new Point(p.x + dx, p.y + dy);
                    // dx = dy = 0 is p itself, already closed. The goal is let in even when taken,
                    // so a path to it still exists.
                    if (closed.contains(n) || n.equals(avoid) || !n.equals(to) && !map.isEnterable(n.x, n.y, getTeam()))
                        continue;
                    // A diagonal step costs 1.414 times the cost of the square entered, so on
                    // cost-1 squares a diagonal costs 1.414 and a straight step costs 1.
                    float c = cost.get(p) + map.getCost(n.x, n.y) * (dx != 0 && dy != 0 ? 1.414f : 1);
                    Float old = cost.get(n);
                    if (old == null || c < old) {
                        cost.put(n, c);
                        came.put(n, p);
                        open.add(new float[]{c + dist(n, to), n.x, n.y});
                    }
                }
        }
        return null;
    }

    /**
     * Glides fx, fy toward the next square of the path; on reaching it the unit leaves its square
     * and stands on the new one, unless another unit came first. A goal with no path yet (the unit
     * shut in) is waited for and searched again, as a blocked step is.
     */
    @Override
    public void move(Map map) {
        // Shots advance with the unit's moves; the copy-on-write list allows removing them inside
        // the loop.
        for (Shot s : shots) {
            s.move(map);
            if (s.isRemoved())
                shots.remove(s);
        }
        ArrayList<Point> p = path;
        Point g = goal;
        // A goal with a null path means the last search failed; it is retried every 21st move.
        if (p == null && g != null)
            p = waitAndReplan(g, map, null);
        if (p == null || p.isEmpty() || isRemoved())
            return;
        Point next = p.get(0);
        Point pos = getPos();
        // Checked only while standing exactly on its square, before it glides off. This uses the
        // team-blind isEnterable.
        if (fx == pos.x && fy == pos.y && !map.isEnterable(next.x, next.y)) {
            blocked(p, map);
            return;
        }
        float dx = next.x - fx;
        float dy = next.y - fy;
        float d = (float) Math.hypot(dx, dy);
        // Still more than one step away: glide speed squares toward next. At speed 0.1 a straight
        // square takes 10 moves.
        if (d > speed) {
            fx += dx / d * speed;
            fy += dy / d * speed;
            return;
        }
        // Locked on the map, so two movers that both lock it cannot both find next free and both
        // take it.
        synchronized (map) {
            if (map.isEnterable(next.x, next.y)) {
                map.removeTop(this);
                setPos(next);
                map.put(this);
                p.remove(0);
                waited = 0;
                return;
            }
        }
        // Lost the square: snap back to the old square and handle it as a blocked step.
        fx = pos.x;
        fy = pos.y;
        blocked(p, map);
    }

    /**
     * A taken goal ends the walk beside it; a square taken on the way is waited for, then avoided
     * (an enemy's square counts as open to the search, but no unit stands on another).
     */
    private void blocked(ArrayList<Point> p, Map map) {
        Point g = goal;
        // If the blocked square is the goal itself (size 1), or there is no goal, the walk stops
        // here, beside it.
        if (p.size() == 1 || g == null)
            clearAStarData();
        else
            waitAndReplan(g, map, p.get(0));
    }

    /** Counts a move spent waiting; every 21st searches the path again, around the square to avoid. */
    private ArrayList<Point> waitAndReplan(Point g, Map map, Point avoid) {
        // The 21st call searches again and starts the count over; at 50 ms per move that is about
        // a second.
        if (++waited > 20) {
            waited = 0;
            path = findPath(g, map, avoid);
        }
        return path;
    }

    @Override
    public void process(Map map, int scale) {
        // step counts calls even for destroyed units; step % 8 paces the re-aiming below.
        step++;
        if (isDestroyed())
            return;
        // Drops dead or removed targets; only the first remaining one is fought.
        for (TeamObject t : targets)
            if (t.isDestroyed() || t.isRemoved())
                targets.remove(t);
        Iterator<TeamObject> it = targets.iterator();
        if (it.hasNext()) {
            TeamObject target = it.next();
            float d = distanceTo(target);
            // In range: stop walking and deal the damage at once; the Shot is added for drawing.
            if (d <= range) {
                clearAStarData();
                float angle = (float) Math.toDegrees(Math.atan2(target.fy - fy, target.fx - fx));
                shots.add(new Shot(context, getPos(), angle, d, isFar()));
                target.destroy(this, damage);
            } else if (!isMoving() || step % 8 == 0)
                walkTo(target.getPos(), map);
        } else if (random && !isMoving()) {
            // nextInt(11) - 5 spans -5..5, so the goal is up to 5 squares away on each axis.
            Point p = new Point(getPos().x + RANDOM.nextInt(11) - 5, getPos().y + RANDOM.nextInt(11) - 5);
            if (map.isEnterable(p.x, p.y))
                walkTo(p, map);
        }
    }

    @Override
    public void draw(Canvas canvas, RectF rect) {
    }

    @Override
    public void draw(Canvas canvas, int left, int top, float x, float y, int ss) {
        for (Shot s : shots)
            s.draw(canvas, left, top, x, y, ss);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getTeamColor());
        // The centre is fx, fy in pixels minus the view offset, plus half a square; the radius is
        // 0.4 of a square.
        drawBody(canvas, fx * ss - x + ss / 2f, fy * ss - y + ss / 2f, ss * 0.4f, paint);
    }

    /** The unit's shape around its centre: a tank is round. */
    protected void drawBody(Canvas canvas, float cx, float cy, float r, Paint paint) {
        canvas.drawCircle(cx, cy, r, paint);
    }

    /** A frame round the unit; a single selection also shows the unit's range. */
    public void drawSelection(Canvas canvas, int left, int top, float x, float y, int ss, boolean single) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.YELLOW);
        // The frame uses fx, fy, so it glides with the unit.
        canvas.drawRect(fx * ss - x, fy * ss - y, fx * ss - x + ss, fy * ss - y + ss, paint);
        if (single && range > 0)
            canvas.drawCircle(fx * ss - x + ss / 2f, fy * ss - y + ss / 2f, range * ss, paint);
    }

    /** A white line to where the unit goes, a red one to what it shoots at. */
    public void drawTargets(Canvas canvas, int left, int top, float x, float y, int ss) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        float cx = fx * ss - x + ss / 2f;
        float cy = fy * ss - y + ss / 2f;
        Point g = goal;
        // The goal line shows only while a path remains.
        if (g != null && isMoving()) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(cx, cy, g.x * ss - x + ss / 2f, g.y * ss - y + ss / 2f, paint);
        }
        Iterator<TeamObject> it = targets.iterator();
        if (it.hasNext()) {
            TeamObject t = it.next();
            paint.setColor(Color.RED);
            canvas.drawLine(cx, cy, t.fx * ss - x + ss / 2f, t.fy * ss - y + ss / 2f, paint);
        }
    }
}
