/*
 * Tests the launch path. GuideActivity shows a splash, adds a four-page intro on the first run
 * only, and then starts HomeActivity, whose four tab labels depend on the saved user's role.
 * `splashAndWait` drives the splash, and the intro when asked, then returns the intent it started.
 * `tabs` reads the labels for comparison.
 */
package com.obletro.stb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.ui.fragment.home.HomeRoleUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obletro.stb.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The start: splash, the first-run intro, and the home tabs of each role. */
@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * Joins the four tab labels with " | ", with no separator before the first, giving for example
     * "Home | Guides | Messages | Mine".
     */
    static String tabs(HomeActivity<?> home) {
        int[] ids = {R.id.home_tab_0, R.id.home_tab_1, R.id.home_tab_2, R.id.home_tab_3};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) home.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private Intent splashAndWait(boolean swipeIntro) {
        GuideActivity<?> guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Advances the main looper by three seconds so the splash's delayed step runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        if (swipeIntro) {
            ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_cycle_viewpager);
            // The intro has four pages. The go button stays hidden until the last page, index 3,
            // is current.
            assertEquals(4, pager.getAdapter().getCount());
            View go = guide.findViewById(R.id.go);
            assertEquals(View.GONE, go.getVisibility());
            pager.setCurrentItem(3);
            assertEquals(View.VISIBLE, go.getVisibility());
            go.performClick();
        }
        // Whether or not the intro was shown, the guide must be finishing once it has started the
        // next screen.
        assertTrue(guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheIntroThenHomeWithTheUserTabs() {
        Intent next = splashAndWait(true);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity<?> home = (HomeActivity<?>) Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Home | Guides | Messages | Mine", tabs(home));
        // Exactly one HomeRoleUserFragment must be among the home fragments.
        int shown = 0;
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            shown += fragment instanceof HomeRoleUserFragment ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        splashAndWait(true);
        // On the second launch nothing is swiped, yet the guide still finishes after the splash,
        // so the intro is not shown again.
        Intent next = splashAndWait(false);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void switchingRoleSwapsTheTabs() {
        // Saves a logged-in user with role "1" before HomeActivity is built, so home starts with
        // that role's tabs.
        UserInfo user = new UserInfo();
        user.setUid("7");
        user.setToken("t");
        user.setRole("1");
        user.setIsLogin(true);
        UserInfoManager.saveUserInfo(user);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity<?> home = controller.get();
        // Opens the tab at index 3, which holds the role switch.
        home.findViewById(R.id.home_tab_3).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.role_swich).performClick();
        // After a second, the tabs belong to the other role, and the saved role is "2".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Orders | Settlement | Messages | Mine", tabs(home));
        assertEquals("2", UserInfoManager.getUserInfo().getRole());
    }
}
