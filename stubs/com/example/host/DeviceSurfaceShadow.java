/*
 * Stand-in for the device's surface, not part of the app. On a device the system gives every
 * SurfaceView a surface once the view is attached and laid out; Robolectric gives none. This shadow
 * makes that surface an ARGB_8888 bitmap of the view's size, brings it up at the first pre-draw as
 * a device would (surfaceCreated, then surfaceChanged), and keeps the last posted frame for tests
 * and the start to read. Registered in src/test/resources/robolectric.properties.
 */
package com.example.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

@Implements(SurfaceView.class)
public class DeviceSurfaceShadow extends ShadowSurfaceView {
    private final List<SurfaceHolder.Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Semaphore lock = new Semaphore(1);
    private volatile Bitmap surface;
    private volatile Bitmap posted;

    private final SurfaceHolder holder = new SurfaceHolder() {
        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public Canvas lockCanvas() {
            if (surface == null) {
                return null;
            }
            lock.acquireUninterruptibly();
            return new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted = surface.copy(Bitmap.Config.ARGB_8888, false);
            lock.release();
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
        public Rect getSurfaceFrame() {
            return null;
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        final View view = realView;
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (surface == null && view.getVisibility() == View.VISIBLE
                        && view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    surface = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    for (SurfaceHolder.Callback callback : callbacks) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                    }
                }
                return true;
            }
        });
    }

    /** The last frame posted through unlockCanvasAndPost, or null before the first. */
    public Bitmap getPostedFrame() {
        return posted;
    }
}
