/*
 * Runs the app's start path once under Robolectric. It builds GuideActivity, lets its main-thread
 * work run, taps through the intro if the guide stays open, then opens the activity the guide
 * started as HomeActivity. It prints which home tab is checked and, once configuration has loaded,
 * how many cities, languages and service areas it holds. Nothing is asserted; results go to
 * standard output.
 */
package com.obletro.stb;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.ui.GuideActivity;
import com.obletro.stb.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens the app as a user does, under Robolectric (MyApplication,
 * then the launcher GuideActivity, then HomeActivity), with the backend stand-in running, and
 * prints what the home screen shows.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        GuideActivity<?> guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Runs tasks posted on the main looper over three seconds of virtual time, so the guide
        // can finish and start the next screen by itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        if (!guide.isFinishing()) {
            ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_cycle_viewpager);
            System.out.println("First launch: intro with " + pager.getAdapter().getCount() + " pages; tapping go.");
            // Moves to the last page before clicking go.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            guide.findViewById(R.id.go).performClick();
        }
        // The intent the guide started, whether on its own or after go, is used to build the home
        // screen.
        Intent next = shadowOf(guide).getNextStartedActivity();
        HomeActivity<?> home = (HomeActivity<?>) Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StringBuilder tabs = new StringBuilder();
        for (int id : new int[]{R.id.home_tab_0, R.id.home_tab_1, R.id.home_tab_2, R.id.home_tab_3}) {
            android.widget.RadioButton tab = (android.widget.RadioButton) home.findViewById(id);
            // The checked tab is shown in brackets, e.g. "A | [B] | C | D".
            tabs.append(tabs.length() == 0 ? "" : " | ").append(tab.isChecked() ? "[" + tab.getText() + "]" : tab.getText());
        }
        System.out.println(home.getClass().getSimpleName() + " tabs: " + tabs);
        final SystemConfigManager config = SystemConfigManager.get();
        // The condition passed to TestUi.until holds once configuration is done and at least one
        // city is listed.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return config.isConfiged() && !config.getAllCityList().isEmpty();
            }
        });
        System.out.println("Configuration from api.example: " + config.getAllCityList().size() + " cities, "
                + config.getAllLanguageList().size() + " languages, " + config.getAllAreaList().size() + " service areas");
    }
}
