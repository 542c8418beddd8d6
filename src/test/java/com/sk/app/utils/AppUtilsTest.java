/*
 * Checks that AppUtils.downloadImage, given an image URL on the inherited test server, shows a
 * progress dialog at once, writes the image to NewsApp/Images under external storage, returns that
 * file's absolute path and closes the dialog once the download ends.
 */
package com.sk.app.utils;

import android.app.Dialog;
import android.os.Environment;

import com.sk.app.ServerTest;
import com.sk.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest extends ServerTest {

    @Test
    public void downloadImageShowsItsProgressWhileTheImageIsSaved() {
        MainActivity main = openMainScreen();
        String path = new AppUtils(main).downloadImage(main, "107", server.url() + "/media/107.png");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Until the main looper runs the download's answers, the file may still be empty and the
        // dialog may still show.
        AppHost.waitForNetwork();
        File image = new File(Environment.getExternalStorageDirectory(), "NewsApp/Images/107.png");
        assertTrue(image.length() > 0);
        assertEquals(image.getAbsolutePath(), path);
        assertFalse(progress.isShowing());
    }
}
