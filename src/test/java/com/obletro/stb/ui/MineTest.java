/*
 * Tests the Mine tab's own screens through a Screens helper that opens activities and is closed
 * after each test. mine opens home, switches to tab 3 and taps one entry, while ada creates a
 * user, logs him in and names him through the API. Results between separately built activities are
 * handed back by hand with receiveResult. Each change is checked both on screen and on the server
 * through profileOf.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitToast;
import static com.obletro.stb.ui.GuideTest.awaitRows;
import static com.obletro.stb.ui.GuideTest.row;
import static com.obletro.stb.ui.GuideTest.text;
import static com.obletro.stb.ui.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.view.HeadNavigation;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** The Mine tab's own jobs: my profile, the reviews about me, settings, sharing the app, help. */
@RunWith(AppTestRunner.class)
public class MineTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own Screens.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        // The screens opened in a test are closed after it through the Screens helper.
        screens.close();
    }

    /** Home's Mine tab with this entry tapped. */
    private HomeActivity<?> mine(int entry) {
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.home_tab_3).performClick();
        // Running the main looper lets the tab switch finish before the entry is tapped.
        ShadowLooper.idleMainLooper();
        home.findViewById(entry).performClick();
        return home;
    }

    /** A user named Ada, logged in on this phone. */
    private static String ada(String phone) {
        String uid = TestAccounts.phoneUser(phone, "secret1");
        AccountTest.loggedIn(uid);
        TestAccounts.post(uid, "user/modifyInfo", "name", "Ada");
        return uid;
    }

    private static void awaitText(final Activity screen, final int id, final String value) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // Reading through the decor view finds the id anywhere in the window.
                return value.equals(text(screen.getWindow().getDecorView(), id));
            }
        });
    }

    private static Map<?, ?> profileOf(String uid) {
        // The user's fields sit under "data" in the server's getUserInfo response.
        return (Map<?, ?>) TestAccounts.post(uid, "User/getUserInfo").get("data");
    }

    @Test
    public void editsHisNameSexAndCountryFromMine() {
        final String uid = ada("13600000101");
        UserInfoActivity<?> profile = screens.next(mine(R.id.menu_my_profile), UserInfoActivity.class);
        awaitText(profile, R.id.tv_user_name, "Ada");
        profile.findViewById(R.id.rl_user_name).performClick();
        UserInfoChangeActivity<?> change = screens.next(profile, UserInfoChangeActivity.class);
        type(change, R.id.et_change, "Li Lei");
        ((HeadNavigation) change.findViewById(R.id.head_info_change)).getRightLayout().performClick();
        assertTrue(change.isFinishing());
        // The change screen's result is delivered back to the profile against the intent the
        // profile started for result.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(change).getResultIntent());
        awaitText(profile, R.id.tv_user_name, "Li Lei");
        assertEquals("Li Lei", profileOf(uid).get("name"));

        profile.findViewById(R.id.rl_user_sex).performClick();
        // Confirming the sex picker with its default selection must store "1" on the server, which
        // is polled for.
        shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sex_picker).findViewById(R.id.tv_date_ok).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(profileOf(uid).get("sex"));
            }
        });

        profile.findViewById(R.id.rl_user_country).performClick();
        SelectListActivity<?> countries = screens.next(profile, SelectListActivity.class);
        ListView list = (ListView) countries.findViewById(R.id.list_view);
        // Rows are built one by one until the click on United States finishes the country screen.
        for (int i = 0; !countries.isFinishing(); i++) {
            View country = row(list, i);
            if ("United States".equals(text(country, R.id.text))) {
                country.performClick();
            }
        }
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        awaitText(profile, R.id.tv_user_country, "United States");
        // The server stores the chosen country as its id.
        assertEquals("100001", profileOf(uid).get("country"));
    }

    @Test
    public void aNameTooLongOrEmptyIsRefused() {
        String uid = ada("13600000201");
        // As the profile's name row opens it.
        Intent intent = new Intent().putExtra("tag", "Name").putExtra("tag_text", "Ada").putExtra("tag_result", true);
        UserInfoChangeActivity<?> change = screens.open(UserInfoChangeActivity.class, intent);
        // Three names are tried: 17 Latin letters, an empty string, and 9 Chinese characters. Each
        // must raise a confirm dialog and leave the screen open.
        for (String name : new String[] {"Abcdefghijklmnopq", "", "李雷韩梅梅王小明张"}) {
            type(change, R.id.et_change, name);
            ((HeadNavigation) change.findViewById(R.id.head_info_change)).getRightLayout().performClick();
            assertTrue(name, TestUi.shownDialogWith(R.id.tv_dialog_confirm) != null);
            // Dismissing each dialog keeps the next pass from finding the previous one.
            TestUi.shownDialogWith(R.id.tv_dialog_confirm).dismiss();
            assertFalse(change.isFinishing());
        }
        assertEquals("Ada", profileOf(uid).get("name"));

        UpdateNameActivity<?> guideName = screens.open(UpdateNameActivity.class, null);
        // A name of spaces only counts as empty and is refused with a toast.
        type(guideName, R.id.et_guide_publish_updatephone, "  ");
        ((HeadNavigation) guideName.findViewById(R.id.guide_publish_updatephone_head)).getRightText().performClick();
        assertEquals("Please enter a name", TestUi.latestToast());
        assertFalse(guideName.isFinishing());
    }

    @Test
    public void picksTheDomainsHeIsGoodAtOnTheTagScreen() {
        ada("13600000251");
        AuthAccompanyActivity<?> form = screens.open(AuthAccompanyActivity.class, null);
        form.findViewById(R.id.offline_good_at_wrap).performClick();
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        UserInfoEduChangeActivity<?> tags = screens.open(UserInfoEduChangeActivity.class, intent);
        ViewGroup labels = (ViewGroup) tags.findViewById(R.id.flowlayout);
        // Label 0 is tapped, then label 1, then label 0 again, which deselects it and leaves one
        // domain chosen, as the count of 1 below expects.
        labels.getChildAt(0).performClick();
        labels.getChildAt(1).performClick();
        labels.getChildAt(0).performClick();
        ((HeadNavigation) tags.findViewById(R.id.head_info_change)).getRightLayout().performClick();
        shadowOf(form).receiveResult(intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals(form.getString(R.string.user_info_add_domain_num, 1), text(form.getWindow().getDecorView(), R.id.offline_good_at));
    }

    @Test
    public void seesTheReviewsAboutHimFromMineAndAppealsAgainstOne() {
        // The finished order's customer is named and leaves a two-star review, so the provider has
        // exactly one review to see.
        String orderId = RatingTest.finished("13600000302", "13600000301");
        String customer = TestAccounts.order(orderId, "user_id");
        TestAccounts.post(customer, "user/modifyInfo", "name", "Bob");
        TestAccounts.post(customer, "Evaluate/evaluateOrder", "orderId", orderId, "stars", "2", "comment", "Too slow");
        UserInfo me = AccountTest.loggedIn(TestAccounts.order(orderId, "accept_user"));
        // The role is set in the saved session before Mine is opened, so the tab is built with
        // this role.
        me.setRole("2");
        UserInfoManager.saveUserInfo(me);
        TransMoreAppriseActivity<?> reviews = screens.next(mine(R.id.menu_my_appraise), TransMoreAppriseActivity.class);
        ListView list = (ListView) reviews.findViewById(R.id.list_view);
        awaitRows(list, 1);
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.total_info_wrap).getVisibility());
        // The total shows the review count 1 followed by the customer label.
        assertEquals("1" + reviews.getString(R.string.appraise_totality_customer), text(reviews.getWindow().getDecorView(), R.id.total_apprise));
        View review = row(list, 0);
        assertEquals("Bob", text(review, R.id.name));
        assertEquals("Too slow", text(review, R.id.content));

        review.findViewById(R.id.complaint).performClick();
        ComplaintActivity<?> appeal = screens.next(reviews, ComplaintActivity.class);
        final ViewGroup reasons = (ViewGroup) appeal.findViewById(R.id.rg_opt);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // The polling ends once the three appeal reasons have loaded.
                return reasons.getChildCount() == 3;
            }
        });
        reasons.getChildAt(0).performClick();
        appeal.findViewById(R.id.tv_commit).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(R.id.tv_dialog_confirm) != null;
            }
        });
        // Refreshing reloads the reviews, after which the appealed review's complaint label reads
        // "Appealed".
        reviews.onRefresh();
        awaitRows(list, 1);
        assertEquals("Appealed", text(row(list, 0), R.id.complaint));
    }

    @Test
    public void sharesTheAppFromSettingsAndTheShareIsReported() {
        final String uid = ada("13600000401");
        // An identity for the share platform lets the share succeed; the finally clears it for
        // later tests.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "o-401"));
        try {
            SettingActivity<?> settings = screens.next(mine(R.id.settings), SettingActivity.class);
            settings.findViewById(R.id.rl_setting_share).performClick();
            TestUi.shownDialogWith(R.id.tv_share).findViewById(R.id.tv_share).performClick();
            awaitToast("Shared successfully.");
            TestUi.until(new Callable<Boolean>() {
                public Boolean call() {
                    return TestAccounts.shares(uid).size() == 1;
                }
            });
            // The server records exactly one share for this user, with flag "4" and shareType "1".
            assertEquals("4", TestAccounts.shares(uid).get(0).get("flag"));
            assertEquals("1", TestAccounts.shares(uid).get(0).get("shareType"));
        } finally {
            UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, null);
        }
    }

    @Test
    public void callsCustomerServiceAndReadsTheHelpCenter() throws Exception {
        ada("13600000501");
        HomeActivity<?> home = mine(R.id.menu_about_tel);
        // The Mine entry starts ACTION_VIEW on a tel URI, while the About screen below starts
        // ACTION_DIAL.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());

        home.findViewById(R.id.settings).performClick();
        SettingActivity<?> settings = screens.next(home, SettingActivity.class);
        settings.findViewById(R.id.rl_setting_about).performClick();
        AboutActivity<?> about = screens.next(settings, AboutActivity.class);
        about.findViewById(R.id.rl_about_service_tel).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());

        home.findViewById(R.id.menu_my_help).performClick();
        HelpCenterActivity<?> help = screens.next(home, HelpCenterActivity.class);
        String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        // Robolectric's WebView renders nothing, so the loaded URL is fetched directly to check
        // the page content.
        InputStream page = new URL(url).openStream();
        String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
        page.close();
        assertTrue(html, html.contains("<h1>Help center</h1>"));
    }

    @Test
    public void clearsTheCacheFromSettings() throws Exception {
        // A 3 KB file in the cache directory makes the settings screen show a size in KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/p1.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[3 * 1024]);
        out.close();
        SettingActivity<?> settings = screens.next(mine(R.id.settings), SettingActivity.class);
        assertTrue(text(settings.getWindow().getDecorView(), R.id.cache_size).endsWith("KB"));
        settings.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing deletes the file, shows "0K", and confirms with a toast.
        assertFalse(cached.exists());
        assertEquals("0K", text(settings.getWindow().getDecorView(), R.id.cache_size));
        assertEquals("Cache cleared", TestUi.latestToast());
    }
}
