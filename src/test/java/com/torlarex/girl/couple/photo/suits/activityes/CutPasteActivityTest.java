/*
 * Robolectric tests of the cut-out flow: picking a photo in MainActivity, tracing an outline in
 * CutPasteActivity's CropingView, and the bitmaps that land in MainActivity's static fields. A
 * final test calls CropingView.cropBitmap directly. Each test starts from the 200x200 solid blue
 * PNG that writePhoto puts in the cache directory. The tests idle the main looper or wait with
 * idleUntil before touching views, because the CropingView appears in the crop container only
 * after the looper has run.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.idleUntil;
import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.shown;
import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.solid;
import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.view.CropingView;
import com.torlarex.girl.couple.photo.suits.view.SomeView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CutPasteActivityTest {
    private File photo;

    @Before
    public void writePhoto() throws Exception {
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            solid(200, 200, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The CropingView is the first child of the R.id.crop container, and null until the activity
     * has added it.
     */
    private static CropingView cropingView(CutPasteActivity activity) {
        ViewGroup crop = activity.findViewById(R.id.crop);
        return crop.getChildCount() == 0 ? null : (CropingView) crop.getChildAt(0);
    }

    private static CutPasteActivity openWithImgNo4(String pathPhoto) {
        // pathPhoto is static, so it must be set before the activity is built, and it stays set
        // for later tests.
        OptionActivity.pathPhoto = pathPhoto;
        Intent intent = new Intent().putExtra("uriPhoto", "").putExtra("ImgNo", 4);
        CutPasteActivity activity = Robolectric.buildActivity(CutPasteActivity.class, intent).setup().get();
        // Advances the main looper by 200 ms so that the photo and CropingView the later
        // assertions read are in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @Test
    public void pickedPhotoIsCutIntoFace2() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_img_sel2).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertEquals(9073, picker.requestCode);
        // The chooser was started for a result. The photo comes back as the data URI of the reply,
        // as a picker would return it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult cut = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(902, cut.requestCode);
        assertEquals(2, cut.intent.getIntExtra("ImgNo", 0));
        // The intent MainActivity sent is replayed into a new CutPasteActivity, because
        // Robolectric does not start it by itself.
        final CutPasteActivity activity = Robolectric.buildActivity(CutPasteActivity.class, cut.intent).setup().get();
        idleUntil(() -> cropingView(activity) != null);
        CropingView view = cropingView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The face asserted below is 100 by 80: the outline spans 150 − 50 by 140 − 60, so the
        // traced points land one-to-one on photo pixels.
        stroke(view, 50, 60, 150, 60, 150, 140, 50, 140, 50, 140);
        activity.findViewById(R.id.tv_applay).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The reply carries null data, yet iv_face2 ends up showing the face, so the cut reaches
        // MainActivity through shared state rather than the result intent.
        shadowOf(main).receiveResult(cut.intent, Activity.RESULT_OK, null);
        Bitmap face = shown(main.findViewById(R.id.iv_face2));
        assertEquals(100, face.getWidth());
        assertEquals(80, face.getHeight());
    }

    /** ImgNo 4 takes the photo from OptionActivity.pathPhoto; the tick needs an outline; cut opens the main screen. */
    @Test
    public void photoFromPathIsTracedResetAndCut() {
        CutPasteActivity activity = openWithImgNo4(photo.getPath());
        // iv_temp shows the whole photo, 200 pixels wide as written.
        assertEquals(200, shown(activity.findViewById(R.id.iv_temp)).getWidth());
        CropingView view = cropingView(activity);
        assertNotNull(view.getBitmap());

        activity.findViewById(R.id.tv_applay).performClick();
        // A tick with no outline only shows a toast and leaves the screen open.
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        stroke(view, 10, 10, 60, 10, 60, 60, 60, 60);
        assertFalse(view.getP().isEmpty());
        // The reset button empties the traced outline.
        activity.findViewById(R.id.reset).performClick();
        assertTrue(view.getP().isEmpty());

        stroke(view, 10, 10, 60, 10, 60, 60, 60, 60);
        activity.findViewById(R.id.cut).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // face1Bitmap is static on MainActivity. Its width of 50 is the outline's span, 60 − 10.
        assertEquals(50, MainActivity.face1Bitmap.getWidth());
    }

    /** Before any photo is shown, tick, cut and reset leave the screen open with the toast. */
    @Test
    public void missingPhotoLeavesNothingToCrop() {
        // This path names a file that does not exist, so no photo is ever loaded.
        CutPasteActivity activity = openWithImgNo4(new File(photo.getParentFile(), "gone.png").getPath());
        activity.findViewById(R.id.tv_applay).performClick();
        activity.findViewById(R.id.cut).performClick();
        activity.findViewById(R.id.reset).performClick();
        // Only the latest toast can be read. Together with the open screen, this shows that none
        // of the three presses did anything else.
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The lasso's crop fits the snapshot to the screen and opens the main screen with it as face 1. */
    @Test
    public void lassoCropStoresFace1() {
        CutPasteActivity activity = openWithImgNo4(photo.getPath());
        // Cleared first so the assertion below proves the crop itself set it, not an earlier test.
        MainActivity.face1Bitmap = null;
        // The points go straight into the static list SomeView2 shares, without touches. The list
        // is not cleared here, so points left by earlier code would join the outline.
        SomeView2.points.add(new Point(10, 10));
        SomeView2.points.add(new Point(60, 10));
        SomeView2.points.add(new Point(60, 60));
        // ivImg is the activity's SomeView2, and crop() calls setCropImg with that view's current
        // size.
        activity.ivImg.getCrop().crop();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(MainActivity.face1Bitmap);
    }

    /** The cut keeps what lies inside the outline, softens its edge unless told not to, and is null off the bitmap. */
    @Test
    public void cropKeepsTheInsideOfTheOutline() {
        CropingView view = new CropingView(RuntimeEnvironment.getApplication());
        // A 100x100 layout around a 100x100 bitmap gives scale 1 and no offset, so the outline's
        // view points are bitmap pixels.
        view.layout(0, 0, 100, 100);
        view.setBitmap(solid(100, 100, Color.RED));
        // The outline is the triangle (10,10), (90,10), (10,90), whose bounding box is 80 by 80.
        stroke(view, 10, 10, 90, 10, 10, 90, 10, 90);

        Bitmap soft = view.cropBitmap();
        assertEquals(80, soft.getWidth());
        assertEquals(80, soft.getHeight());
        // Cropped pixel (0, 40) is bitmap centre (10.5, 50.5), 0.5 from the left edge, so its
        // alpha is 255 × 0.5 / 4 ≈ 31.
        assertTrue(Color.alpha(soft.getPixel(0, 40)) < 255);
        view.setFeater(false);
        Bitmap hard = view.cropBitmap();
        // Without feathering, a pixel on the edge keeps its full colour.
        assertEquals(Color.RED, hard.getPixel(0, 40));
        assertEquals(Color.RED, hard.getPixel(20, 20));
        // Cropped (75, 75) is bitmap centre (85.5, 85.5), beyond the hypotenuse x + y = 100, so it
        // is cleared.
        assertEquals(Color.TRANSPARENT, hard.getPixel(75, 75));

        // All three points lie off the bitmap, so the clamped box has w ≤ 0 and the crop is null.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -10, -50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -10, -10, 0));
        assertNull(view.cropBitmap());
    }
}
