package com.apps.zayn.quranexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the manifest's launcher activity, as a device would, and saves its screen to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsTheSurahList() throws Exception {
        // Looks the launcher up from the manifest through the package manager rather than naming a
        // class. If no launcher is declared, this returns null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.apps.zayn.quranexplorer");
        // asSubclass fails the test with a ClassCastException if the launcher class is not an
        // Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagermain);
        assertEquals(0, pager.getCurrentItem());
        // The surah list is the first child of the all_fragment layout inside the pager's first
        // page.
        ListView surahs = (ListView) ((RelativeLayout) pager.getChildAt(0)
                .findViewById(R.id.all_fragment)).getChildAt(0);
        // 114 surahs and the blank slot getSurahList adds after them
        assertEquals(115, surahs.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row. Position 0 is the first surah,
        // and 113 is the last one, An-Nas, because 114 is the blank slot.
        View first = surahs.getAdapter().getView(0, null, surahs);
        assertEquals("001", ((TextView) first.findViewById(R.id.bookmark)).getText().toString());
        assertEquals("Surah Al-Fatihah", ((TextView) first.findViewById(R.id.surat)).getText().toString());
        View last = surahs.getAdapter().getView(113, null, surahs);
        assertEquals("Surah An-Nas", ((TextView) last.findViewById(R.id.surat)).getText().toString());

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup having laid out the
        // decor view. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. If the target folder does not
        // exist, FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
