package com.prironex.photobackgrounderaser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.imagelist.ScreenPhotoList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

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
        assertFalse(list.getBooleanExtra("isCroppedPhotos", true));
    }
}
