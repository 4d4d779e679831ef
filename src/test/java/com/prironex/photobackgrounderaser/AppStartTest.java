/*
 * Robolectric tests of the start path. Launching goes through the custom Application, which
 * initialises ImageLoader, and the menu's photo button starts ScreenPhotoList with
 * "isCroppedPhotos" false. The more button shows a toast when nothing resolves the store intent,
 * and starts that intent once an activity is registered for it.
 */
package com.prironex.photobackgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.imagelist.ScreenPhotoList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * ImageLoader is a process-wide singleton, so destroying it lets the next test's application
     * initialise it again.
     */
    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void launcherStartsThroughTheApplicationAndOpensThePhotoList() throws Exception {
        Activity menu = TestSupport.launch();
        assertTrue(menu instanceof ScreenMenu);
        assertTrue(menu.getApplication() instanceof PhotoBackgroundEraserApplication);
        assertTrue(ImageLoader.getInstance().isInited());

        menu.findViewById(R.id.btn_show_photo).performClick();
        Intent list = TestSupport.started(menu, ScreenPhotoList.class);
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(list.getBooleanExtra("isCroppedPhotos", true));
    }

    @Test
    public void moreAppsOpensTheStoreOrSaysItCannot() throws Exception {
        Activity menu = TestSupport.launch();
        // With checks on, starting an intent that nothing resolves fails, which takes the toast
        // branch.
        shadowOf(menu.getApplication()).checkActivities(true);
        menu.findViewById(R.id.btn_more).performClick();
        assertEquals("Unable to Connect Try Again...", ShadowToast.getTextOfLatestToast());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
        // Registering a resolver makes the second click start the store intent.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        menu.findViewById(R.id.btn_more).performClick();
        assertEquals(store.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }
}
