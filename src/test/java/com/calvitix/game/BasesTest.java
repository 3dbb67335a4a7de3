/*
 * Robolectric tests of building a base, buying units, harvesting, selling, repairing and refused
 * orders, driven through MainActivity with the Phone helpers. Each test starts a fresh activity.
 * The assertions rely on the starting state: 200 res, own tanks at (-4, 0) and (-4, 1), 98 units
 * and an enemy at (23, 10).
 */
package com.calvitix.game;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ProgressBar;

import com.calvitix.game.gameobjects.Res;
import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;
import com.calvitix.game.gameobjects.destroyables.teamobjects.buildings.MainBase;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.ResSearcher;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasesTest {
    /** The tank at (-4, 0) is selected and "Base" pressed: the base stands from (-3, 1). */
    private static MainBase addBase(MainActivity a) {
        Phone.tap(a, -4, 0);
        Phone.click(a, R.id.mainBADDB);
        // Reads the base from its top-left square; each of its nine squares returns the same
        // object.
        return (MainBase) a.map.get(-3, 1).gettop();
    }

    private static TeamObject enemy(MainActivity a) {
        return (TeamObject) a.map.get(23, 10).gettop();
    }

    @Test
    public void baseIsAddedBesideTheSelectedTank() {
        MainActivity a = Phone.start();
        MainBase base = addBase(a);
        assertTrue(a.buildings.contains(base));
        assertEquals(0, base.getTeam());
        // Covers x -3..-1 and y 1..3, the base's full 3x3 area.
        for (int x = -3; x < 0; x++)
            for (int y = 1; y < 4; y++)
                assertSame(base, a.map.get(x, y).gettop());
        // 200 starting res minus the base price of 100.
        assertEquals(200 - base.getPrice(), a.player.getRes());
    }

    @Test
    public void boughtTankAppearsBesideTheBase() {
        MainActivity a = Phone.start();
        addBase(a);
        // A tap on the base's middle square opens the base menu.
        Phone.tap(a, -2, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainBMenu).getVisibility());
        int res = a.player.getRes();
        Phone.click(a, R.id.mainBTank);
        // The bought unit stands at (-2, 0), above the middle column of the base.
        Unit tank = (Unit) a.map.get(-2, 0).gettop();
        assertEquals("Tank", tank.getName());
        assertTrue(a.units.contains(tank));
        assertEquals(res - tank.getPrice(), a.player.getRes());
    }

    @Test
    public void searcherBringsItsLoadHome() {
        MainActivity a = Phone.start();
        addBase(a);
        Phone.tap(a, -2, 2);
        Phone.click(a, R.id.mainBRessearcher);
        ResSearcher searcher = (ResSearcher) a.map.get(-2, 0).gettop();
        int res = a.player.getRes();
        Phone.tap(a, -2, 0);
        ProgressBar load = a.findViewById(R.id.mainResCapacity);
        assertTrue(load.getVisibility() == View.VISIBLE && load.getMax() == searcher.getMaxCapacity());
        // Waits up to 30 s for a harvest and a delivery. The searcher pays only when full, so the
        // first rise is exactly one full load.
        assertTrue(Phone.waitFor(() -> a.player.getRes() > res, 30000));
        assertEquals(res + searcher.getMaxCapacity(), a.player.getRes());
        Phone.run(600);
        assertEquals("Res: " + a.player.getRes(), a.tvRes.getText().toString());
    }

    @Test
    public void sellRefundsByHealthAndRepairCosts() {
        MainActivity a = Phone.start();
        Unit sold = (Unit) a.map.get(-4, 0).gettop(), repaired = (Unit) a.map.get(-4, 1).gettop();
        // Both tanks have 100 live points, so 40 damage leaves 60.
        sold.destroy(enemy(a), 40);
        repaired.destroy(enemy(a), 40);
        Phone.tap(a, -4, 0);
        Phone.click(a, R.id.mainDestroyB);
        // Refund scales the price by health left: 50 * 60 / 100 = 30, so res goes from 200 to 230.
        assertEquals(200 + 50 * 60 / 100, a.player.getRes());
        assertFalse(a.units.contains(sold) || a.map.get(-4, 0).gettop() == sold);
        assertEquals(View.GONE, a.findViewById(R.id.mainCP).getVisibility());
        Phone.tap(a, -4, 1);
        Phone.click(a, R.id.mainBRepair);
        assertEquals(100, repaired.getLivePoints());
        // Integer arithmetic gives 25 * 40 / 100 = 10, and with the extra 1 the expected res is
        // 230 - 11 = 219.
        assertEquals(230 - 50 / 2 * 40 / 100 - 1, a.player.getRes());
    }

    @Test
    public void destroyedBaseLeavesBuildings() {
        MainActivity a = Phone.start();
        MainBase base = addBase(a);
        base.destroy(enemy(a), 1000);
        // Removal is polled for up to 2 s instead of being checked immediately.
        assertTrue(Phone.waitFor(() -> !a.buildings.contains(base), 2000));
    }

    @Test
    public void refusalsChargeNothing() {
        MainActivity a = Phone.start();
        int buildings = a.buildings.size();
        // There is no room for a base next to the tank at (-7, 3), so nothing is charged or built.
        Phone.tap(a, -7, 3);
        Phone.click(a, R.id.mainBADDB);
        assertEquals("No Room", ShadowToast.getTextOfLatestToast());
        assertEquals(200, a.player.getRes());
        assertEquals(buildings, a.buildings.size());
        addBase(a);
        // Adding the negative of the balance brings res to 0.
        a.player.addRes(-a.player.getRes());
        Phone.tap(a, -2, 2);
        Phone.click(a, R.id.mainBTank);
        assertEquals("no res", ShadowToast.getTextOfLatestToast());
        // Still the starting 98 units, so the refused tank was not added.
        assertEquals(98, a.units.size());
        a.player.addRes(-1);
        Phone.tap(a, -4, 1);
        // Without the reset, the earlier "no res" from the tank purchase would satisfy the check
        // even if repair gave no toast.
        ShadowToast.reset();
        Phone.click(a, R.id.mainBRepair);
        assertEquals("no res", ShadowToast.getTextOfLatestToast());
        // The refused repair leaves the negative balance untouched.
        assertEquals(-1, a.player.getRes());
    }

    @Test
    public void searcherHarvestsUntilFullThenTurnsBack() {
        MainActivity a = Phone.start();
        // Empties a patch around x 1000 so that only the pieces placed here take part.
        Phone.clear(a.map, 1000, -1, 1010, 5);
        Phone.place(a.map, new MainBase(a), 0, 1006, 0);
        a.map.put(1000, 1, new Res(a, 5));
        // Team 0 searcher standing on a Res of 5, six squares left of an own base at (1006, 0).
        ResSearcher searcher = Phone.place(a.map, new ResSearcher(a, false), 0, 1000, 1);
        // Five process calls, one unit each, fill the capacity of 5 and use up the Res.
        for (int i = 0; i < 5; i++)
            searcher.process(a.map, 64);
        assertEquals(5, searcher.getRes());
        assertFalse(a.map.get(1000, 1).contains(Res.class));
        int res = a.player.getRes();
        // Processes on every fifth move, like the 250 ms and 50 ms pace of Unit, for up to 500
        // moves or until the load is delivered.
        for (int i = 0; i < 500 && searcher.getRes() > 0; i++) {
            searcher.move(a.map);
            if (i % 5 == 0) searcher.process(a.map, 64);
        }
        assertEquals(res + 5, a.player.getRes());
        // The walk ends at x 1005, beside the base at 1006, not on it.
        assertEquals(1005, searcher.getPos().x);
    }
}
