/*
 * Draws the bitmap scaled to fit and centred, and records finger positions in view coordinates
 * into p, starting afresh on each first-finger down. cropBitmap maps those points into bitmap
 * pixels with the same fit that onDraw uses. It then tests every pixel centre inside the outline's
 * bounding box against the polygon. With feathering on, it fades alpha within FEATHER pixels of
 * the outline. The outline is closed implicitly by joining the last point back to the first.
 */
package com.torlarex.girl.couple.photo.suits.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a bitmap fitted to the view. A finger traces an outline over it, and cropBitmap cuts the
 * part of the bitmap inside that outline out of it.
 */
public class CropingView extends View {
    /**
     * Width, in bitmap pixels, of the soft edge of a feathered cut.
     */
    private static final float FEATHER = 4f;
    /**
     * The points are converted only when cropping, so a size change between tracing and cropping
     * shifts the region that gets cut.
     */
    private final ArrayList<PointF> p = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean feather = true;
    private float scale, left, top;

    public CropingView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap discards the outline, which was traced over the previous image.
        resetBitmap();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The traced outline in view coordinates, empty until a finger traces one.
     */
    public ArrayList<PointF> getP() {
        return p;
    }

    public void setFeater(boolean feather) {
        this.feather = feather;
    }

    public void resetBitmap() {
        p.clear();
        invalidate();
    }

    private void fit() {
        // This runs on every draw and crop because the view's size is known only after layout. For
        // example, a 200x100 bitmap in a 400x400 view gives scale min(2, 4) = 2, drawn 400x200,
        // with left 0 and top (400 − 200) / 2 = 100.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        left = (getWidth() - bitmap.getWidth() * scale) / 2;
        top = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fit();
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        Path path = new Path();
        for (int i = 0; i < p.size(); i++) {
            if (i == 0) {
                path.moveTo(p.get(i).x, p.get(i).y);
            } else {
                path.lineTo(p.get(i).x, p.get(i).y);
            }
        }
        // The outline is drawn open. Only cropBitmap closes it.
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The unmasked action matches only the first finger's down. Every other event, up
        // included, adds its point to the outline.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            p.clear();
        }
        p.add(new PointF(event.getX(), event.getY()));
        invalidate();
        return true;
    }

    /**
     * The bitmap inside the outline, transparent outside it and trimmed to the outline's bounds,
     * or null when no pixel of the bitmap lies inside.
     */
    public Bitmap cropBitmap() {
        if (bitmap == null || p.isEmpty()) {
            return null;
        }
        fit();
        int n = p.size();
        float[] xs = new float[n], ys = new float[n];
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            // Each point is mapped from view to bitmap coordinates. With scale 2 and top 100, view
            // point (50, 150) becomes bitmap (25, 25).
            xs[i] = (p.get(i).x - left) / scale;
            ys[i] = (p.get(i).y - top) / scale;
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        // The bounds are rounded outward to whole pixels and clamped to the bitmap. An outline
        // partly off the image crops only the part that lies on it. For example, xs from −5.2 to
        // 40.3 give x0 = 0 and w = 41. An outline wholly off the image gives w or h ≤ 0 and
        // returns null.
        int x0 = Math.max(0, (int) Math.floor(minX)), y0 = Math.max(0, (int) Math.floor(minY));
        int w = Math.min(bitmap.getWidth(), (int) Math.ceil(maxX)) - x0;
        int h = Math.min(bitmap.getHeight(), (int) Math.ceil(maxY)) - y0;
        if (w <= 0 || h <= 0) {
            return null;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, x0, y0, w, h);
        boolean any = false;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                // Each pixel is tested at its centre, hence the 0.5 offset.
                float cx = x0 + x + 0.5f, cy = y0 + y + 0.5f;
                if (!inside(xs, ys, cx, cy)) {
                    pixels[i] = Color.TRANSPARENT;
                    continue;
                }
                any = true;
                // With feathering off, edge is set to FEATHER, so the fade below is skipped and
                // inside pixels keep their colour.
                float edge = feather ? edgeDistance(xs, ys, cx, cy) : FEATHER;
                if (edge < FEATHER) {
                    int c = pixels[i];
                    // Alpha scales linearly with distance to the outline. With FEATHER at 4, a
                    // pixel 1 from the edge keeps a quarter of its alpha: 255 becomes 63.
                    pixels[i] = Color.argb((int) (Color.alpha(c) * edge / FEATHER), Color.red(c), Color.green(c), Color.blue(c));
                }
            }
        }
        // any stays false when the bounding box overlaps the bitmap but no pixel centre falls
        // inside, as with a very thin outline.
        return any ? Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888) : null;
    }

    /**
     * Even-odd rule: whether (x, y) lies inside the closed polygon.
     */
    private static boolean inside(float[] xs, float[] ys, float x, float y) {
        boolean in = false;
        // j trails i and starts at the last point, so every edge is tested, the closing one
        // included. The first condition guarantees ys[i] ≠ ys[j], so the division never divides by
        // zero.
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            if ((ys[i] > y) != (ys[j] > y) && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
                in = !in;
            }
        }
        return in;
    }

    private static float edgeDistance(float[] xs, float[] ys, float x, float y) {
        float min = Float.MAX_VALUE;
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            float dx = xs[i] - xs[j], dy = ys[i] - ys[j];
            float length = dx * dx + dy * dy;
            // t is the projection onto the edge clamped to [0, 1], so the distance is to the
            // nearest point of the segment. A zero-length edge, from a repeated point, measures to
            // that point.
            float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - xs[j]) * dx + (y - ys[j]) * dy) / length));
            min = Math.min(min, (float) Math.hypot(x - xs[j] - t * dx, y - ys[j] - t * dy));
        }
        return min;
    }
}
