/*
 * Takes a user through translator certification from the Mine tab. form() logs in and opens home,
 * Mine, the certification list and one of its entries. fillIn, certificate, specialty and city
 * fill the form's controls by answering the activities those controls start for result. The submit
 * helpers then go through the later steps and wait for the submitted toast. Server state is read
 * and changed through TestAccounts (certStatus, approve, post, photo), and the screens opened
 * through screens are closed after each test. One test checks how ImageUtils decodes a photo
 * larger than the screen.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.GuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.TourProvidesInfo;
import com.obletro.stb.entity.result.UserInfoChangeRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.ImageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import server.TestAccounts;

/** A user gets certified as a translator: the forms of each service, review and withdrawal. */
@RunWith(AppTestRunner.class)
public class CertificationTest {

    /**
     * Screens opened through this object are closed after each test by closeScreens.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    private static PopupWindow popup() {
        // The popup shown last in the application; the form's photo and education controls open
        // their choices in popups.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Mine > certification > the type's entry. */
    private Activity form(String uid, int entry, Class<? extends Activity> type) {
        AccountTest.loggedIn(uid);
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        // The third home tab holds Mine; idling the looper lets the tab switch finish before its
        // menu item is clicked.
        home.findViewById(R.id.home_tab_3).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.menu_my_auth).performClick();
        // Built from the intent home started, so the certification list gets any extras home gave
        // it.
        ServiceTypeActivity<?> types = screens.open(ServiceTypeActivity.class, shadowOf(home).getNextStartedActivity());
        types.findViewById(entry).performClick();
        Intent intent = shadowOf(types).getNextStartedActivity();
        // Checks that the entry opened the expected form before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return screens.open(type, intent);
    }

    /** Picks a photo in the gallery for the control and saves it uncropped in NewCropImageActivity. */
    private void certificate(Activity form, int control) throws Exception {
        // The file is named after the control, so each photo control gets its own file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cert" + control + ".jpg");
        // A 40 by 30 JPEG written with ImageIO gives the app a real image to decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        form.findViewById(control).performClick();
        // Chooses the gallery in the popup, then answers that pick with the file's URI, as a
        // gallery would.
        popup().getContentView().findViewById(R.id.popup_select_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The form next starts the crop screen for result. It is built from that intent and saved
        // uncropped, and once it finishes its result code and intent are handed back to the form.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        final NewCropImageActivity cropper = screens.open(NewCropImageActivity.class, crop.intent);
        cropper.onClickSave(null);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return cropper.isFinishing();
            }
        });
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The certificate photo picked, cropped and uploaded, once the form clears its label. */
    private void uploadedCertificate(final Activity form) throws Exception {
        certificate(form, R.id.cert_wrap);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(form.getWindow().getDecorView(), R.id.cert).isEmpty();
            }
        });
    }

    /** The details both the interpretation and the guide form ask first, with a language. */
    private static void fillIn(Activity form) {
        type(form, R.id.name, "Wang Fang");
        form.findViewById(R.id.sex_female).performClick();
        type(form, R.id.contact, "wangfang88");
        form.findViewById(R.id.edu_wrap).performClick();
        View major = popup().getContentView().findViewById(R.id.major_picker);
        major.findViewById(R.id.tv_major_undergraduate).performClick();
        major.findViewById(R.id.tv_date_ok).performClick();
        form.findViewById(R.id.trans_exp1).performClick();
        form.findViewById(R.id.lang_wrap).performClick();
        // The language list is not opened; its request is answered with the config's language of
        // id 18 in the "tag" extra.
        Intent list = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("tag", SystemConfigManager.get().getLanguageById("18")));
    }

    /** The languages the interpretation form lists as sent, as "name: status". */
    private static List<String> sentLanguages(final Activity form) {
        // Waiting for next_wrap makes sure the form has loaded before its rows are read.
        GuideTest.awaitVisible(form, R.id.next_wrap);
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.commit_langs);
        List<String> langs = new ArrayList<String>();
        // Rows count only while commit_lang_wrap is visible; when it is hidden the result is
        // empty, as after a withdrawal.
        for (int i = 0; form.findViewById(R.id.commit_lang_wrap).getVisibility() == View.VISIBLE && i < rows.getChildCount(); i++) {
            langs.add(text(rows.getChildAt(i), R.id.item_lang) + ": " + text(rows.getChildAt(i), R.id.item_status));
        }
        return langs;
    }

    /**
     * Mine > certification > interpretation (or written work, which asks a specialty and a grade
     * more), filled in with a certificate photo and submitted.
     */
    private void submitLanguage(String uid, boolean written) throws Exception {
        // The written entry opens AuthWrittenActivity and the online entry opens
        // AuthInterActivity; the rest of the path differs only in the specialty and grade.
        Activity form = form(uid, written ? R.id.ll_select_auth_write : R.id.ll_select_auth_online,
                written ? AuthWrittenActivity.class : AuthInterActivity.class);
        GuideTest.awaitVisible(form, R.id.next_wrap);
        fillIn(form);
        if (written) {
            specialty(form, R.id.written_good_at_wrap);
            form.findViewById(R.id.grade1).performClick();
        }
        // The certificate photo goes in before next; without it the form refuses, as the test
        // below shows.
        certificate(form, R.id.cert_wrap);
        form.findViewById(R.id.next).performClick();
        Class<? extends Activity> nextType = written ? AuthWrittenNextActivity.class : AuthInterNextActivity.class;
        Activity next = GuideTest.next(form, nextType);
        type(next, R.id.introduce, "Interpreter for trade fairs");
        type(next, R.id.resume0, "Canton Fair 2019");
        next.findViewById(R.id.commit).performClick();
        // The submission shows this toast and goes back to the certification list.
        AccountTest.awaitToast("Your certification has been submitted, we will review it soon");
        assertEquals(ServiceTypeActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    /** The interpretation form as it opens again, once it shows the languages sent. */
    private Activity sentInter() {
        // Opened without an intent, as when the form is opened again later.
        final Activity form = screens.open(AuthInterActivity.class, null);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return form.findViewById(R.id.commit_lang_wrap).getVisibility() == View.VISIBLE;
            }
        });
        return form;
    }

    @Test
    public void certifiesAsInterpreterFromMineAndSeesTheReview() throws Exception {
        String uid = TestAccounts.phoneUser("13900003001", "secret1");
        submitLanguage(uid, false);
        // After submitting, the interpretation status is -1, and approval turns it to 1.
        assertEquals("-1", TestAccounts.certStatus(uid, "serviceIn"));
        assertEquals("[Chinese: Under review]", sentLanguages(sentInter()).toString());
        TestAccounts.approve(uid);
        assertEquals("1", TestAccounts.certStatus(uid, "serviceIn"));
    }

    @Test
    public void aCertificationWithoutItsCertificatePhotoIsRefused() {
        String uid = TestAccounts.phoneUser("13900003003", "secret1");
        Activity form = form(uid, R.id.ll_select_auth_online, AuthInterActivity.class);
        GuideTest.awaitVisible(form, R.id.next_wrap);
        fillIn(form);
        form.findViewById(R.id.next).performClick();
        // With no certificate photo the form refuses on the device, with a toast naming the
        // missing field.
        assertEquals("Please fill in: Language certificate", TestUi.latestToast());
        // The server refuses too: each certification request without a certificate answers msg
        // 100100.
        Map<String, Object> answer = TestAccounts.post(uid, "ServiceAuth/humanAuth", "base_firstname", "Wang", "lang", "18");
        assertEquals("100100", answer.get("msg"));
        answer = TestAccounts.post(uid, "ServiceAuth/translateAuth", "base_firstname", "Wang", "lang", "18", "grade", "1");
        assertEquals("100100", answer.get("msg"));
        // The photos the guide test also uploads are added before the tour and escort requests,
        // which are still refused with 100100.
        for (String kind : new String[] {"0", "0", "0", "cover", "7", "7", "7"}) {
            TestAccounts.photo(uid, kind);
        }
        answer = TestAccounts.post(uid, "ServiceAuth/tourAuth", "base_firstname", "Wang", "lang", "18",
                "serviceCity", "1001", "tourProvideId", "1", "offer_laborCost", "600");
        assertEquals("100100", answer.get("msg"));
        answer = TestAccounts.post(uid, "ServiceAuth/escortAuth", "base_firstname", "Wang", "lang", "18",
                "serviceCity", "1001", "grade", "1", "offer_laborCost", "600");
        assertEquals("100100", answer.get("msg"));
        // All four service statuses stay 0, so none of the refused requests left a pending
        // certification.
        assertEquals("[0, 0, 0, 0]", "[" + TestAccounts.certStatus(uid, "serviceIn") + ", " + TestAccounts.certStatus(uid, "serviceTr")
                + ", " + TestAccounts.certStatus(uid, "serviceTo") + ", " + TestAccounts.certStatus(uid, "serviceAc") + "]");
    }

    @Test
    public void withdrawsALanguageUnderReview() throws Exception {
        String uid = TestAccounts.phoneUser("13900003004", "secret1");
        submitLanguage(uid, false);
        Activity form = sentInter();
        ((ViewGroup) form.findViewById(R.id.commit_langs)).getChildAt(0).performClick();
        // Clicking the first sent row opens its detail for result.
        ShadowActivity.IntentForResult detail = shadowOf(form).getNextStartedActivityForResult();
        Activity screen = screens.open(LanguageAuthDetailActivity.class, detail.intent);
        // The detail's right header button asks for confirmation, and confirming withdraws the
        // language.
        screen.findViewById(R.id.head_language_auth_detail).findViewById(R.id.ll_navi_right).performClick();
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        AccountTest.awaitFinish(screen);
        // The withdrawal sets the interpretation status back to 0.
        assertEquals("0", TestAccounts.certStatus(uid, "serviceIn"));
        // The detail's result code goes back to the form with no data; the form reloads, and once
        // scrollview shows, the sent list is empty.
        shadowOf(form).receiveResult(detail.intent, shadowOf(screen).getResultCode(), null);
        GuideTest.awaitVisible(form, R.id.scrollview);
        assertEquals("[]", sentLanguages(form).toString());
    }

    @Test
    public void certifiesAsGuideAndOnApprovalIsAGuideWithHisPrices() throws Exception {
        String uid = TestAccounts.phoneUser("13900003002", "secret1");
        // Photos are uploaded on the server first, so the last step's photo line finds them and
        // fills in.
        for (String kind : new String[] {"0", "0", "0", "cover", "7", "7", "7"}) {
            TestAccounts.photo(uid, kind);
        }
        Activity form = form(uid, R.id.ll_select_auth_talk, AuthGuideActivity.class);
        fillIn(form);
        uploadedCertificate(form);
        city(form, "1001");
        form.findViewById(R.id.service_items_wrap).performClick();
        Intent items = shadowOf(form).getNextStartedActivityForResult().intent;
        // The service items list is answered with the first two tour provides from the config.
        shadowOf(form).receiveResult(items, Activity.RESULT_OK, new Intent().putExtra("tag",
                new ArrayList<TourProvidesInfo>(SystemConfigManager.get().getAllTourProvidesListList().subList(0, 2))));
        form.findViewById(R.id.next).performClick();

        // A day fee of 600, with the area intro text and the scenery photo line on the last step.
        submitWithPrices(form, AuthGuideNextActivity.class, "600", AuthGuideEndActivity.class, R.id.area_intro, R.id.scenery_photo);
        assertEquals("-1", TestAccounts.certStatus(uid, "serviceTo"));
        // The profile typed on the last step is read back from getAuthInfo with type 7.
        Map<?, ?> sent = (Map<?, ?>) TestAccounts.post(uid, "ServiceAuth/getAuthInfo", "type", "7").get("data");
        assertEquals("Born in Beijing", sent.get("profile"));

        TestAccounts.approve(uid);
        assertEquals("1", TestAccounts.certStatus(uid, "serviceTo"));
        // After approval the guide's template offer for order type 7 carries the fee of 600.
        Map<String, Object> offer = TestAccounts.post(uid, "ServiceAuth/getTemplateOffer", "orderType", "7");
        assertEquals("600", ((Map<?, ?>) offer.get("data")).get("laborCost"));
    }

    /**
     * The price step (this fee a day, 80 an hour overtime) and the last step (a profile and the
     * text of textId) of a guide's or accompanying interpreter's form, submitted once the last
     * step's photo line (photosId) shows his photos are there.
     */
    private static void submitWithPrices(Activity form, Class<? extends Activity> pricesType, String fee,
            Class<? extends Activity> endType, int textId, final int photosId) {
        Activity prices = GuideTest.next(form, pricesType);
        type(prices, R.id.trans_manual_price, fee);
        type(prices, R.id.trans_overtime_price, "80");
        prices.findViewById(R.id.next).performClick();
        final Activity end = GuideTest.next(prices, endType);
        type(end, R.id.introduce, "Born in Beijing");
        type(end, textId, "Hutongs and the Great Wall");
        // The commit waits until the photo line shows text, which it does once the photos uploaded
        // beforehand have loaded.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(end.getWindow().getDecorView(), photosId).length() > 0;
            }
        });
        end.findViewById(R.id.commit).performClick();
        AccountTest.awaitToast("Your certification has been submitted, we will review it soon");
    }

    /** Picks the specialty (the area with id 2) in the list the control opens. */
    private static void specialty(Activity form, int control) {
        form.findViewById(control).performClick();
        Intent areas = shadowOf(form).getNextStartedActivityForResult().intent;
        // The specialty comes back as a UserInfoChangeRes whose area list holds one AreaInfo with
        // id 2, under the "tag" extra.
        UserInfoChangeRes picked = new UserInfoChangeRes();
        AreaInfo area = new AreaInfo();
        area.id = "2";
        picked.getAreaRes().add(area);
        shadowOf(form).receiveResult(areas, Activity.RESULT_OK, new Intent().putExtra("tag", picked));
    }

    /** Picks the city with this id in the list the form's area control opens. */
    private static void city(Activity form, String cityId) {
        form.findViewById(R.id.area_wrap).performClick();
        Intent city = shadowOf(form).getNextStartedActivityForResult().intent;
        // The city is taken from SystemConfigManager by its id and returned under the "tag" extra.
        shadowOf(form).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("tag", SystemConfigManager.get().getCityById(cityId)));
    }

    @Test
    public void certifiesAsWrittenTranslatorFromMineAndOnApprovalOffersWrittenWork() throws Exception {
        String uid = TestAccounts.phoneUser("13900003005", "secret1");
        submitLanguage(uid, true);
        assertEquals("-1", TestAccounts.certStatus(uid, "serviceTr"));
        // Approval moves the written status on from -1.
        TestAccounts.approve(uid);
        // The hall now has a written tab for him.
        assertEquals("[5]", String.valueOf(((Map<?, ?>) TestAccounts.post(uid, "index/fanyiIndex").get("data")).get("openTypes")));
    }

    @Test
    public void certifiesAsAccompanyingInterpreterAndOnApprovalOffersHisPrices() throws Exception {
        String uid = TestAccounts.phoneUser("13900003006", "secret1");
        // Three photos of kind 0 go up first for the accompanying form's personal photo line.
        for (int i = 0; i < 3; i++) {
            TestAccounts.photo(uid, "0");
        }
        Activity form = form(uid, R.id.ll_select_auth_offline, AuthAccompanyActivity.class);
        fillIn(form);
        uploadedCertificate(form);
        city(form, "1001");
        // Chooses the first translation type on the form.
        form.findViewById(R.id.trans_type0).performClick();
        specialty(form, R.id.offline_good_at_wrap);
        form.findViewById(R.id.next).performClick();

        // A day fee of 500, with the resume text and the personal photo line on the last step.
        submitWithPrices(form, AuthAccompanyNextActivity.class, "500", AuthAccompanyEndActivity.class, R.id.resume0, R.id.personal_photo);
        assertEquals("-1", TestAccounts.certStatus(uid, "serviceAc"));

        TestAccounts.approve(uid);
        Map<String, Object> offer = TestAccounts.post(uid, "ServiceAuth/getTemplateOffer", "orderType", "3");
        assertEquals("500", ((Map<?, ?>) offer.get("data")).get("laborCost"));

        // Seen again, a template with tolls but no meals shows and passes on the two apart.
        TestAccounts.post(uid, "ServiceAuth/setTemplateOffer", "orderType", "3", "laborCost", "500",
                "costHours", "8", "tolls", "1", "foodCost", "0");
        // The static isSeeModle flag makes the price step, opened here without an intent, load the
        // saved template rather than start empty; the wait below sees its fee of 500.
        AuthAccompanyActivity.isSeeModle = true;
        final Activity seen = screens.open(AuthAccompanyNextActivity.class, null);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(seen.getWindow().getDecorView(), R.id.trans_manual_price).equals("500");
            }
        });
        // tolls "1" checks the tolls box and foodCost "0" leaves the dinner box unchecked.
        assertTrue(((CheckBox) seen.findViewById(R.id.tolls_check)).isChecked());
        assertFalse(((CheckBox) seen.findViewById(R.id.dinner_check)).isChecked());
        // next writes the two separately into the static accompanyTempInfo, as "1" and "0".
        seen.findViewById(R.id.next).performClick();
        assertEquals("1", AuthAccompanyActivity.accompanyTempInfo.offer_tolls);
        assertEquals("0", AuthAccompanyActivity.accompanyTempInfo.offer_foodCost);
    }

    @Test
    public void aCertificatePhotoTwiceTheScreensSizeIsDecodedNoSmallerThanTheScreen() throws Exception {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.jpg");
        // The JPEG is twice the screen in each dimension: for a 480 by 800 screen, a 960 by 1600
        // file.
        ImageIO.write(new BufferedImage(screen.widthPixels * 2, screen.heightPixels * 2, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // ImageUtils scales the decode by the screen, so this file comes back at exactly the
        // screen's width and height.
        Bitmap decoded = ImageUtils.getBitmap(RuntimeEnvironment.getApplication(), photo.getAbsolutePath());
        assertEquals(screen.widthPixels, decoded.getWidth());
        assertEquals(screen.heightPixels, decoded.getHeight());
    }
}
