/*
 * Robolectric tests of a started game. They cover the world MainActivity builds, how the music and
 * game thread behave across pause, resume and recreate, the frames the render thread draws on a
 * Phone.Screen, and the terrain Map derives from SimplexNoise. Every test drives the game through
 * Phone, which starts the activity, runs the main looper in 50 ms steps and hands RenderView its
 * surface. Anything the game's threads produce is therefore awaited with Phone.run or
 * Phone.waitFor. Native graphics mode lets the tests read frame pixels back and compare them.
 */
package com.calvitix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.calvitix.game.gameobjects.Empty;
import com.calvitix.game.gameobjects.GameObject;
import com.calvitix.game.gameobjects.Res;
import com.calvitix.game.gameobjects.Tree;
import com.calvitix.game.gameobjects.destroyables.teamobjects.buildings.Building;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.HTank;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.ResSearcher;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Tank;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startCreatesTheWorld() {
        MainActivity a = Phone.start();
        // Two teams of 49 units each, seven by seven.
        assertEquals(98, a.units.size());
        for (Unit u : a.units) {
            // Shifts each unit into its team's 7×7 block, so team 0 must stand at x −10..−4, y
            // 0..6 and team 1 at x 23..29, y 10..16. For example, a team 1 unit at (25, 12) maps
            // to (2, 2).
            int x = u.getPos().x - (u.getTeam() == 0 ? -10 : 23), y = u.getPos().y - (u.getTeam() == 0 ? 0 : 10);
            assertTrue(u.getPos() + " " + u.getTeam(), x >= 0 && x < 7 && y >= 0 && y < 7);
            // Each unit is the top object of its own square, so the unit list and the map agree.
            assertSame(u, a.map.get(u.getPos()).gettop());
        }
        assertEquals(49, a.units.stream().filter(u -> u.getTeam() == 0).count());
        // Placing the base can fail for want of room, which the game reports by toast. Otherwise
        // the first building belongs to team 1 and covers the 3×3 squares x 60..62, y 10..12.
        if (a.buildings.isEmpty())
            assertEquals("No Room", ShadowToast.getTextOfLatestToast());
        else {
            Building base = a.buildings.get(0);
            assertEquals(1, base.getTeam());
            for (int x = 60; x < 63; x++)
                for (int y = 10; y < 13; y++)
                    assertSame(base, a.map.get(x, y).gettop());
        }
        // The info and resource lines are filled in by the game's threads, so the looper runs
        // before they are read.
        Phone.run(700);
        assertTrue(a.tvInfo.getText().toString().startsWith("Fields:"));
        assertEquals("Res: 200", a.tvRes.getText().toString());
    }

    @Test
    public void leavingPausesTheMusicAndRecreatingEndsTheOldGame() {
        ActivityController<MainActivity> c = Phone.controller();
        MainActivity old = c.get();
        // The player is a private field of the activity, so it is read by reflection.
        MediaPlayer music = ReflectionHelpers.getField(old, "musicPlayer");
        c.pause();
        assertFalse(music.isPlaying());
        c.resume();
        assertTrue(music.isPlaying());
        // After recreate the old game must be over: its unit thread has ended, a unit destroyed
        // afterwards stays in its list, and the emptied info line is not refilled, so nothing
        // processes the old game any more. The old player must also have reached the END state.
        c.recreate();
        Phone.run(1000);
        Unit dead = old.units.get(0);
        dead.destroy();
        old.tvInfo.setText("");
        Phone.run(700);
        assertFalse(old.unitsThread.isAlive() || old.tvInfo.length() > 0 || !old.units.contains(dead));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void renderThreadDrawsTheMapAndUnitsAtEveryZoom() {
        MainActivity a = Phone.start();
        // The three unit types stand side by side on squares (1, 5), (2, 5) and (3, 5) for team 0.
        Unit tank = Phone.place(a.map, new Tank(a, false), 0, 1, 5), heavy = Phone.place(a.map, new HTank(a, false), 0, 2, 5),
                searcher = Phone.place(a.map, new ResSearcher(a, false), 0, 3, 5);
        Phone.Screen screen = Phone.show(a);
        assertTrue(Phone.waitFor(() -> screen.frame() != null, 5000));
        Bitmap frame = screen.frame();
        Point tree = null, ground = null;
        // Scans the squares the first frame shows, starting from row 1, and remembers the last
        // tree and the last open square found. Their centres are read at x*64+32 with no scroll
        // offset.
        for (int x = 0; x < frame.getWidth() / 64; x++)
            for (int y = 1; y < frame.getHeight() / 64; y++) {
                GameObject top = a.map.get(x, y).gettop();
                if (top instanceof Tree) tree = new Point(x, y);
                if (top instanceof Empty) ground = new Point(x, y);
            }
        assertEquals(0xff1b5e20, frame.getPixel(tree.x * 64 + 32, tree.y * 64 + 32));
        assertEquals(0xffb08a55, frame.getPixel(ground.x * 64 + 32, ground.y * 64 + 32));
        int blue = 0xff0000ff;
        // (96, 352) is the centre of square (1, 5), and 160 and 224 are the x centres of (2, 5)
        // and (3, 5). Probing 22 pixels out from each centre tells the three unit shapes apart by
        // which corners are in team blue.
        assertEquals(blue, frame.getPixel(96, 352));
        assertTrue(frame.getPixel(96 - 22, 352 - 22) != blue && frame.getPixel(96 - 19, 352 + 22) != blue);
        assertEquals(blue, frame.getPixel(160 - 22, 352 - 22));
        assertTrue(frame.getPixel(224 - 22, 352 - 22) != blue && frame.getPixel(224 - 19, 352 + 22) == blue);
        // Selects the tank, then clicks mainBZM four times and mainBZP eighteen times. Each click
        // must be followed by a new frame, and since unlockCanvasAndPost stores a fresh copy every
        // time, a different reference means a newer frame.
        Phone.tap(a, 1, 5);
        for (int i = 0; i < 22; i++) {
            Bitmap last = screen.frame();
            Phone.click(a, i < 4 ? R.id.mainBZM : R.id.mainBZP);
            assertTrue(Phone.waitFor(() -> screen.frame() != last, 5000));
        }
        Phone.hide(a, screen);
    }

    @Test
    public void terrainFollowsTheNoise() {
        Context context = RuntimeEnvironment.getApplication();
        // Two maps built from the same context must put the same kind of object on every square.
        Map map = new Map(context), again = new Map(context);
        int trees = 0, res = 0;
        for (int x = -60; x < 60; x++)
            for (int y = -60; y < 60; y++) {
                // v is the noise rounded to float and shifted from −1..1 to 0..2. The noise must
                // also change by less than 0.1 over a step of 0.01.
                double n = SimplexNoise.noise(x / 16d, y / 16d), v = (float) n + 1;
                assertTrue(Math.abs(n) <= 1 && Math.abs(n - SimplexNoise.noise(x / 16d + 0.01, y / 16d)) < 0.1);
                GameObject o = map.get(x, y).gettop();
                assertSame(map.get(x, y), map.get(new Point(x, y)));
                assertEquals(o.getClass(), again.get(x, y).gettop().getClass());
                // The bands are strict, so a v of exactly 0.3, 0.5 or 0.8 must give open ground.
                if (v > 0.3 && v < 0.5) {
                    assertTrue(o instanceof Tree);
                    trees++;
                } else if (v > 0.5 && v < 0.8) {
                    // A resource square holds less the closer v is to 0.8. For v = 0.6, (int)(20 *
                    // 0.2) is 4, so earning 3 succeeds and one more fails.
                    int capacity = (int) (20 * (0.8 - v));
                    assertTrue(((Res) o).earn(capacity - 1));
                    assertFalse(((Res) o).earn(1));
                    res++;
                } else
                    assertTrue(o instanceof Empty);
            }
        // Of the 14,400 squares checked, each band must cover more than 100.
        assertTrue(trees > 100 && res > 100);
    }
}
