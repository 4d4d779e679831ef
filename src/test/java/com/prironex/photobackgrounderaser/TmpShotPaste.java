package com.prironex.photobackgrounderaser;
import static com.prironex.photobackgrounderaser.TestSupport.*;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtilCropped;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.io.*;
@RunWith(RobolectricTestRunner.class)
public class TmpShotPaste {
    static void shot(Activity a, String name) throws Exception {
        View s = a.getWindow().getDecorView();
        Bitmap p = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(p));
        try (FileOutputStream o = new FileOutputStream("/tmp/paste_" + name + ".png")) { p.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void shots() throws Exception {
        writePng(new File(BitmapSaveUtilCropped.getFolder(), "cut.png"), solid(60, 60, Color.RED));
        Activity menu = launch();
        menu.findViewById(R.id.btn_background).performClick();
        ScreenBackgrounds b = follow(menu, ScreenBackgrounds.class);
        idleUntil(() -> true);
        shot(b, "bg");
        b.findViewById(R.id.bglist).performClick();
        ((android.view.ViewGroup) b.findViewById(R.id.bglist)).getChildAt(2).performClick();
        ScreenPhotoPaste p = follow(b, ScreenPhotoPaste.class);
        idleUntil(() -> ScreenPhotoPaste.bmp != null);
        p.cutClick(null);
        idleUntil(() -> true);
        shot(p, "paste");
        p.findViewById(R.id.button_text).performClick();
        ScreenTextOnPhoto t = follow(p, ScreenTextOnPhoto.class);
        t.findViewById(R.id.tv_font).performClick();
        idleUntil(() -> true);
        shot(t, "text");
        t.findViewById(R.id.tv_done).performClick();
        idleUntil(() -> true);
        shot(t, "text_done");
        ImageLoader.getInstance().destroy();
    }
}
