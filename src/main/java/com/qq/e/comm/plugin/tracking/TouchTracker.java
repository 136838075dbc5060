/*
 * Holds the last touch-up recorded for each view in one shared instance. record stores a new
 * Touch, and getLastTouch reads it back. Both methods lock the instance around the map, because
 * WeakHashMap does no locking of its own.
 */
package com.qq.e.comm.plugin.tracking;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the last touch-up recorded against each view, while the view lives.
 */
public class TouchTracker {
    private static final TouchTracker INSTANCE = new TouchTracker();
    /**
     * The map holds views by weak reference. Each new record for a view replaces that view's
     * previous Touch.
     */
    private final Map<View, Touch> touches = new WeakHashMap<View, Touch>();

    public static TouchTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void record(View view, MotionEvent event) {
        touches.put(view, new Touch(event.getRawX(), event.getRawY(), event.getEventTime()));
    }

    /** Returns null when no touch-up was recorded against the view. */
    public synchronized Touch getLastTouch(View view) {
        return touches.get(view);
    }

    /** A touch-up: its position on screen in px and its time in the uptime base. */
    public static class Touch {
        public final float x;
        public final float y;
        public final long time;

        Touch(float x, float y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
        }
    }
}
