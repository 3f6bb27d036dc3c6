/*
 * Tests a translator's own side against the test backend: answering free requests, choosing his
 * free languages, opening services, setting prices and uploading photos. Each test signs in a
 * translator whose saved profile has role "2". It reaches a screen from the Mine tab or the order
 * hall, acts on it, and then checks the outcome by posting straight to TestAccounts endpoints.
 * Some tests use only those posts, to check the backend's refusals. pickAndCrop answers the
 * gallery and crop requests itself and writes the JPEG file the crop result points to.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static com.obletro.stb.ui.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.view.HeadNavigation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** A translator's own side: answering free requests, his free languages, services and prices. */
@RunWith(AppTestRunner.class)
public class TranslatorServiceTest {

    /**
     * Activities opened by the test, all closed after each test.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    /** A certified translator signed in on this phone, as a translator. */
    private static String translator(String phone) {
        // The profile saved at login is given role "2" and saved again, so the screens read it as
        // a translator's profile.
        String uid = TestAccounts.translator(phone, "Ann");
        UserInfo info = AccountTest.loggedIn(uid);
        info.setRole("2");
        UserInfoManager.saveUserInfo(info);
        return uid;
    }

    /** Home's Mine tab, as a translator sees it, with this menu entry tapped. */
    private HomeActivity<?> mine(int menu) {
        // Tab 3 is Mine; idling the looper lets the tab commit before the menu entry is tapped.
        // Callers take the screen that entry starts with screens.next.
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.home_tab_3).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(menu).performClick();
        return home;
    }

    /** A customer's text request, Chinese to English; returns its id. */
    private static String freeRequest(String customerPhone, String text) {
        // The request is posted as a separate customer account, so the translator in the tests is
        // never the one asking.
        String customer = TestAccounts.phoneUser(customerPhone, "secret1");
        TestAccounts.login(customer);
        return (String) ((Map<?, ?>) TestAccounts.post(customer, "FreeOrder/pushOrder", "fromLang", "18", "toLang", "22",
                "text", text).get("data")).get("order_id");
    }

    /** The row of the order hall's free tab (the first the hall shows) with this request, or null. */
    private static View hallRow(HomeActivity<?> home, String text) {
        // The loop starts at index 1, skipping row 0, and passes null so that getView builds each
        // row afresh. Rows without a content view are skipped. It returns null until the list has
        // loaded, which is why callers poll it.
        for (int i = 1; i < OrderHallTest.rows(home).getCount(); i++) {
            View row = OrderHallTest.rows(home).getView(i, null, OrderHallTest.list(home));
            if (row.findViewById(R.id.content) != null && text.equals(((TextView) row.findViewById(R.id.content)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Polls the backend until this translator's answer to the order equals the expected text.
     */
    private static void awaitAnswer(final String orderId, final String uid, final String text) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(TestAccounts.freeAnswer(orderId, uid));
            }
        });
    }

    @Test
    public void answersAFreeRequestFromTheFreeListAndEditsHisAnswer() {
        String uid = translator("13800001301");
        // Making the request's language pair his free languages is what lets the hall show the
        // request to him.
        TestAccounts.post(uid, "ServiceAuth/freeAuth", "lang_1", "18", "lang_2", "22");
        String orderId = freeRequest("13800001302", "早上好");
        final HomeActivity<?> home = screens.open(HomeActivity.class, null);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return hallRow(home, "早上好") != null;
            }
        });
        // The row is looked up again because the view found by the poll is not kept.
        hallRow(home, "早上好").performClick();
        GoToFreeActivity<?> answer = screens.next(home, GoToFreeActivity.class);
        LoginTest.type(answer, R.id.et_input_write_price_explain, "Good morning");
        answer.findViewById(R.id.tv_free_trans_sub).performClick();
        awaitToast("Answer sent");
        awaitAnswer(orderId, uid, "Good morning");

        // After sending, the answer list's second row holds his answer. The wait needs an adapter,
        // at least two rows and a visible edit icon.
        final ListView list = (ListView) answer.findViewById(R.id.free_trans_detail_listview);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                View edit = list.getAdapter() == null || list.getCount() < 2 ? null
                        : list.getAdapter().getView(1, null, list).findViewById(R.id.iv_free_detail_item_update);
                return edit != null && edit.getVisibility() == View.VISIBLE;
            }
        });
        // Tapping edit shows the send box again, so the same submit button then replaces the
        // answer.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_free_detail_item_update).performClick();
        assertEquals(View.VISIBLE, answer.findViewById(R.id.free_goto_send_wrap).getVisibility());
        LoginTest.type(answer, R.id.et_input_write_price_explain, "Good morning!");
        answer.findViewById(R.id.tv_free_trans_sub).performClick();
        awaitAnswer(orderId, uid, "Good morning!");
    }

    @Test
    public void setsHisFreeLanguagesFromMyTranslations() {
        String uid = translator("13800001311");
        // pick reads languages from SystemConfigManager, so the test waits for the language config
        // to load first.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return SystemConfigManager.get().getLanguageById("18") != null;
            }
        });
        MyTransActivity<?> mine = screens.next(mine(R.id.menu_my_trans), MyTransActivity.class);
        mine.findViewById(R.id.lang).performClick();
        FreeLanSettingActivity setting = screens.next(mine, FreeLanSettingActivity.class);
        pick(setting, R.id.rl_free_base_language, "18");
        // The same language picked for two rows is refused with a toast, which leaves two entries:
        // familiar 1 for the base language and 2 for the added one.
        pick(setting, R.id.rl_free_add_language2, "25");
        pick(setting, R.id.rl_free_add_language3, "25");
        assertEquals("This language has already been chosen", TestUi.latestToast());
        ((HeadNavigation) setting.findViewById(R.id.head_order_offline_release)).getRightText().performClick();
        awaitFinish(setting);
        assertEquals("[{familiar=1, lang=18}, {familiar=2, lang=25}]",
                String.valueOf(TestAccounts.post(uid, "ServiceAuth/getUserFreeLang").get("data")));
    }

    /** Picks a language in the list that one of the setting's rows opens. */
    private static void pick(FreeLanSettingActivity setting, int row, String languageId) {
        setting.findViewById(row).performClick();
        // The language list's result request is answered directly, with the language object under
        // "tag".
        Intent list = shadowOf(setting).getNextStartedActivityForResult().intent;
        shadowOf(setting).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("tag", SystemConfigManager.get().getLanguageById(languageId)));
    }

    @Test
    public void onlyATranslatorWithBothLanguagesFreeMayAnswerAndOnlyHisOwnAnswerIsEdited() {
        String uid = translator("13800001321");
        String orderId = freeRequest("13800001322", "你好");
        // With no free languages yet, the reply is refused with code "100100".
        assertEquals("100100", TestAccounts.post(uid, "freeOrder/replayOrder", "orderId", orderId,
                "replayText", "Hello").get("msg"));
        // Free languages 18 and 25 do not match the request's 22, so the reply is refused again,
        // and so is editing an answer he never gave.
        TestAccounts.post(uid, "ServiceAuth/freeAuth", "lang_1", "18", "lang_2", "25");
        assertEquals("100100", TestAccounts.post(uid, "freeOrder/replayOrder", "orderId", orderId,
                "replayText", "Hello").get("msg"));
        assertEquals("100100", TestAccounts.post(uid, "freeOrder/editReplay", "orderId", orderId,
                "replayText", "Hello").get("msg"));
        // Setting only lang_2 is itself refused; the later call with both languages matching the
        // request's pair is the one where a reply returns "0".
        assertEquals("100100", TestAccounts.post(uid, "ServiceAuth/freeAuth", "lang_2", "22").get("msg"));
        TestAccounts.post(uid, "ServiceAuth/freeAuth", "lang_1", "18", "lang_2", "22");
        assertEquals("0", TestAccounts.post(uid, "freeOrder/replayOrder", "orderId", orderId,
                "replayText", "Hello").get("msg"));
    }

    private static Map<?, ?> data(String uid, String endpoint, String... params) {
        // The casts expect the response's data to be a map.
        return (Map<?, ?>) TestAccounts.post(uid, endpoint, params).get("data");
    }

    @Test
    public void closesAndOpensAServiceAndSetsItsPrice() {
        final String uid = translator("13800001331");
        // Certifying serviceAc first is why the accompany box is expected to start checked.
        TestAccounts.certify(uid, "serviceAc");
        ServiceOpenActivity<?> services = screens.next(mine(R.id.menu_my_open), ServiceOpenActivity.class);
        final CheckBox accompany = (CheckBox) services.findViewById(R.id.check_acc);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return accompany.isChecked();
            }
        });
        services.findViewById(R.id.acc_wrap).performClick();
        // Closing a service asks for confirmation; once confirmed, the backend reports serviceAc
        // as "-1".
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return !accompany.isChecked();
            }
        });
        assertEquals("-1", data(uid, "UserService/getServiceType").get("serviceAc"));
        // Reopening shows no dialog in this flow; a single tap checks the box again.
        services.findViewById(R.id.acc_wrap).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return accompany.isChecked();
            }
        });

        UserInfoActivity<?> profile = screens.next(mine(R.id.menu_my_profile), UserInfoActivity.class);
        profile.findViewById(R.id.rl_translation_price).performClick();
        UpdatePriceActivity<?> price = screens.next(profile, UpdatePriceActivity.class);
        // Saves price 600 and 8 hours.
        LoginTest.type(price, R.id.trans_manual_price, "600");
        LoginTest.type(price, R.id.trans_manual_time, "8");
        price.findViewById(R.id.save).performClick();
        awaitFinish(price);
        // Reopened, the screen shows the saved prices and hours: a new price alone is saved.
        profile.findViewById(R.id.rl_translation_price).performClick();
        final UpdatePriceActivity<?> again = screens.next(profile, UpdatePriceActivity.class);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return "600".equals(((TextView) again.findViewById(R.id.trans_manual_price)).getText().toString());
            }
        });
        // Only the price is retyped, so the 8 hours shown on the reopened screen are saved along
        // with 650.
        LoginTest.type(again, R.id.trans_manual_price, "650");
        again.findViewById(R.id.save).performClick();
        awaitFinish(again);
        Map<?, ?> offer = data(uid, "ServiceAuth/getTemplateOffer", "orderType", "3");
        assertEquals("650", offer.get("laborCost"));
        assertEquals("8", offer.get("costHours"));
    }

    @Test
    public void onlyACertifiedServiceOpensAndAPriceOutOfRangeIsRefused() {
        String uid = translator("13800001341");
        // Before certification, serviceTr reads "0" and opening it fails with 105109.
        assertEquals("0", data(uid, "UserService/getServiceType").get("serviceTr"));
        // 105109: not certified for this service.
        assertEquals("105109", TestAccounts.post(uid, "UserService/editService", "serviceTr", "1").get("msg"));
        TestAccounts.certify(uid, "serviceTr");
        assertEquals("0", TestAccounts.post(uid, "UserService/editService", "serviceTr", "1").get("msg"));

        WritePriceActivity<?> written = screens.open(WritePriceActivity.class, null);
        // "080" has a leading zero, so the screen refuses it with a toast right after the tap.
        LoginTest.type(written, R.id.trans_manual_price, "080");
        LoginTest.type(written, R.id.trans_manual_time, "1");
        written.findViewById(R.id.save).performClick();
        assertEquals("Please fill in the price and word count correctly (no leading zero).", TestUi.latestToast());
        // Before serviceAc is certified, the backend refuses both reading a template and setting
        // the orderType 3 offer with "100100".
        assertEquals("100100", TestAccounts.post(uid, "ServiceAuth/getTemplateTr").get("msg"));
        assertEquals("100100", TestAccounts.post(uid, "ServiceAuth/setTemplateOffer", "orderType", "3",
                "laborCost", "500", "costHours", "8").get("msg"));
        TestAccounts.certify(uid, "serviceAc");
        // 105108: a day's service is 1 to 24 hours.
        assertEquals("105108", TestAccounts.post(uid, "ServiceAuth/setTemplateOffer", "orderType", "3",
                "laborCost", "500", "costHours", "30").get("msg"));
    }

    /** In the picture menu the screen shows, picks a photo in the gallery, which the crop saves as a small JPEG. */
    private static void pickAndCrop(Activity screen) throws Exception {
        // Taps the popup's select-picture entry, then answers the gallery request with a content
        // Uri.
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_select_picture).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop request carries an EXTRA_OUTPUT Uri. An 8×8 bitmap is written to its path as a
        // JPEG at quality 90 before the crop result is delivered, so the screen finds a real file
        // there.
        FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void addsAPhotoToHisAlbumFromTheProfile() throws Exception {
        final String uid = translator("13800001351");
        UserInfoActivity<?> profile = screens.next(mine(R.id.menu_my_profile), UserInfoActivity.class);
        profile.findViewById(R.id.rl_trans_photo_album).performClick();
        final TransMoreAblumActivity<?> album = screens.next(profile, TransMoreAblumActivity.class);
        final GridView grid = (GridView) album.findViewById(R.id.gridview);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // Before any photo, the grid holds a single cell, which the test taps to add one.
                return grid.getAdapter().getCount() == 1;
            }
        });
        grid.getAdapter().getView(0, null, grid).performClick();
        pickAndCrop(album);
        // top_right uploads the photo; the wait ends once getPhotos lists an entry with a picId.
        album.findViewById(R.id.top_right).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestAccounts.post(uid, "UserSns/getPhotos", "userId", uid).get("data").toString().contains("picId=");
            }
        });
    }

    private static String coverPhotos(String uid) {
        // Reads tourCoverNum as a string, the count of cover photos the backend holds.
        return (String) data(uid, "UserSns/hasPicNum").get("tourCoverNum");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aGuideSetsAndRemovesHisCoverPhotoFromTheProfile() throws Exception {
        final String uid = translator("13800001361");
        UserInfoActivity<?> profile = screens.next(mine(R.id.menu_my_profile), UserInfoActivity.class);
        profile.findViewById(R.id.rl_trans_guide_pic).performClick();
        final GuidePicActivity<?> cover = screens.next(profile, GuidePicActivity.class);
        cover.findViewById(R.id.empty_view).performClick();
        pickAndCrop(cover);
        final TextView action = (TextView) cover.findViewById(R.id.top_right);
        // The first tap on top_right uploads the photo; the label turning into edit_photo_album
        // marks that the upload has finished.
        action.performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return cover.getString(R.string.edit_photo_album).equals(action.getText().toString());
            }
        });
        assertEquals("1", coverPhotos(uid));
        Map<?, ?> photo = data(uid, "ServiceAuth/getTourPic");
        // The backend gives this cover the same path for its mid and thumb sizes.
        assertEquals(photo.get("pic_mid_path"), photo.get("pic_thumb_path"));
        // In edit mode, delete removes the cover, and the backend's count goes back to "0".
        action.performClick();
        cover.findViewById(R.id.delete).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(coverPhotos(uid));
            }
        });
    }
}
