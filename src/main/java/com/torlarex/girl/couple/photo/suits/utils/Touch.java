/*
 * Moves a view by changing its translation, scales it with a pinch, and turns a still tap into
 * performClick. Every event goes first to the ScaleGestureDetector, then to the switch, which
 * tracks raw positions for dragging and clicking. The detector's onScale acts on the view field,
 * which is set from each event, so it always scales the view currently being touched.
 */
package com.torlarex.girl.couple.photo.suits.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Set on a view, one finger drags it and two fingers zoom it. A touch that neither moves nor
 * zooms it is a click.
 */
public class Touch implements View.OnTouchListener {
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private View view;
    private float lastX, lastY, downX, downY;
    /**
     * zoomed marks a gesture that scaled the view, so its final up is not treated as a click.
     * restart skips one move after a finger lifts.
     */
    private boolean zoomed, restart;

    public Touch(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply onto the current scale, with no lower or upper bound: 1.2
                // and then 1.1 leave 1.32.
                view.setScaleX(view.getScaleX() * detector.getScaleFactor());
                view.setScaleY(view.getScaleY() * detector.getScaleFactor());
                zoomed = true;
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view = v;
        scaleDetector.onTouchEvent(event);
        // Raw coordinates: the view moves under the finger, so its own coordinates would too.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                zoomed = false;
                restart = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left may now be pointer 0: take up the drag from where it is.
                restart = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger move drags; with two fingers the detector zooms instead. lastX
                // and lastY hold pointer 0's raw position, and pointer 0 may be the finger that
                // just lifted. Skipping the first move after that avoids a jump.
                if (event.getPointerCount() == 1 && !restart) {
                    v.setTranslationX(v.getTranslationX() + x - lastX);
                    v.setTranslationY(v.getTranslationY() + y - lastY);
                }
                restart = false;
                break;
            case MotionEvent.ACTION_UP:
                // A click needs no zoom and a finish within the system touch slop of the down
                // point. For example, with a slop of 24, a 10 by 10 drift (about 14) still clicks.
                if (!zoomed && Math.hypot(x - downX, y - downY) < touchSlop) {
                    v.performClick();
                }
                break;
        }
        // The position is stored after every event, down included, so the first move measures from
        // the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
