/*
 * Tests the promo pop-ups that server answers carry, the home banners, and sharing from them.
 * TestAccounts.promo tells the test server which pop-up to attach, HomeActivity is opened, and the
 * pop-up or banner is tapped. user() gives the share library WeChat platform info, and the
 * server's record of shares for the uid is checked. The @After hook closes screens and clears both
 * the promo and the platform info, so the next test starts without them.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.view.banner.MyBanner;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** Promo pop-ups that answers carry, the home's banners, and sharing them. */
@RunWith(AppTestRunner.class)
public class PromoTest {

    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
        TestAccounts.promo(null, null, null);
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
    }

    /** A user signed in on the app and on WeChat; returns the uid. */
    private static String user(String phone) {
        String uid = TestAccounts.phoneUser(phone, "secret1");
        AccountTest.loggedIn(uid);
        // The openid is "o-" followed by the phone, so each user shares under a distinct WeChat
        // identity.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "o-" + phone));
        return uid;
    }

    /** The promo pop-up on screen, or null. */
    private static Dialog popUp() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The pop-up is told apart from other dialogs by its share button, and it counts only
            // while showing, so a dismissed pop-up reads as none.
            if (dialog.isShowing() && dialog.findViewById(R.id.iv_share) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog awaitPopUp() {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return popUp() != null;
            }
        });
        return popUp();
    }

    /** The home's banner pager once its pictures have come. */
    private static ViewPager banners(HomeActivity<?> home) {
        // The pager is MyBanner's first child. Its adapter having items means the banner pictures
        // have arrived.
        final ViewPager pager = (ViewPager) ((MyBanner) home.findViewById(R.id.banner)).getChildAt(0);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() > 0;
            }
        });
        return pager;
    }

    private static Map<String, Object> awaitShare(final String uid) {
        // Waits for the success toast, then for the server to hold exactly one share for the uid,
        // and returns that record.
        awaitToast("Shared successfully.");
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestAccounts.shares(uid).size() == 1;
            }
        });
        return TestAccounts.shares(uid).get(0);
    }

    @Test
    public void aSharePopUpOnHomeSharesOnWeChatAndTheShareIsReported() {
        String uid = user("13500000101");
        // Sets the server's pop-up for home answers; the share it leads to is reported with flag
        // "3" and shareType "4".
        TestAccounts.promo("2", "http://www.app.example/activity/spring.html", "4");
        screens.open(HomeActivity.class, null);
        awaitPopUp().findViewById(R.id.iv_share).performClick();
        Map<String, Object> share = awaitShare(uid);
        assertEquals("3", share.get("flag"));
        assertEquals("4", share.get("shareType"));
    }

    @Test
    public void aPagePopUpOpensItsPageAndIsShownOnlyOnce() {
        user("13500000201");
        TestAccounts.promo("1", "http://www.app.example/activity/spring.html", "");
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        awaitPopUp().findViewById(R.id.iv_share).performClick();
        // The pop-up closes on the tap, and its page opens in NormalWebViewActivity with the
        // promo's address as the "url" extra.
        assertNull(popUp());
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(NormalWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.app.example/activity/spring.html", page.getStringExtra("url"));

        // Opening home again and waiting for its banners gives the pop-up time to return; it must
        // not.
        banners(screens.open(HomeActivity.class, null));
        assertNull(popUp());
    }

    @Test
    public void aBannerOpensItsPageWhoseShareLinkSharesItAndReportsTheShare() {
        assertEquals("1", bannerPageShared(user("13500000301")).get("shareType"));
    }

    @Test
    public void aVisitorsShareIsReportedWithoutALogin() {
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "o-visitor"));
        // With a null uid, awaitShare waits for one share recorded without a user, and the app
        // must still be signed out afterwards.
        bannerPageShared(null);
        assertFalse(UserInfoManager.isLogin());
    }

    /** Shares the page of the home's first banner through its share link: the share reported for the uid (null: a visitor). */
    private Map<String, Object> bannerPageShared(String uid) {
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        ViewPager pager = banners(home);
        ((View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("http://www.app.example/activity/newuser-en.html", intent.getStringExtra("url"));
        NormalWebViewActivity<?> page = screens.open(NormalWebViewActivity.class, intent);
        WebView web = (WebView) page.findViewById(R.id.webView);
        // Simulates the page loading its share link by handing that address to the web view
        // client's shouldOverrideUrlLoading.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.app.example/V1.0/public/showPaper");
        return awaitShare(uid);
    }
}
