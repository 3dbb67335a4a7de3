package com.calvitix.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.calvitix.game.gameobjects.Empty;
import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * The phone's part, shared by Play and the tests: it tells the media player about the media,
 * starts MainActivity, hands RenderView a screen surface and gives touches.
 */
public class Phone {
    /**
     * Creates, starts and resumes MainActivity, with the media info set first.
     */
    public static MainActivity start() {
        return controller().get();
    }

    /** The started activity's controller, to pause, resume or recreate it as the phone does. */
    public static ActivityController<MainActivity> controller() {
        // Every media source reports 1000 ms of length and no preparation delay. Robolectric's
        // media player needs info for each source it is given, so the activity's music can load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Lets the game's threads run for ms, handing what they post to the views. */
    public static void run(long ms) {
        waitFor(() -> false, ms);
    }

    /** Runs the game until the condition holds or ms have passed; tells whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        // Wall time, not SystemClock: the game's threads run in real time while Robolectric's
        // clock stands still.
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            try {
                // The condition is checked about every 50 ms, so a wait may run up to that long
                // past ms.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the time were up.
                return false;
            }
            // Runs what the threads posted to the main looper, such as view updates, which would
            // otherwise stay queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /**
     * Goes straight to the activity's touch handler, not through view dispatch. The event is
     * recycled afterwards, so the handler must not keep it.
     */
    public static void touch(MainActivity a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        a.onTouch(a.findViewById(R.id.mainIV), event);
        event.recycle();
    }

    /** A tap on the middle of a map square, at the default zoom of 64 pixels a square. */
    public static void tap(MainActivity a, int x, int y) {
        // Square to screen pixel: square 2 with dx 10 gives 2 * 64 + 32 - 10 = 150.
        float sx = x * 64 + 32 - a.dx;
        float sy = y * 64 + 32 - a.dy;
        touch(a, MotionEvent.ACTION_DOWN, sx, sy);
        touch(a, MotionEvent.ACTION_UP, sx, sy);
    }

    public static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Puts o of the team on the map at x, y, as onCreate places its tanks. */
    public static <T extends TeamObject> T place(Map map, T o, int team, int x, int y) {
        // Only the map gets o. A caller that wants it to act with the game's units adds it to
        // a.units as well.
        o.setTeam(team);
        o.setPos(x, y);
        map.set(o, o);
        return o;
    }

    /** Covers the squares from x0, y0 to x1, y1 (inclusive) with open ground. */
    public static void clear(Map map, int x0, int y0, int x1, int y1) {
        // Both ends are included: 0, 0 to 1, 1 covers four squares.
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                map.put(x, y, new Empty());
    }

    /** Hands RenderView a screen of its own size; its render thread starts drawing on it. */
    public static Screen show(MainActivity a) {
        RenderView view = a.findViewById(R.id.mainIV);
        // The view must already be laid out, because Bitmap.createBitmap throws on a width or
        // height of 0.
        Screen screen = new Screen(view.getWidth(), view.getHeight());
        // Created, then changed, in the order Android calls them.
        view.surfaceCreated(screen);
        view.surfaceChanged(screen, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        return screen;
    }

    /**
     * Ends the surface that show gave RenderView.
     */
    public static void hide(MainActivity a, Screen screen) {
        ((RenderView) a.findViewById(R.id.mainIV)).surfaceDestroyed(screen);
    }

    /** The last frame with the layout's views drawn over it, as the player sees the screen. */
    public static Bitmap screenshot(MainActivity a, Screen screen) {
        // A mutable copy, so drawing the views leaves the kept frame as it was. At least one frame
        // must have been posted, or frame() is null.
        Bitmap shot = screen.frame().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shot);
        View map = a.findViewById(R.id.mainIV);
        ViewGroup root = (ViewGroup) map.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // The map is already in the frame, and the player sees no hidden view.
            if (child == map || child.getVisibility() != View.VISIBLE)
                continue;
            canvas.save();
            // Each child draws at its own origin, so the canvas moves to the child's place.
            // Restore undoes the move for the next child.
            canvas.translate(child.getLeft(), child.getTop());
            child.draw(canvas);
            canvas.restore();
        }
        return shot;
    }

    /** A screen surface on a bitmap, paced like a display; each finished frame is kept. */
    public static class Screen implements SurfaceHolder {
        /**
         * bitmap is drawn on again for every frame. frame is a fresh copy taken at each post, so
         * tests can spot a new frame by identity.
         */
        private final Bitmap bitmap;
        private Bitmap frame;

        Screen(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * Synchronized with unlockCanvasAndPost, so the test thread sees the latest copy made on
         * the render thread.
         */
        public synchronized Bitmap frame() {
            return frame;
        }

        /**
         * Like a display, it holds the drawer back about 16 ms, near 60 frames a second.
         */
        @Override
        public Canvas lockCanvas() {
            try {
                Thread.sleep(16); // real time: SystemClock.sleep would move the test clock on
            } catch (InterruptedException e) {
                // the frame is drawn sooner
            }
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty area is ignored; the whole bitmap is always given.
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            frame = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        /**
         * No callbacks are kept; show and hide tell RenderView of surface changes directly.
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Surface getSurface() {
            // No real Surface stands behind the bitmap.
            return null;
        }
    }
}
