/*
 * Tests finding guides by city, a translator's profile with its album and reviews, and favourites,
 * by driving activities in Robolectric against the test API server that TestAccounts seeds. The
 * static helpers are shared with other test classes. next turns the intent an activity last
 * started into a set-up activity of the expected class. rows, row and clickRow unwrap header
 * adapters, so positions and counts refer to data rows only. The waiting helpers poll through
 * TestUi.until, because server responses fill the screens asynchronously.
 */
package com.obletro.stb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.result.GuideInnerInfo;
import com.obletro.stb.view.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** Guides: finding them by city, a translator's profile with album and reviews, favourites. */
@RunWith(AppTestRunner.class)
public class GuideTest {

    /** The screen the activity has just started, of the class expected, set up. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the component first gives a clear failure when a different screen was started,
        // instead of a wrong unchecked cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (A) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of a list, without its header and footer views. */
    static ListAdapter rows(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // ListView wraps its adapter once headers or footers are added. For example, with one pull
        // header and three guides getAdapter counts 4 while this returns 3.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static void awaitRows(final AdapterView<?> list, final int count) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // The null check comes first because, with no adapter set, rows returns null and
                // getCount would throw.
                return list.getAdapter() != null && rows(list).getCount() == count;
            }
        });
    }

    static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate a new row. This works before any layout,
        // but the view is not the one on screen.
        return rows(list).getView(position, null, list);
    }

    static void clickRow(ListView list, int position) {
        // performItemClick positions count header views, so data row 0 under one header is passed
        // as 1; the same number is used as the id.
        int at = list.getHeaderViewsCount() + position;
        list.performItemClick(row(list, position), at, at);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void awaitVisible(final Activity activity, final int id) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void findsAGuideByCityAndSeesHisProfileAlbumAndReviews() {
        String me = TestAccounts.phoneUser("13900001001", "secret1");
        final String wang = TestAccounts.guide("13900001002", "Wang Fang", "1001", "18,22", "500");
        // Four photos are stored with the value "0" and one with "7". The album below expects
        // exactly 4 items, so only the "0" photos belong to it.
        for (int i = 0; i < 4; i++) {
            TestAccounts.photo(wang, "0");
        }
        TestAccounts.photo(wang, "7");
        TestAccounts.comment(me, wang, "4", "Knows every hutong");
        AccountTest.loggedIn(me);

        HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_1).performClick();
        // Running the main looper lets the tab switch's posted work finish before the list is
        // read.
        ShadowLooper.idleMainLooper();
        final ListView recommended = (ListView) home.findViewById(R.id.home_guide_list_listview);
        // The guide is looked up by userId rather than by position, so any other rows in the
        // recommended list don't affect the wait.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < rows(recommended).getCount(); i++) {
                    if (wang.equals(((GuideInnerInfo) rows(recommended).getItem(i)).userId)) {
                        return true;
                    }
                }
                return false;
            }
        });
        home.findViewById(R.id.rl_home_guide_search_wrap).performClick();
        final CityActivity<?> cities = next(home, CityActivity.class);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) cities.findViewById(R.id.flowlayout)).getChildCount() > 0;
            }
        });
        cities.findViewById(R.id.tv_seach).performClick();
        CitySearchActivity<?> search = next(cities, CitySearchActivity.class);
        LoginTest.type(search, R.id.et_seach, "bei");
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        // Typing "bei" must narrow the search to a single city, and tapping its name opens that
        // city's guides.
        assertEquals(1, rows(found).getCount());
        row(found, 0).findViewById(R.id.tv_city).performClick();

        CityGuideActivity<?> guides = next(search, CityGuideActivity.class);
        // Picking a city finishes both the search screen and the city screen behind it.
        assertTrue(search.isFinishing() && cities.isFinishing());
        assertEquals("Guides in Beijing", text(guides.getWindow().getDecorView(), R.id.city_guide_title));
        ListView list = (ListView) guides.findViewById(R.id.guide_city_list_listview);
        awaitRows(list, 1);
        assertEquals("Wang Fang", text(row(list, 0), R.id.tv_home_guide_item_name));
        clickRow(list, 0);

        TranslatorInfoActivity<?> profile = next(guides, TranslatorInfoActivity.class);
        awaitVisible(profile, R.id.head_wrap);
        View screen = profile.getWindow().getDecorView();
        assertEquals("Wang Fang", text(screen, R.id.name));
        assertEquals("4", text(screen, R.id.rating));
        // Of the five photos seeded above, the profile's strip shows three.
        assertEquals(3, ((ViewGroup) profile.findViewById(R.id.img_wrap)).getChildCount());
        assertEquals("Knows every hutong", text(screen, R.id.apprise_content));

        profile.findViewById(R.id.album_wrap).performClick();
        TransMoreAblumActivity<?> album = next(profile, TransMoreAblumActivity.class);
        // Only the four photos stored with "0" fill the album grid.
        awaitRows((AdapterView<?>) album.findViewById(R.id.gridview), 4);
        profile.findViewById(R.id.apprise_wrap).performClick();
        TransMoreAppriseActivity<?> reviews = next(profile, TransMoreAppriseActivity.class);
        ListView reviewList = (ListView) reviews.findViewById(R.id.list_view);
        awaitRows(reviewList, 1);
        assertEquals("Knows every hutong", text(row(reviewList, 0), R.id.content));
    }

    @Test
    public void favouritesATranslatorFromHisProfileAndSeesHimInFavourites() {
        String me = TestAccounts.phoneUser("13900002001", "secret1");
        String li = TestAccounts.guide("13900002002", "Li Na", "1006", "18,25", "400");
        AccountTest.loggedIn(me);
        TranslatorInfoActivity<?> profile = FriendTest.profile(li);
        profile.findViewById(R.id.collect).performClick();
        AccountTest.awaitToast("Added to favorites");

        HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_3).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.menu_my_collect).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.listview);
        awaitRows(list, 1);
        View row = row(list, 0);
        assertEquals("Li Na", text(row, R.id.name));
        assertEquals("Translator", text(row, R.id.trans));
        assertEquals("Guide", text(row, R.id.guide));
        assertEquals("Language proficiency: Chinese\u3001Japanese\nService city: Chengdu", text(row, R.id.content));

        // Clicking the detached row view relies on a listener the adapter sets on the row itself
        // to open the profile.
        row.performClick();
        profile = next(controller.get(), TranslatorInfoActivity.class);
        awaitVisible(profile, R.id.head_wrap);
        profile.findViewById(R.id.collect).performClick();
        AccountTest.awaitToast("Removed from favorites");
        // Taking the activity through pause, stop, restart and resume makes it reload favourites.
        // After the removal the list must be empty and empty_wrap shown.
        controller.pause().stop().restart().start().resume();
        awaitRows(list, 0);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.empty_wrap).getVisibility());
    }

    @Test
    public void aCityWithoutGuidesAndASearchWithoutCitiesShowTheirEmptyStates() {
        TestAccounts.guide("13900003001", "Zhao Lei", "1005", "18", "300");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class);
        // These extras open the city screen as the guide search opens it.
        intent.putExtra("tag", "from_guide_search");
        intent.putExtra("type", "7");
        final CityActivity<?> cities = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        final ViewGroup labels = (ViewGroup) cities.findViewById(R.id.flowlayout);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return labels.getChildCount() > 0;
            }
        });
        // The label at index 1 is Shanghai, and the one guide seeded in this test is in city 1005,
        // whose guides list must come back empty.
        assertEquals("Shanghai", text(labels.getChildAt(1), R.id.text));
        labels.getChildAt(1).performClick();
        CityGuideActivity<?> guides = next(cities, CityGuideActivity.class);
        awaitVisible(guides, R.id.empty_wrap);
        assertEquals(0, rows((ListView) guides.findViewById(R.id.guide_city_list_listview)).getCount());

        cities.findViewById(R.id.tv_seach).performClick();
        CitySearchActivity<?> search = next(cities, CitySearchActivity.class);
        // A query matching no city leaves zero rows and shows rl_search_null instead.
        LoginTest.type(search, R.id.et_seach, "Guangzhou");
        assertEquals(0, rows((ListView) search.findViewById(R.id.lv_search)).getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search_null).getVisibility());
    }

    /** The guides screen of the city with this id, as CitySearchActivity opens it. */
    private static CityGuideActivity<?> cityGuides(String cityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityGuideActivity.class);
        CityInfo city = new CityInfo();
        city.city_id = cityId;
        // The English name only feeds the title. The screen loads guides by city_id.
        city.city_name_en = "City " + cityId;
        intent.putExtra("tag", city);
        return Robolectric.buildActivity(CityGuideActivity.class, intent).setup().get();
    }

    @Test
    public void aCitysGuidesComeTenAPageAndTheNextPageLoadsAtTheBottom() {
        // Twelve guides are seeded in city 1004, with phone numbers ending 4010 through 4021.
        for (int i = 0; i < 12; i++) {
            TestAccounts.guide("139000040" + (10 + i), "Guide " + i, "1004", "18", "300");
        }
        PullListView list = (PullListView) cityGuides("1004").findViewById(R.id.guide_city_list_listview);
        // The first page holds ten guides.
        awaitRows(list, 10);
        list.measure(0, 0);
        // Laying out with a very tall height puts the last row on screen, so the idle scroll state
        // below counts as reaching the bottom and loads the remaining two.
        list.layout(0, 0, 480, 100000);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitRows(list, 12);
        // Collecting the userIds in a set checks that the second page adds twelve distinct guides
        // rather than repeating the first page.
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < 12; i++) {
            shown.add(((GuideInnerInfo) rows(list).getItem(i)).userId);
        }
        assertEquals(12, shown.size());
    }

    @Test
    public void theFilterShowsItsOptionsAndKeepsTheGuidesOfTheOneChosen() {
        String man = TestAccounts.guide("13900004101", "Zhou Bin", "1005", "18", "300");
        TestAccounts.login(man);
        // Only this guide's sex is changed to "1" through the server, so the "Women" option below
        // must leave the other guide alone.
        TestAccounts.post(man, "user/modifyInfo", "sex", "1");
        TestAccounts.guide("13900004102", "Xu Li", "1005", "18", "300");
        CityGuideActivity<?> guides = cityGuides("1005");
        PullListView list = (PullListView) guides.findViewById(R.id.guide_city_list_listview);
        awaitRows(list, 2);
        guides.findViewById(R.id.city_guide_filter).performClick();
        // The filter options live in a popup window, found as the application's latest one.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.guide_filter_listview);
        assertEquals("All guides", text(row(options, 0), R.id.tv_guide_filter_item_level));
        assertEquals("Women", text(row(options, 2), R.id.tv_guide_filter_item_level));
        // clickRow adds the popup list's header count, so this selects option 2, "Women".
        clickRow(options, 2);
        awaitRows(list, 1);
        assertEquals("Xu Li", ((GuideInnerInfo) rows(list).getItem(0)).firstname);
    }

    @Test
    public void aVisitorMustLogInToSeeAProfilesAlbumAndReviews() {
        String chen = TestAccounts.guide("13900005001", "Chen Jie", "4001", "18", "300");
        TestAccounts.photo(chen, "0");
        TestAccounts.comment(TestAccounts.phoneUser("13900005002", "secret1"), chen, "5", "Great");
        // No one is logged in here, so the profile is opened as a visitor.
        TranslatorInfoActivity<?> profile = FriendTest.profile(chen);
        awaitVisible(profile, R.id.apprise_wrap);
        profile.findViewById(R.id.album_wrap).performClick();
        // Tapping the album opens LoginActivity instead of the album; the reviews entry below must
        // do the same.
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.apprise_wrap).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
