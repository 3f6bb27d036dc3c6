/*
 * Tests both sign-up paths through real activities under Robolectric, following each screen change
 * by reading the intent the previous activity started. The phone path waits for the test ApiServer
 * to store an SMS code and types that code back. It then fills the profile, setting the name
 * through an edit screen's result and the avatar through a gallery pick and a crop, and ends on
 * HomeActivity. The e-mail path ends with a confirmation dialog that leads to LoginActivity.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.view.HeadNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.ApiServer;

/** Signing up: by phone and SMS code, then the profile; or by e-mail. */
@RunWith(AppTestRunner.class)
public class RegisterTest {

    /**
     * Asserts that the activity started without a result targets the expected class, then builds
     * it from that same intent so its extras carry over. If nothing was started, the intent is
     * null and getComponent throws.
     */
    static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void phoneSignUpThenProfileLeadsHome() throws Exception {
        LoginActivity<?> login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        final RegisterActivity<?> register = next(login, RegisterActivity.class);
        type(register, R.id.et_reg_account, "13900000001");
        register.findViewById(R.id.tv_reg_get_code).performClick();
        // Polls until the server has stored a code for this number. The same code is read back and
        // typed into the code field below.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return ApiServer.store().codeFor("13900000001") != null;
            }
        });
        type(register, R.id.et_reg_password, "secret1");
        type(register, R.id.et_reg_sms_code, ApiServer.store().codeFor("13900000001"));
        register.findViewById(R.id.tv_reg_next).performClick();
        // The profile screen is only checked after the login completes.
        LoginTest.awaitLogin();

        final UserInfoActivity<?> profile = next(register, UserInfoActivity.class);
        // The name, through its edit screen.
        profile.findViewById(R.id.rl_user_name).performClick();
        UserInfoChangeActivity<?> change = next(profile, UserInfoChangeActivity.class);
        type(change, R.id.et_change, "Ada");
        ((HeadNavigation) change.findViewById(R.id.head_info_change)).getRightLayout().performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(change).getResultIntent());
        // The avatar: picked from the gallery, then cropped into the file the screen names.
        profile.findViewById(R.id.rl_user_icon).performClick();
        // The click opens a popup of picture sources, and the gallery entry is chosen.
        shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_select_picture).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Answers the gallery pick with a content URI. The profile then starts a crop request.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop intent's EXTRA_OUTPUT names the file the profile will read. The test writes an
        // 8x8 JPEG there, as the crop screen would, and then delivers an empty RESULT_OK.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(cropped);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        profile.findViewById(R.id.tv_reg_sub).performClick();

        // The profile submits asynchronously, so the test polls until it finishes. After that, the
        // saved user has the new name, an avatar URL under the test server's files path, and
        // HomeActivity has been started.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return profile.isFinishing();
            }
        });
        UserInfo user = UserInfoManager.getUserInfo();
        assertEquals("Ada", user.getName());
        assertTrue(user.getAvatar().startsWith("http://api.example/files/"));
        assertEquals(HomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailSignUpSendsTheUserToLogin() {
        RegisterActivity<?> register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Switches the screen to the e-mail form.
        register.findViewById(R.id.switch_reg).performClick();
        type(register, R.id.email_account, "ada@example.org");
        type(register, R.id.email_password, "secret1");
        register.findViewById(R.id.email_submmit).performClick();
        // Polls until the confirmation dialog is shown. Confirming it must start LoginActivity and
        // finish the register screen.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(R.id.tv_dialog_confirm) != null;
            }
        });
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        next(register, LoginActivity.class);
        assertTrue(register.isFinishing());
    }
}
