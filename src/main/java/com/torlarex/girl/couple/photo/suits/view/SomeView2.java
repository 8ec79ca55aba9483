/*
 * Keeps the lasso points in a public static list that every instance shares. The touch handler
 * adds one point per event, and onDraw joins the points with white lines over the bitmap, drawn at
 * the view's top left. getCrop wraps this view in a CutPasteActivity.Crop that calls setCropImg
 * with the view's height and width. setBitmap must run first, because it supplies the activity
 * that the crop calls.
 */
package com.torlarex.girl.couple.photo.suits.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torlarex.girl.couple.photo.suits.activityes.CutPasteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The lasso view of activity_croupview: it shows the photo and collects the points a finger
 * traces in the static points; its Crop hands them to CutPasteActivity.setCropImg.
 * CutPasteActivity keeps it hidden and traces in a CropingView instead.
 */
public class SomeView2 extends View {
    /**
     * Because the list is static, points outlive the view and its activity until clear runs, and a
     * later instance starts with the earlier outline.
     */
    public static List<Point> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private CutPasteActivity activity;

    public SomeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap, CutPasteActivity activity) {
        this.bitmap = bitmap;
        this.activity = activity;
        invalidate();
    }

    public void clear() {
        points.clear();
        invalidate();
    }

    public CutPasteActivity.Crop getCrop() {
        return new CutPasteActivity.Crop() {
            @Override
            public void crop() {
                // The size is read when crop runs, not when getCrop is called, so it reflects the
                // latest layout.
                activity.setCropImg(true, getHeight(), getWidth());
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, every move and up all add a point, truncated to whole pixels.
        points.add(new Point((int) event.getX(), (int) event.getY()));
        invalidate();
        return true;
    }
}
