/*
 * Maps the bitmap onto the view through one matrix, which drawing, hit tests and every gesture
 * work through. onTouchEvent first maps the image's corners through the matrix. On down it checks
 * the three handles before the image, choosing delete, bring to front, zoom or drag. On move it
 * updates the matrix by the finger's change since the last event. The listener must be set before
 * a touch reaches a handle or the image, since those paths call it.
 */
package com.torlarex.girl.couple.photo.suits.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker: its image, first drawn centred, that a finger drags. In edit mode a frame shows with
 * three handles: delete (top left, red), bring to front (top right, blue) and scale and rotate
 * (bottom right, green). A touch outside the image and the handles passes to what lies below.
 */
public class StickerView extends View {
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * mode lasts from a down to the next action that is neither down nor move.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final Matrix matrix = new Matrix();
    /**
     * The image's corners as drawn: top left, top right, bottom right, bottom left (x, y each).
     */
    private final float[] corners = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        // The handle radius is 12 density-independent pixels: 36 pixels at density 3.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2f);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first sizing centres the image, and only if the bitmap is already set; later
        // size changes keep any drag, zoom or turn. For example, a 100x50 image in a 300x300 view
        // is translated by (100, 125).
        if (oldw == 0 && oldh == 0 && bitmap != null) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Handle indices are corner indices: delete is 0, front is 1, and scale-and-rotate is 2.
        matrix.mapPoints(corners, new float[]{0, 0, w, 0, w, h, 0, h});
    }

    private boolean onHandle(int corner, float x, float y) {
        // Handles respond only in edit mode. A touch within handleRadius of the corner counts,
        // even when it lies outside the image.
        return inEdit && Math.hypot(x - corners[2 * corner], y - corners[2 * corner + 1]) <= handleRadius;
    }

    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        // The touch is mapped back into the bitmap's own pixels, so the test follows rotation and
        // scale instead of the drawn bounding box.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            mapCorners();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1], paint);
            }
            int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
            for (int i = 0; i < 3; i++) {
                paint.setColor(colors[i]);
                canvas.drawCircle(corners[2 * i], corners[2 * i + 1], handleRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        mapCorners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onHandle(0, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                } else if (onHandle(1, x, y)) {
                    bringToFront();
                    // The view is raised to the top of its parent's children before the listener
                    // hears of it.
                    operationListener.onTop(this);
                    return true;
                } else if (onHandle(2, x, y)) {
                    mode = ZOOM;
                } else if (onImage(x, y)) {
                    mode = DRAG;
                    // Touching the image of a sticker not in edit mode asks the listener to edit
                    // it, and the same touch goes on to drag it.
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Returning false on down means this view gets no further events of the
                    // gesture, so the touch goes to views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    // Scale and turn about the image's centre, so the handle follows the finger.
                    float cx = (corners[0] + corners[4]) / 2, cy = (corners[1] + corners[5]) / 2;
                    // The scale is the ratio of the finger's distance from the centre now to its
                    // distance at the last event: 150 after 100 gives 1.5. The angle is the change
                    // in the finger's direction seen from the centre.
                    float s = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    matrix.postScale(s, s, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                }
                invalidate();
                break;
            default:
                // Up, cancel and extra-finger actions all land here and end the gesture.
                mode = NONE;
        }
        // These are also set on down, so the first move is measured from the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
