/*
 * Robolectric tests for the main composing screen, from launch to the hand-off to the editor.
 * start() clears the static face bitmaps and background position before building the activity.
 * This keeps tests from seeing state that another test left behind. pickSecond does a full picker
 * round trip: it clicks a button, builds BackgroundSelectActivity from the request, taps the
 * second entry and feeds that result back to main. Other tests cover erasing a face in
 * ErasImageActivity, dragging a face, and the tick that saves the composition and opens
 * EditingActivity.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.shown;
import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.solid;
import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void start() {
        MainActivity.face1Bitmap = null;
        MainActivity.face2Bitmap = null;
        MainActivity.backgroundPosition = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the manifest's launcher as the home screen does. This is the app's start. */
    @Test
    public void launcherShowsAppNameAndFirstSuit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up through the package manager rather than named directly, so the
        // test follows whatever activity the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(context.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.tv_tital)).getText().toString());
        ImageView suit = activity.findViewById(R.id.iv_suit);
        // The suit drawable is compared by the resource id Robolectric records when the drawable
        // is created.
        assertEquals(R.drawable.suit1, shadowOf(suit.getDrawable()).getCreatedFromResId());
    }

    /** Opens the picker from the button, checks what it shows, taps its second entry. */
    private void pickSecond(int button, int stickerType, String title, int requestCode) {
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(stickerType, request.intent.getIntExtra("StickerType", -1));
        // The picker is built from the exact request intent, so it reads the same StickerType
        // extra the button set.
        BackgroundSelectActivity picker = Robolectric.buildActivity(BackgroundSelectActivity.class, request.intent).setup().get();
        assertEquals(title, ((TextView) picker.findViewById(R.id.tv_tital)).getText().toString());
        RecyclerView list = picker.findViewById(R.id.recycler_list);
        // Each picker list used here holds two entries. Tapping position 1 should finish the
        // picker with RESULT_OK and "position" 1.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("position", -1));
        // The picker's own result intent is handed to main, as the system would deliver it.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void suitAndBackgroundComeFromThePicker() {
        // Arguments are the button, the expected StickerType extra, the picker title and the
        // expected request code.
        pickSecond(R.id.ivm_suit, 0, "Suit", 201);
        assertEquals(R.drawable.suit2, shadowOf(((ImageView) main.findViewById(R.id.iv_suit)).getDrawable()).getCreatedFromResId());

        pickSecond(R.id.ivm_background, 3, "Background", 204);
        // Picking position 1 sets the static background position to 1, and the suit view's
        // background becomes bg2.
        assertEquals(1, MainActivity.backgroundPosition);
        assertEquals(R.drawable.bg2, shadowOf(main.findViewById(R.id.rel_suitview).getBackground()).getCreatedFromResId());
    }

    @Test
    public void erasedFace1ReplacesTheFaceAsACopy() {
        Bitmap face = solid(40, 40, Color.RED);
        MainActivity.setFace1Bitmap(face);
        // The first click only shows the erase panel; the lin_erase1 entry inside it starts the
        // eraser for the first face.
        main.findViewById(R.id.ivm_erae1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_eraseview).getVisibility());
        main.findViewById(R.id.lin_erase1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(202, request.requestCode);

        ErasImageActivity eraser = Robolectric.buildActivity(ErasImageActivity.class, request.intent).setup().get();
        View image = eraser.findViewById(R.id.iv_erase);
        // A single tap at the centre of the eraser image erases around that point.
        stroke(image, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f, image.getHeight() / 2f);
        eraser.findViewById(R.id.tv_applay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // No result data is passed, so main must take the erased face from somewhere other than
        // the result intent.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);

        Bitmap erased = shown(main.findViewById(R.id.iv_face1));
        assertNotSame(face, erased);
        // On the 40×40 face, (20, 20) is the centre. It is now transparent, while the corner (0,
        // 0) stays opaque. The original bitmap is still red, so main shows a changed copy.
        assertEquals(0, Color.alpha(erased.getPixel(20, 20)));
        assertEquals(255, Color.alpha(erased.getPixel(0, 0)));
        assertEquals(Color.RED, face.getPixel(20, 20));
    }

    @Test
    public void erasingFace2BeforeItIsPickedOnlyWarns() {
        main.findViewById(R.id.lin_erase2).performClick();
        // Face 2 was never set, so the click only shows this toast and starts no activity.
        assertEquals("Please upload photo2 after edit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void dragMovesAFace() {
        View face = main.findViewById(R.id.iv_face1);
        // The drag runs from (10, 10) to (60, 40), so the face moves by 60 − 10 = 50 in x and 40 −
        // 10 = 30 in y.
        stroke(face, 10, 10, 40, 30, 60, 40, 60, 40);
        assertEquals(50f, face.getTranslationX(), 0.01f);
        assertEquals(30f, face.getTranslationY(), 0.01f);
    }

    @Test
    public void tickSavesTheCompositionForTheEditor() {
        pickSecond(R.id.ivm_background, 3, "Background", 204);
        main.findViewById(R.id.tv_applay).performClick();
        // The tick writes the composition to Constant.tempImagePath before it starts the editor.
        assertTrue(new File(Constant.tempImagePath).isFile());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditingActivity.class.getName(), next.getComponent().getClassName());

        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class, next).setup().get();
        View capture = main.findViewById(R.id.rl_capture);
        Bitmap shown = shown(editor.findViewById(R.id.iv_police_img));
        // The editor shows a bitmap the same size as main's rl_capture view.
        assertEquals(capture.getWidth(), shown.getWidth());
        assertEquals(capture.getHeight(), shown.getHeight());
        View root = editor.findViewById(R.id.mContentRootView);
        // The editor root uses bg2 because the background position is still 1 from the pick above.
        assertEquals(R.drawable.bg2, shadowOf(root.getBackground()).getCreatedFromResId());
    }
}
