/*
 * Robolectric tests of MainActivity's touch and button controls: drag scrolling, zoom by buttons
 * and pinch (checked through the music volume), selection by tap, rectangle and long press,
 * following a unit, random wandering and the spoken tutorial. They also test Map's getAll,
 * isAreaFree and isEnterable on a bare Map. The helpers send raw MotionEvents: tapPixel taps a
 * screen pixel, and pinch sends two-finger events. Squares are 64 px at the start, which is what
 * the pixel coordinates below assume.
 */
package com.calvitix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvitix.game.gameobjects.Tree;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.ResSearcher;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Tank;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    /**
     * Used to build a Map without an activity in the last two tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A tap in screen pixels rather than in squares, as Phone.tap uses.
     */
    private static void tapPixel(MainActivity a, float x, float y) {
        Phone.touch(a, MotionEvent.ACTION_DOWN, x, y);
        Phone.touch(a, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Two pointers, ids 0 and 1, at (0, 0) and (distance, 0), so the spread between the fingers
     * equals distance.
     */
    private static void pinch(MainActivity a, int action, float distance) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        fingers[1].id = 1;
        at[1].x = distance;
        // Calls the activity's touch handler directly with the two-pointer event instead of
        // dispatching it through the view.
        a.onTouch(a.findViewById(R.id.mainIV), MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static int visibility(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * The first enterable square in row y at x 2 or to its right, used as a move goal.
     */
    private static Point moveAway(MainActivity a, int y) {
        int x = 2;
        while (!a.map.isEnterable(x, y)) x++;
        return new Point(x, y);
    }

    @Test
    public void dragScrollsTheViewAgainstTheFinger() {
        MainActivity a = Phone.start();
        Phone.click(a, R.id.mainButtonCP);
        // Opens the menu and ticks mainCB, which the tutorial test shows turns on speech; the
        // message about the map having no borders is checked among the spoken texts below.
        Phone.click(a, R.id.mainCB);
        RenderView view = a.findViewById(R.id.mainIV);
        Phone.touch(a, MotionEvent.ACTION_DOWN, 100, 100);
        Phone.touch(a, MotionEvent.ACTION_MOVE, 40, 50);
        // A finger move of (-60, -50) scrolls the offset by (+60, +50): the offset moves against
        // the finger.
        assertTrue(view.dx == 60 && view.dy == 50);
        Phone.run(600);
        assertTrue(a.tvInfo.getText().toString().endsWith("X:1Y:1"));
        // Two moves far past the left edge; the message must be spoken exactly once, not once per
        // move.
        Phone.touch(a, MotionEvent.ACTION_MOVE, -5000, 50);
        Phone.touch(a, MotionEvent.ACTION_MOVE, -6000, 50);
        List<String> said = shadowOf(a.tts).getSpokenTextList();
        assertEquals(1, said.stream().filter("Die Karte hat keine Grenzen"::equals).count());
    }

    @Test
    public void zoomButtonsAndPinchScaleTheMapAndTheMusic() {
        MainActivity a = Phone.start();
        // The player is private, so it is read by reflection.
        ShadowMediaPlayer music = shadowOf((MediaPlayer) ReflectionHelpers.getField(a, "musicPlayer"));
        Phone.click(a, R.id.mainButtonCP);
        Phone.click(a, R.id.mainCB);
        // The test writes each expected volume as a square size over the default 64: one zoom-in
        // gives 128 / 64 = 2.
        Phone.click(a, R.id.mainBZP);
        assertEquals(2f, music.getLeftVolume(), 0);
        assertEquals(160, ((RenderView) a.findViewById(R.id.mainIV)).dx, 0);
        // Five halvings take 128 down to 4; the sixth click is refused, and the farthest-zoom
        // message is spoken.
        for (int i = 0; i < 6; i++)
            Phone.click(a, R.id.mainBZM);
        assertEquals(4 / 64f, music.getLeftVolume(), 0);
        assertEquals("Das ist die weiteste Zoomstufe", shadowOf(a.tts).getLastSpokenText());
        // The second finger goes down at a spread of 100. Two moves to a spread of 3000 end at the
        // 256 asserted next, and two moves to 10 end at 32.
        pinch(a, MotionEvent.ACTION_POINTER_2_DOWN, 100);
        pinch(a, MotionEvent.ACTION_MOVE, 3000);
        pinch(a, MotionEvent.ACTION_MOVE, 3000);
        assertEquals(256 / 64f, music.getLeftVolume(), 0);
        pinch(a, MotionEvent.ACTION_MOVE, 10);
        pinch(a, MotionEvent.ACTION_MOVE, 10);
        assertEquals(32 / 64f, music.getLeftVolume(), 0);
    }

    @Test
    public void tapSelectsAndTheCloseButtonClears() {
        MainActivity a = Phone.start();
        Phone.click(a, R.id.mainButtonCP);
        assertEquals(View.VISIBLE, visibility(a, R.id.mainLLMenu));
        Phone.click(a, R.id.mainButtonCP);
        assertEquals(View.GONE, visibility(a, R.id.mainLLMenu));
        // The own tank at (-4, 3) opens the panel and the unit menu, but not the base menu.
        Phone.tap(a, -4, 3);
        TextView name = a.findViewById(R.id.mainSB);
        assertTrue(visibility(a, R.id.mainCP) == View.VISIBLE && visibility(a, R.id.mainUMenu) == View.VISIBLE);
        assertTrue(name.getText().equals("Tank") && ((ProgressBar) a.findViewById(R.id.mainLPoints)).getMax() == 100);
        assertEquals(View.GONE, visibility(a, R.id.mainBMenu));
        // Drag in pixels: x -288 / 64 = -4.5 rounds down to -5, and -88 / 64 to -2, both in row 3
        // (224 / 64 = 3.5). Only the tank at (-4, 3) is selected.
        Phone.touch(a, MotionEvent.ACTION_DOWN, -288, 224);
        Phone.touch(a, MotionEvent.ACTION_MOVE, -88, 224);
        Phone.touch(a, MotionEvent.ACTION_UP, -88, 224);
        assertEquals(List.of(a.map.get(-4, 3).gettop()), a.selection);
        Phone.click(a, R.id.mainIBClosePanel);
        assertTrue(visibility(a, R.id.mainCP) == View.GONE && a.selection.isEmpty());
        // An enemy can be selected and inspected. A second tap at (24, 10) leaves its targets
        // empty, and the unit menu and destroyable panel stay hidden.
        Phone.tap(a, 23, 10);
        assertTrue(visibility(a, R.id.mainCP) == View.VISIBLE && name.getText().equals("Tank"));
        Phone.tap(a, 24, 10);
        assertEquals(List.of(), ReflectionHelpers.getField(a.selection.get(0), "targets"));
        assertEquals(View.GONE, visibility(a, R.id.mainUMenu));
        assertEquals(View.GONE, visibility(a, R.id.mainDestroyableCP));
    }

    @Test
    public void longPressOrSelectThenDragSelectsOwnAttackers() {
        MainActivity a = Phone.start();
        View view = a.findViewById(R.id.mainIV);
        // Three team 0 tanks in the top-left 2x2 squares and one team 1 tank at (1, 1); only the
        // own tanks join the units list.
        Unit[] own = {Phone.place(a.map, new Tank(a, false), 0, 0, 0), Phone.place(a.map, new Tank(a, false), 0, 1, 0),
                Phone.place(a.map, new Tank(a, false), 0, 0, 1)};
        Phone.place(a.map, new Tank(a, false), 1, 1, 1);
        a.units.addAll(List.of(own));
        // The first pass drags the finger 20 px before the one-second hold, so it must not enter
        // select mode. The second pass holds still and must enter it.
        for (int still = 0; still < 2; still++) {
            long now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            if (still == 0) view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 30, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(still == 1, a.mSelect);
        }
        // The drag from pixel (10, 10) to (200, 200) covers squares 0..3 and selects the three own
        // tanks but not the enemy.
        Phone.touch(a, MotionEvent.ACTION_MOVE, 200, 200);
        Phone.touch(a, MotionEvent.ACTION_UP, 200, 200);
        assertEquals("3 selected units", ((TextView) a.findViewById(R.id.mainSB)).getText().toString());
        Point to = moveAway(a, 4);
        Phone.tap(a, to.x, to.y);
        // All three must move below row 1 within 8 s of the single move order.
        assertTrue(Phone.waitFor(() -> own[0].fy > 1 && own[1].fy > 1 && own[2].fy > 1, 8000));
        Phone.click(a, R.id.mainBMSelection);
        assertEquals(View.GONE, visibility(a, R.id.mainBMSelection));
        // This drag covers squares 0..1, now empty, so the selection ends empty and the select
        // button shows again.
        Phone.touch(a, MotionEvent.ACTION_DOWN, 10, 10);
        Phone.touch(a, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(visibility(a, R.id.mainBMSelection) == View.VISIBLE && a.selection.isEmpty());
    }

    @Test
    public void followKeepsTheUnitInTheMiddleUntilADrag() {
        MainActivity a = Phone.start();
        RenderView view = a.findViewById(R.id.mainIV);
        Unit tank = (Unit) a.map.get(-4, 3).gettop();
        Phone.tap(a, -4, 3);
        Phone.click(a, R.id.mainCBFolow);
        Point to = moveAway(a, 3);
        Phone.tap(a, to.x, to.y);
        Phone.run(1000);
        // Followed means the tank's centre (fx * 64 + 32) sits half a view width from the left
        // edge, within 8 px.
        assertEquals(tank.fx * 64 + 32 - view.getWidth() / 2, view.dx, 8);
        // A drag unticks follow, and the view then stays where the drag left it.
        Phone.touch(a, MotionEvent.ACTION_DOWN, 100, 100);
        Phone.touch(a, MotionEvent.ACTION_MOVE, 50, 50);
        float dx = view.dx;
        Phone.run(300);
        assertFalse(((CheckBox) a.findViewById(R.id.mainCBFolow)).isChecked());
        assertEquals(dx, view.dx, 0);
    }

    @Test
    public void randomBoxSetsTheSelectedUnitWandering() {
        MainActivity a = Phone.start();
        CheckBox box = a.findViewById(R.id.mainCBRandS);
        Unit tank = (Unit) a.map.get(-4, 3).gettop();
        Phone.tap(a, -4, 3);
        Phone.click(a, R.id.mainCBRandS);
        // Selecting the unit at (-4, 4) shows the box unticked, so the box reflects each unit's
        // own flag.
        Phone.tap(a, -4, 4);
        assertFalse(box.isChecked());
        Phone.tap(a, -4, 3);
        assertTrue(box.isChecked() && tank.isRandom());
        // A random unit wanders once idle, so it must leave its square within 5 s.
        assertTrue(Phone.waitFor(() -> !tank.getPos().equals(new Point(-4, 3)), 5000));
        Phone.tap(a, tank.getPos().x, tank.getPos().y);
        Phone.click(a, R.id.mainCBRandS);
        assertFalse(tank.isRandom());
    }

    @Test
    public void tutorialSpeaksWhileTicked() {
        MainActivity a = Phone.start();
        Phone.click(a, R.id.mainButtonCP);
        Phone.click(a, R.id.mainCB);
        ShadowTextToSpeech tts = shadowOf(a.tts);
        // Fires the init callback with SUCCESS so that speech begins; the first text spoken is the
        // greeting.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.getSpokenTextList().get(0).startsWith("Hallo und Herzlich Willkommen"));
        Phone.click(a, R.id.mainCB);
        assertTrue(tts.isStopped());
    }

    @Test
    public void screenToSquareRoundsDownLeftOfAndAboveTheOrigin() {
        MainActivity a = Phone.start();
        // Tanks at (-1, -1) and (-2, -1). Pixel -64 maps to square -1 and -65 to -2, so rounding
        // goes down, not toward zero; -1 still maps to -1.
        Tank right = Phone.place(a.map, new Tank(a, false), 0, -1, -1), left = Phone.place(a.map, new Tank(a, false), 0, -2, -1);
        tapPixel(a, -64, -64);
        assertEquals(List.of(right), a.selection);
        tapPixel(a, -65, -64);
        assertEquals(List.of(left), a.selection);
        tapPixel(a, -1, -1);
        assertEquals(List.of(right), a.selection);
        Phone.click(a, R.id.mainBMSelection);
        Phone.touch(a, MotionEvent.ACTION_DOWN, -64, -64);
        // The rectangle from (-64, -64) to (0, 0) selects only the tank at (-1, -1).
        Phone.touch(a, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(List.of(right), a.selection);
    }

    @Test
    public void getAllTakesOwnAttackersOnceInAnyCornerOrder() {
        Map map = new Map(context);
        Phone.clear(map, 0, 0, 5, 5);
        Tank own = Phone.place(map, new Tank(context, false), 0, 1, 1);
        Phone.place(map, new Tank(context, false), 1, 2, 1);
        Phone.place(map, new ResSearcher(context, false), 0, 3, 1);
        Tank wide = new Tank(context, false);
        wide.setWidth(2);
        Phone.place(map, wide, 0, 1, 2);
        // The three corner orders include both diagonals, and each must give the own tanks in the
        // same order. The enemy tank and the ResSearcher are left out, and the two-square tank
        // appears only once.
        for (Point[] corners : new Point[][]{{new Point(0, 0), new Point(4, 4)}, {new Point(4, 4), new Point(0, 0)}, {new Point(0, 4), new Point(4, 0)}})
            assertEquals(List.of(own, wide), map.getAll(corners[0], corners[1]));
    }

    @Test
    public void areaFreeAndEnterableByTeam() {
        Map map = new Map(context);
        Phone.clear(map, 0, 0, 6, 6);
        // A tree at (2, 2), a team 0 tank at (4, 4) and a team 1 tank at (5, 4) are the only
        // obstacles in the cleared patch.
        map.put(2, 2, new Tree(context));
        Phone.place(map, new Tank(context, false), 0, 4, 4);
        Phone.place(map, new Tank(context, false), 1, 5, 4);
        assertTrue(map.isAreaFree(0, 0, 2, 6) && map.isAreaFree(3, 3, 3, 9));
        assertFalse(map.isAreaFree(0, 0, 3, 3) || map.isAreaFree(3, 3, 5, 5));
        // A team may enter an empty square or an enemy's square, but not a tree's square or one of
        // its own units' squares.
        assertTrue(map.isEnterable(1, 1, 0) && map.isEnterable(5, 4, 0) && map.isEnterable(4, 4, 1));
        assertFalse(map.isEnterable(2, 2, 0) || map.isEnterable(4, 4, 0) || map.isEnterable(5, 4, 1));
    }
}
