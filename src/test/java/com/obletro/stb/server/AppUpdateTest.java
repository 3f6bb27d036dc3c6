/*
 * Builds the home screen and waits for the update dialog, found by its confirm button. It confirms
 * the dialog, then waits for the activity started for result. That intent must be an ACTION_VIEW
 * with the APK type, pointing at a non-empty file whose name ends in 1.1.apk. The waits pump the
 * main looper while the version check and the download complete.
 */
package com.obletro.stb.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;

/** The update check that the home runs: a newer version is offered, downloaded and installed. */
@RunWith(AppTestRunner.class)
public class AppUpdateTest {

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        final HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(R.id.tv_dialog_confirm) != null;
            }
        });
        // The dialog is looked up again rather than kept from the wait; shownDialogWith returns it
        // only while it is showing and holds the button.
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivityForResult() != null;
            }
        });
        Intent install = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is read from the intent's data path, and a length above zero shows the download
        // really wrote it.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName().endsWith("1.1.apk"));
        assertTrue(apk.length() > 0);
    }
}
