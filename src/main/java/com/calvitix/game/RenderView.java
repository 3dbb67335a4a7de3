/*
 * Shows the game on a SurfaceView, drawing on a dedicated thread that runs from surface creation
 * until destruction. Each frame draws the map at the public scroll offset dx, dy with square size
 * ss, then a dashed rectangle between the two selection points when both are set. The map must be
 * given with setRenderable before the surface is created, since every frame draws it; the separate
 * renderables list only receives playfield size changes.
 */
package com.calvitix.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback {
    private RenderThread mThread;
    /**
     * Scroll offset in pixels, read by the render thread on each frame.
     */
    public float dx, dy;
    private Point startSelection;
    private Point endSelection;
    private ArrayList<Renderable> mRenderables = new ArrayList<>();
    private Map map;
    /**
     * Square size in pixels passed to the map on each frame; defaults to 64.
     */
    private int ss = 64;

    public RenderView(Context context) {
        super(context);
        init();
    }
    public void setEndSelection(Point p) {
        endSelection=p;
    }

    public Point getEndSelection() {
        return endSelection;
    }

    public void setStartSelection(Point p) {
        startSelection=p;
    }

    public Point getStartSelection() {
        return startSelection;
    }

    public void setSS(int ss) {
        this.ss = ss;
    }

    public void clearRenderables() {
        mRenderables.clear();
    }

    public void setRenderable(Map m) {
        map = m;
    }

    public void addRenderable(Renderable r) {
        mRenderables.add(r);
    }

    public void removeRenderable(Renderable r) {
        mRenderables.remove(r);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setKeepScreenOn(true);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread for each surface, since the previous one has ended in surfaceDestroyed.
        mThread = new RenderThread(holder);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Forwards the new size to each added renderable through the thread.
        mThread.setSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks until the render thread has left its loop, so nothing draws to the surface after
        // it is gone.
        mThread.quit();
    }

    private class RenderThread extends Thread {
        /**
         * volatile so the loop on the render thread sees the quit flag set from the UI thread.
         */
        private volatile boolean mQuit;

        private final SurfaceHolder mHolder;
        private int mWidth,mHeight;

        public RenderThread(SurfaceHolder holder) {
            super(RenderThread.class.getSimpleName());
            mHolder = holder;
        }

        public void setSize(int width, int height) {
            mWidth = width;
            mHeight = height;

            for (int i = 0; i < mRenderables.size(); i++) {
                Renderable r = mRenderables.get(i);
                r.playfield(width,height);
            }
        }

        @Override
        public void run() {
            // Renders frame after frame with no pacing until quit sets the flag.
            while (!mQuit) {
                render();
            }
        }

        private void render() {
            // lockCanvas returns null when the surface is not ready; that frame is then skipped
            // and the loop tries again.
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                map.draw(canvas,0,0,dx, dy, ss);
                if (startSelection != null && endSelection != null) {
                    Paint p=new Paint();
                    p.setColor(Color.DKGRAY);
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(10);
                    p.setPathEffect(new DashPathEffect(new float[]{40, 20}, 0));
                    // Selection points are used directly as canvas pixel coordinates.
                    canvas.drawRect(startSelection.x, startSelection.y, endSelection.x, endSelection.y, p);
                }
                mHolder.unlockCanvasAndPost(canvas);
            }
        }

        public void quit() {
            mQuit = true;
            try {
                // mThread is the view's field, this same thread, so the caller waits for run to
                // return; an interrupt just ends the wait.
                mThread.join();
            } catch (InterruptedException e) {
                // ignore.
            }
        }

        private class Ball extends Renderable {
            private final Paint mPaint;

            private float mSize;

            private float mXVelDir;
            private float mYVelDir;

            public Ball(int velocity) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.RED);

                // Starts moving diagonally, with the same speed on both axes.
                mXVelDir = velocity;
                mYVelDir = velocity;
            }

            @Override
            public void playfield(int width, int height) {
                // Diameter is a seventh of the width, e.g. 100 pixels for width 700.
                mSize = width / 7f;
            }

            @Override
            public void update(RectF playfield, double elapsed, float dx, float dy, int ss) {
                // Moves by velocity times elapsed, then on reaching an edge of the mWidth by
                // mHeight area shifts back inside and reverses that axis.
                mRect.left += mXVelDir * elapsed;
                mRect.top += mYVelDir * elapsed;
                mRect.right = mRect.left + mSize;
                mRect.bottom = mRect.top + mSize;

                if (mRect.left <= 0) {

                    mRect.offset(-mRect.left, 0);
                    mXVelDir = -mXVelDir;
                } else if (mRect.right >= mWidth) {
                    mRect.offset(mWidth - mRect.right, 0);
                    mXVelDir = -mXVelDir;
                }
                if (mRect.top <= 0) {
                    mRect.offset(0, -mRect.top);
                    mYVelDir = -mYVelDir;
                } else if (mRect.bottom >= mHeight) {
                    mRect.offset(0, mHeight - mRect.bottom);
                    mYVelDir = -mYVelDir;
                }
            }

            @Override
            public void draw(Canvas canvas, RectF rect) {
            }

            @Override
            public void draw(Canvas canvas, int left, int top, float x, float y, int ss) {
                canvas.drawCircle(mRect.centerX(), mRect.centerY(), mRect.width() / 2, mPaint);
            }
        }
    }
}
