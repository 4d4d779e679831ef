/*
 * Covers two menu flows in Robolectric. The first writes two PNGs to BitmapSaveUtil's folder and
 * one to BitmapSaveUtilCropped's, opens ScreenPhotoList from two menu buttons, and checks that
 * each list shows only its own folder. It also checks that tapping a tile opens ScreenPhotoViewer
 * on that image. The second plays the camera app: it writes a PNG to the URI in the capture intent
 * and checks that ScreenCropper opens on that file and closes its loading dialog.
 */
package com.prironex.photobackgrounderaser.imagelist;

import static com.prironex.photobackgrounderaser.TestSupport.follow;
import static com.prironex.photobackgrounderaser.TestSupport.idleUntil;
import static com.prironex.photobackgrounderaser.TestSupport.solid;
import static com.prironex.photobackgrounderaser.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.R;
import com.prironex.photobackgrounderaser.ScreenCropper;
import com.prironex.photobackgrounderaser.TestSupport;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtil;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtilCropped;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreenPhotoListTest {

    /**
     * Resets the shared ImageLoader so that the next test's screens configure it afresh.
     */
    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Clicks a menu button, follows the ScreenPhotoList it starts and waits until each adapter
     * item has a child view, so children can be addressed by adapter position.
     */
    private static GridView grid(Activity menu, int button) throws InterruptedException {
        menu.findViewById(button).performClick();
        GridView grid = follow(menu, ScreenPhotoList.class).findViewById(R.id.gridview_image);
        idleUntil(() -> grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void savedPhotosAndCutOutsAreListedAndOpenInTheViewer() throws Exception {
        writePng(new File(BitmapSaveUtil.getFolder(), "1.png"), solid(30, 20, Color.RED));
        writePng(new File(BitmapSaveUtil.getFolder(), "2.png"), solid(30, 20, Color.GREEN));
        // The cut-out sits in the other folder, so the photo list must show two files and the
        // cut-out list one.
        writePng(new File(BitmapSaveUtilCropped.getFolder(), "3.png"), solid(30, 20, Color.BLUE));
        Activity menu = TestSupport.launch();

        GridView photos = grid(menu, R.id.btn_show_photo);
        assertEquals(2, photos.getChildCount());
        // The test does not fix the list order, so it reads the path at position 1 and derives the
        // expected colour from its name.
        String path = (String) photos.getAdapter().getItem(1);
        // The click goes to the tile's inner image view, not through the grid's item click.
        photos.getChildAt(1).findViewById(R.id.imageview_grid_item).performClick();
        // The viewer is started by the list screen, not the menu, so follow is given the grid's
        // activity.
        ScreenPhotoViewer viewer = follow((Activity) photos.getContext(), ScreenPhotoViewer.class);
        ImageView shown = viewer.findViewById(R.id.imageview_photo);
        int expected = path.endsWith("1.png") ? Color.RED : Color.GREEN;
        assertEquals(expected, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));

        // The menu is reused, and the second button opens the same list screen for the cut-out
        // folder.
        GridView cutOuts = grid(menu, R.id.btn_cropped_photos);
        assertEquals(1, cutOuts.getChildCount());
        // Adapter items are full path strings.
        assertEquals(new File(BitmapSaveUtilCropped.getFolder(), "3.png").getPath(), cutOuts.getAdapter().getItem(0));
    }

    @Test
    public void cameraPhotoAfterAddPhotoOpensTheCropper() throws Exception {
        Activity menu = TestSupport.launch();
        menu.findViewById(R.id.btn_add_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(menu).getNextStartedActivityForResult();
        // The add-photo request is answered with RESULT_CANCELED and no data before the camera
        // button is pressed, which is the order this test covers.
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        menu.findViewById(R.id.btn_camera_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The menu chooses where the camera writes. The test acts as the camera by writing a 60 by
        // 40 PNG to that path.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()), solid(60, 40, Color.BLUE));
        // No result data is sent, so the menu can only find the photo through the output URI it
        // chose.
        shadowOf(menu).receiveResult(capture.intent, Activity.RESULT_OK, null);

        ScreenCropper cropper = follow(menu, ScreenCropper.class);
        // The cropper must receive the very file written at the output URI as its intent data.
        assertEquals(output.getPath(), cropper.getIntent().getData().getPath());
        // The most recent dialog is the cropper's loading dialog, and the cropper must still be
        // open after it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        assertFalse(cropper.isFinishing());
    }
}
