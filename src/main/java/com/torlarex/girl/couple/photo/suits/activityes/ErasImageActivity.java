/*
 * The caller and this activity exchange bitmaps through static fields, not intent extras. The face
 * goes in through SetFaceBitmap before the activity starts, and the result comes out through
 * eraseBitmap. onCreate copies the face into a mutable ARGB_8888 bitmap, and every touch event
 * runs erase on that copy. The tick publishes the copy; back leaves eraseBitmap as it was before.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torlarex.girl.couple.photo.suits.R;

/**
 * Eraser. It shows the face handed in by SetFaceBitmap; a finger rubbed over it makes the pixels
 * under it transparent, on a copy. The tick puts that copy in eraseBitmap and returns RESULT_OK.
 */
public class ErasImageActivity extends AppCompatActivity {
    /**
     * Radius of the eraser, in pixels of the face.
     */
    private static final int RADIUS = 12;
    /**
     * The field is static, so it outlives the activity and is read again by every later onCreate
     * until SetFaceBitmap replaces it.
     */
    private static Bitmap faceBitmap;
    public static Bitmap eraseBitmap;
    private Bitmap erased;
    private ImageView iv_erase;

    public static void SetFaceBitmap(Bitmap bitmap) {
        faceBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eras_image);
        // With no face there is nothing to erase, and the result stays null.
        erased = faceBitmap == null ? null : faceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        iv_erase = findViewById(R.id.iv_erase);
        iv_erase.setImageBitmap(erased);
        iv_erase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and up all erase, so a single tap also clears one disc. Returning
                // true keeps the rest of the gesture coming to this listener.
                erase(event.getX(), event.getY());
                return true;
            }
        });

        TextView tv_tital = findViewById(R.id.tv_tital);
        tv_tital.setText("Erase");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_applay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraseBitmap = erased;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Clears a disc around the touched point; the view shows the face fitted to its centre.
     */
    private void erase(float x, float y) {
        if (erased == null) {
            return;
        }
        int width = erased.getWidth(), height = erased.getHeight();
        // The fit scale is the smaller of the two ratios. For example, a 100x200 face in a 300x300
        // view gives min(3, 1.5) = 1.5, so it is drawn 150 wide and offset (300 − 150) / 2 = 75
        // from the left. A touch at x = 150 then maps to (150 − 75) / 1.5 = 50, the middle column
        // of the face.
        float scale = Math.min((float) iv_erase.getWidth() / width, (float) iv_erase.getHeight() / height);
        int cx = (int) ((x - (iv_erase.getWidth() - width * scale) / 2) / scale);
        int cy = (int) ((y - (iv_erase.getHeight() - height * scale) / 2) / scale);
        // The square around the centre is clamped to the bitmap, so a touch near or past an edge
        // clears only the part of the disc that lies on the face and never indexes outside it.
        for (int py = Math.max(0, cy - RADIUS); py <= Math.min(height - 1, cy + RADIUS); py++) {
            for (int px = Math.max(0, cx - RADIUS); px <= Math.min(width - 1, cx + RADIUS); px++) {
                if ((px - cx) * (px - cx) + (py - cy) * (py - cy) <= RADIUS * RADIUS) {
                    erased.setPixel(px, py, Color.TRANSPARENT);
                }
            }
        }
        // The ImageView shows this same bitmap object, so invalidate alone is enough to redraw the
        // cleared pixels.
        iv_erase.invalidate();
    }
}
