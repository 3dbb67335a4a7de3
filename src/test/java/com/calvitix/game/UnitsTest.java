/*
 * Tests of unit movement, pathfinding and combat. The first three start the whole game, act
 * through taps and the game's own threads, and wait on a condition with a time limit. The rest
 * build a bare Map, clear an area to open ground and place tanks with Phone.place. They then step
 * the tanks by calling move, process or searchEnemy directly, so each step happens in the test's
 * own thread and can be checked after every call.
 */
package com.calvitix.game;

import static org.junit.Assert.*;

import android.content.Context;

import com.calvitix.game.gameobjects.Crater;
import com.calvitix.game.gameobjects.Tree;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Tank;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnitsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappedTankWalksToTheTappedSquare() {
        MainActivity a = Phone.start();
        // (−4, 3) lies inside team 0's starting block, so a tank stands there.
        Unit tank = (Unit) a.map.get(-4, 3).gettop();
        int x = 0;
        while (!a.map.isEnterable(x, 3)) x++;
        Point to = new Point(x, 3);
        // The first tap selects the tank and the second gives the order.
        Phone.tap(a, -4, 3);
        Phone.tap(a, x, 3);
        assertTrue(Phone.waitFor(() -> tank.getPos().equals(to), 10000));
        // The tank must have moved on the map, not just in its own position: it is on top at the
        // destination and gone from its start.
        assertSame(tank, a.map.get(to).gettop());
        assertNotSame(tank, a.map.get(-4, 3).gettop());
    }

    @Test
    public void tappedEnemyIsShotToACrater() {
        MainActivity a = Phone.start();
        // The enemy stands three squares to the tank's right and is added to units so the game
        // processes it and can drop it once destroyed.
        Tank enemy = Phone.place(a.map, new Tank(a, false), 1, -1, 3);
        a.units.add(enemy);
        Phone.tap(a, -4, 3);
        Phone.tap(a, -1, 3);
        // The first hit must land within 2 seconds, and the square must turn into a Crater within
        // 15.
        assertTrue(Phone.waitFor(() -> enemy.getLivePoints() < 100, 2000));
        assertTrue(Phone.waitFor(() -> a.map.get(-1, 3).gettop() instanceof Crater, 15000));
        assertTrue(enemy.isDestroyed() && !a.units.contains(enemy));
    }

    @Test
    public void tanksWithinSightFightWithoutOrders() {
        MainActivity a = Phone.start();
        // The two tanks are four squares apart on row 10 and get no tap. Both must lose life
        // within 20 seconds, so each finds and fires at the other on its own.
        Tank own = Phone.place(a.map, new Tank(a, false), 0, 0, 10);
        Tank enemy = Phone.place(a.map, new Tank(a, false), 1, 4, 10);
        a.units.add(own);
        a.units.add(enemy);
        assertTrue(Phone.waitFor(() -> own.getLivePoints() < 100 && enemy.getLivePoints() < 100, 20000));
    }

    @Test
    public void pathGoesRoundAWallOfTrees() {
        Map map = new Map(context);
        // The cleared area reaches y ±6, so the tree wall at x = 3, y −4..4 leaves a way round at
        // y ±5 or ±6.
        Phone.clear(map, -2, -6, 8, 6);
        for (int y = -4; y <= 4; y++)
            map.put(3, y, new Tree(context));
        Tank tank = Phone.place(map, new Tank(context, false), 0, 0, 0);
        tank.setTarget(new Point(6, 0), map);
        for (int i = 0; i < 2000 && !tank.getPos().equals(new Point(6, 0)); i++) {
            tank.move(map);
            // After every move the tank must never stand on a wall square.
            assertFalse(tank.getPos().x == 3 && Math.abs(tank.getPos().y) <= 4);
        }
        assertEquals(new Point(6, 0), tank.getPos());
    }

    @Test(timeout = 10000)
    public void unreachableSquareEndsTheSearch() {
        Map map = new Map(context);
        Phone.clear(map, 18, -2, 22, 2);
        for (int x = 19; x <= 21; x++)
            for (int y = -1; y <= 1; y++)
                if (x != 20 || y != 0) map.put(x, y, new Tree(context));
        Tank tank = Phone.place(map, new Tank(context, false), 0, 0, 0);
        tank.setTarget(new Point(20, 0), map);
        for (int i = 0; i < 20; i++)
            tank.move(map);
        assertTrue(tank.fx == 0 && tank.fy == 0);
        assertTrue(map.getSize() < 30000);
    }

    @Test
    public void unitsSentToOneSquareGatherWithoutStacking() {
        Map map = new Map(context);
        Phone.clear(map, -2, -3, 9, 5);
        List<Tank> tanks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Four tanks at (0, 0)..(0, 3) all get the same target, (6, 1).
            tanks.add(Phone.place(map, new Tank(context, false), 0, 0, i));
            tanks.get(i).setTarget(new Point(6, 1), map);
        }
        for (int i = 0; i < 1500; i++)
            for (Tank t : tanks) {
                t.move(map);
                // After every single move, no two tanks may share a square and each must be the
                // top object of its own.
                HashSet<Point> at = new HashSet<>();
                for (Tank u : tanks) {
                    assertTrue(at.add(u.getPos()));
                    assertSame(u, map.get(u.getPos()).gettop());
                }
            }
        // At the end each tank must be within one square of (6, 1), that is in the 3×3 block
        // around it.
        for (Tank t : tanks)
            assertTrue(Math.abs(t.getPos().x - 6) <= 1 && Math.abs(t.getPos().y - 1) <= 1 && t.fx == t.getPos().x);
    }

    @Test
    public void shutInTankSetsOffOnceThereIsRoom() {
        Map map = new Map(context);
        Phone.clear(map, -1, -1, 6, 1);
        // Fills the 3×3 block around the origin with tanks, so the centre tank has no free
        // neighbour.
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                Phone.place(map, new Tank(context, false), 0, x, y);
        Tank tank = (Tank) map.get(0, 0).gettop();
        tank.setTarget(new Point(5, 0), map);
        for (int i = 0; i < 30; i++)
            tank.move(map);
        // Removing the column at x = 1 after 30 blocked moves opens the way. The tank must then
        // reach (5, 0) within 500 moves instead of having given up.
        for (int y = -1; y <= 1; y++)
            map.removeTop(new Point(1, y));
        for (int i = 0; i < 500 && !tank.getPos().equals(new Point(5, 0)); i++)
            tank.move(map);
        assertEquals(new Point(5, 0), tank.getPos());
    }

    @Test
    public void searchEnemySkipsOwnTeamAndTheDead() {
        Map map = new Map(context);
        Phone.clear(map, -1, -1, 8, 1);
        Tank tank = Phone.place(map, new Tank(context, false), 0, 0, 0);
        Phone.place(map, new Tank(context, false), 0, 1, 0);
        // Row 0 holds an own tank at 1, a destroyed enemy at 2, a removed enemy at 3 and live
        // enemies at 4 and 5. Range 5 must return the nearer live enemy at 4, while range 3
        // reaches only own and dead tanks, so it returns null.
        Phone.place(map, new Tank(context, false), 1, 2, 0).destroy();
        Phone.place(map, new Tank(context, false), 1, 3, 0).remove();
        Tank enemy = Phone.place(map, new Tank(context, false), 1, 4, 0);
        Phone.place(map, new Tank(context, false), 1, 5, 0);
        assertSame(enemy, tank.searchEnemy(5, map));
        assertNull(tank.searchEnemy(3, map));
    }

    @Test
    public void hitTankKeepsItsRouteAndFiresBack() {
        Map map = new Map(context);
        Phone.clear(map, -1, -1, 4, 4);
        Tank tank = Phone.place(map, new Tank(context, false), 0, 0, 0);
        Tank enemy = Phone.place(map, new Tank(context, false), 1, 2, 0);
        tank.setTarget(new Point(0, 3), map);
        // A hit of 10 from the enemy must not drop the route: the next move still raises fy and
        // leaves 90 life points. Process then makes the tank fire back, which leaves the enemy at
        // 95.
        tank.destroy(enemy, 10);
        tank.move(map);
        assertTrue(tank.fy > 0 && tank.getLivePoints() == 90);
        tank.process(map, 64);
        assertEquals(95, enemy.getLivePoints());
    }
}
