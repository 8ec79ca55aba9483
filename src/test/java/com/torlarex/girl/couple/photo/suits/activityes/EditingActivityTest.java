/*
 * Robolectric tests for the editing screen, driven through its own touch handling and menu rather
 * than by calling its internals. start() resets the static background position and passes a solid
 * grey 120×160 bitmap to Constant.saveToInternalStorage before building the activity, so the
 * editor opens with a known picture. addMustache opens the sticker picker from the bottom menu
 * once, then feeds results back to add stickers. stickers() counts what is on screen, and the
 * tests check deleting a sticker, switching which sticker is being edited, and saving and sharing.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.shown;
import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.solid;
import static com.torlarex.girl.couple.photo.suits.activityes.Gestures.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.utils.Constant;
import com.torlarex.girl.couple.photo.suits.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    private EditingActivity editor;
    private ViewGroup root;
    /**
     * Request captured the first time the picker opens; later calls reuse it to deliver another
     * result without clicking the menu again.
     */
    private ShadowActivity.IntentForResult picker;
    /** Where a 96 px sticker, centred in the root, has its top left corner. */
    private float left, top;

    @Before
    public void start() {
        // The field is static, so it is set here rather than left at whatever earlier code put in
        // it.
        MainActivity.backgroundPosition = 0;
        new Constant().saveToInternalStorage(RuntimeEnvironment.getApplication(), solid(120, 160, Color.GRAY));
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        root = editor.findViewById(R.id.mContentRootView);
        // With a 480 px wide root, left = 240 − 48 = 192, the corner of a 96 px sticker centred
        // horizontally.
        left = root.getWidth() / 2f - 48;
        top = root.getHeight() / 2f - 48;
    }

    /** The mustache entry of the bottom menu opens the picker; picking adds a sticker. */
    private StickerView addMustache(int position) {
        if (picker == null) {
            RecyclerView menu = editor.findViewById(R.id.recycler_bottom_menu);
            // Adapter position 2 is the mustache entry; the asserts below check the request it
            // starts.
            menu.findViewHolderForAdapterPosition(2).itemView.performClick();
            picker = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(120, picker.requestCode);
            assertEquals(113, picker.intent.getIntExtra("StickerType", 0));
            assertEquals("Mustache", picker.intent.getStringExtra("menuTital"));
        }
        // The original request intent is passed back so the result is routed to the editor's
        // handler for that request.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("position", position));
        // Runs any work the result handler posted, so the new sticker is attached before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the new sticker being added as the root's last child.
        return (StickerView) root.getChildAt(root.getChildCount() - 1);
    }

    private ArrayList<View> stickers() {
        ArrayList<View> stickers = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof StickerView) {
                stickers.add(root.getChildAt(i));
            }
        }
        return stickers;
    }

    @Test
    public void pickedStickerIsEditedAndItsDeleteHandleRemovesIt() {
        addMustache(1);
        assertEquals(1, stickers().size());
        // A tap on the top left corner of the edited sticker hits its delete handle.
        stroke(root, left, top, left, top);
        assertEquals(0, stickers().size());
    }

    @Test
    public void touchingAnOlderStickerMakesItTheEditedOne() {
        addMustache(0);
        StickerView newer = addMustache(1);
        float x = left + 48, y = top + 48;
        // Both stickers start stacked at the centre. This drag moves the newer one 150 px right
        // and leaves the older one alone there.
        stroke(root, x, y, x + 150, y, x + 150, y);
        // The older sticker's delete handle is off while it is not the one being edited.
        stroke(root, left - 5, top - 5, left - 5, top - 5);
        assertEquals(2, stickers().size());
        // Only the older sticker is under the centre now, so this tap makes it the one being
        // edited.
        stroke(root, x, y, x, y);
        // A point 5 px up and left of the corner still falls on the delete handle, so this removes
        // the older sticker.
        stroke(root, left - 5, top - 5, left - 5, top - 5);
        assertEquals(1, stickers().size());
        assertSame(newer, stickers().get(0));
    }

    @Test
    public void tickSavesAndSharesThePicture() {
        StickerView sticker = addMustache(0);
        // The tick saves the picture and starts the share screen with the saved file's path in the
        // "prth" extra.
        editor.findViewById(R.id.tv_applay).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("prth"));
        assertTrue(saved.isFile());
        // The saved picture had no edit frame: the sticker's delete handle is off.
        stroke(root, left, top, left, top);
        // The sticker is still attached, so the tap above did not delete it.
        assertSame(root, sticker.getParent());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // The share screen shows the saved bitmap at the editor root's width.
        assertEquals(root.getWidth(), shown(share.findViewById(R.id.iv_share_img)).getWidth());
        share.findViewById(R.id.btn_share).performClick();
        // The share button wraps an ACTION_SEND intent in a chooser. The PNG stream is a content
        // URI whose path ends with the saved file's name.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith(saved.getName()));
    }
}
