/*
 * Static helpers shared by the activity tests. They replay a touch stroke as a sequence of
 * MotionEvents, make mutable solid-colour bitmaps, read the bitmap an ImageView shows, and pump
 * the main looper until a condition holds.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Test helpers: finger strokes, solid bitmaps and waiting for the main looper. */
final class Gestures {
    private Gestures() {
    }

    /** A stroke through two or more x, y pairs: down at the first, moves, up at the last. */
    static void stroke(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // With 6 values: i=0 gives DOWN, i=2 gives MOVE, i=4 gives UP. The array must hold
            // whole pairs, or xy[i + 1] runs past its end.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The pair index doubles as the event time in ms, so each event is later than the one
            // before it. All events share down time 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
        }
    }

    static Bitmap solid(int width, int height, int color) {
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, color);
        // A bitmap built from a pixel array is immutable; the copy with true is mutable, so the
        // code under test can draw on it.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Runs the main looper, letting real time pass, until the condition holds (about 5 s at most). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round. Each of at most 250 rounds advances the
        // looper 50 ms and sleeps 20 ms. If the condition never holds, the method returns without
        // failing.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
