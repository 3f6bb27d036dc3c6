/*
 * Checks that start-up fills SystemConfigManager from the API server and turns error codes into
 * the texts it sent, and that with the server stopped the home screen shows the network error and
 * stays open. Both tests wait through TestUi.until, which pumps the main looper while the app's
 * Volley answers arrive, and fail with an AssertionError after 15 seconds.
 */
package com.obletro.stb.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.ui.HomeActivity;
import com.obletro.stb.utils.ErrorCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.ApiServer;

/** The configuration the start loads from the backend stand-in, and the start without it. */
@RunWith(AppTestRunner.class)
public class ConfigurationTest {

    @Test
    public void startLoadsCitiesPricesAndErrorTextsFromTheServer() {
        final SystemConfigManager config = SystemConfigManager.get();
        // Waits for the loaded flag and a non-empty city list together, so the count below reads
        // the list the server sent.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return config.isConfiged() && !config.getAllCityList().isEmpty();
            }
        });
        assertEquals(15, config.getAllCityList().size());
        assertTrue(config.getAllAreaList().size() > 0);

        Context context = RuntimeEnvironment.getApplication();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // showErrorTip is called on every poll, so each poll shows the tip again, and the
                // wait ends once the latest toast gives code 100101 this text.
                ErrorCodeUtils.showErrorTip("100101", context.getResources().getConfiguration(), context);
                return "Wrong account or password".equals(TestUi.latestToast());
            }
        });
    }

    @Test
    public void withTheServerDownHomeShowsTheNetworkError() {
        // The server is stopped before the home screen is built, so the first requests fail; the
        // finally block restarts it even when the wait times out.
        ApiServer.stop();
        try {
            HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            final String error = home.getString(R.string.network_error);
            TestUi.until(new Callable<Boolean>() {
                public Boolean call() {
                    return error.equals(TestUi.latestToast());
                }
            });
            // The error comes only as a toast, and the home screen does not finish because of it.
            assertFalse(home.isFinishing());
        } finally {
            try {
                ApiServer.start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
