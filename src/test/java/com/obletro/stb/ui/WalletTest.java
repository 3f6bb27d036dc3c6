/*
 * Tests the wallet and coupon screens opened from Mine against the test backend. user() creates a
 * phone user with an Alipay account and saves that user's full backend profile on the phone. The
 * backend stores amounts that the wallet shows divided by 6.8, so 68 shows as $10.00. Tests read
 * screens.opened.get(0) as home and get(1) as the wallet, the order in which fromMine opens them.
 * AlipayManager.setPaid decides whether an Alipay recharge completes or reports a cancelled
 * payment; closeScreens resets it to false.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitCode;
import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static com.obletro.stb.ui.AccountTest.awaitToast;
import static com.obletro.stb.ui.GuideTest.awaitRows;
import static com.obletro.stb.ui.GuideTest.row;
import static com.obletro.stb.ui.GuideTest.text;
import static com.obletro.stb.ui.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.AlipayManager;
import com.obletro.stb.manager.UserInfoManager;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.ApiServer;
import server.TestAccounts;

/** The wallet (balance, recharge, withdrawal, records) and coupons, from Mine. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    /**
     * Activities in the order they were opened; index 0 is home and 1 the first screen started
     * from Mine.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
        // The reset makes each test start with Alipay payments not completing.
        AlipayManager.setPaid(false);
    }

    /** Home > Mine > the item: the screen it starts. */
    private <A extends Activity> A fromMine(int item, Class<A> type) {
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.home_tab_3).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(item).performClick();
        // The intent that the Mine item started is replayed to open the screen, which is then
        // returned.
        return screens.open(type, shadowOf(home).getNextStartedActivity());
    }

    /** The wallet's child screen that the view starts. */
    private <A extends Activity> A fromWallet(Activity wallet, int view, Class<A> type) {
        wallet.findViewById(view).performClick();
        return screens.next(wallet, type);
    }

    /**
     * Polls the view's text; a view that is not a TextView fails the cast.
     */
    private static void awaitText(final Activity screen, final int id, final String text) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        });
    }

    /** Mine > wallet, once it shows what can be withdrawn, > withdraw. */
    private WithdrawActivity<?> withdrawScreen(String available) {
        MyWalletActivity<?> wallet = fromMine(R.id.menu_my_wallet, MyWalletActivity.class);
        // The wallet is waited on until its withdrawable amount appears, so the account has loaded
        // before the withdraw screen opens.
        awaitText(wallet, R.id.tv_my_wallet_available_cash, available);
        return fromWallet(wallet, R.id.tv_my_wallet_withdraw, WithdrawActivity.class);
    }

    /** The wallet's income details or withdrawal records, once they hold their one row: that row. */
    private View onlyRecord(Activity wallet, int view) {
        // Both record screens are MoneyDetailActivity; the view tapped decides which records it
        // lists.
        MoneyDetailActivity<?> records = fromWallet(wallet, view, MoneyDetailActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_detail);
        awaitRows(list, 1);
        return row(list, 0);
    }

    /** A user with a phone and an Alipay account, signed in; the wallet shows amounts in dollars at 6.8. */
    private static String user(String phone) {
        String uid = TestAccounts.phoneUser(phone, "secret1");
        AccountTest.loggedIn(uid);
        // payAccount is the account that the withdraw screen later shows.
        TestAccounts.post(uid, "user/modifyInfo", "payAccount", "ada@alipay.example");
        // The whole profile on the phone, as a login saves it: the SMS code goes to its phone.
        Gson gson = new Gson();
        // The backend profile map goes through JSON into a UserInfo, because Gson cannot turn the
        // map into the entity directly.
        UserInfo info = gson.fromJson(gson.toJson(TestAccounts.post(uid, "User/getUserInfo").get("data")), UserInfo.class);
        info.setRole("1");
        info.setIsLogin(true);
        UserInfoManager.saveUserInfo(info);
        return uid;
    }

    @Test
    public void rechargesThroughAlipayOnceTheUserPaysAndSeesItInTheIncomeDetails() {
        String uid = user("13600000101");
        MyWalletActivity<?> wallet = fromMine(R.id.menu_my_wallet, MyWalletActivity.class);
        awaitText(wallet, R.id.tv_wallet_balance, "$0.00");
        RechargeActivity<?> recharge = fromWallet(wallet, R.id.tv_my_wallet_recharge, RechargeActivity.class);
        // 68 typed becomes $10.00 in the wallet and "+10.00" in the record, since 68 / 6.8 = 10.
        type(recharge, R.id.et_recharge_money, "68");
        recharge.findViewById(R.id.ll_recharge_alipay).performClick();
        recharge.findViewById(R.id.tv_recharge).performClick();
        // While setPaid is false, the recharge only reports a cancelled payment, and the balance
        // stays "0".
        awaitToast("Payment cancelled.");
        assertEquals("0", TestAccounts.balance(uid));

        AlipayManager.setPaid(true);
        recharge.findViewById(R.id.tv_recharge).performClick();
        awaitFinish(recharge);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // Pausing and resuming the wallet makes it reload the balance.
        screens.opened.get(1).pause().resume();
        awaitText(wallet, R.id.tv_wallet_balance, "$10.00");

        View record = onlyRecord(wallet, R.id.rl_my_wallet_income_detail);
        assertEquals("Recharge", text(record, R.id.tv_money_type));
        assertEquals("+10.00", text(record, R.id.tv_money_num));
    }

    @Test
    public void withdrawsEarningsToAlipayWithAnSmsCodeAndSeesThePayOutInTheRecords() {
        String uid = user("13600000201");
        // 340 earned shows as $50.00 withdrawable, since 340 / 6.8 = 50.
        TestAccounts.earned(uid, "340");
        WithdrawActivity<?> withdraw = withdrawScreen("$50.00");
        Activity wallet = screens.opened.get(1).get();
        assertEquals("ada@alipay.example", text(withdraw.getWindow().getDecorView(), R.id.tv_withdraw_alipay_account));
        type(withdraw, R.id.et_withdraw_money, "68");
        withdraw.findViewById(R.id.tv_withdraw_get_code).performClick();
        awaitCode("13600000201");
        // codeFor reads the SMS code the backend sent to the phone that user() saved.
        type(withdraw, R.id.et_withdraw_sms_code, ApiServer.store().codeFor("13600000201"));
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(R.id.tv_dialog_confirm) != null;
            }
        });
        Dialog done = TestUi.shownDialogWith(R.id.tv_dialog_confirm);
        assertEquals("Your withdrawal request has been submitted", text(done.getWindow().getDecorView(), R.id.tv_dialog_content));
        done.findViewById(R.id.tv_dialog_confirm).performClick();
        awaitFinish(withdraw);
        // Withdrawing 68 of 340 leaves 272 withdrawable and records a total of 68, which the
        // record shows as 10.00.
        assertEquals("272", TestAccounts.account(uid, "withdraw"));
        assertEquals("68", TestAccounts.account(uid, "totalWithdraw"));

        assertNotNull(TestAccounts.payOut(uid, true));
        View record = onlyRecord(wallet, R.id.rl_my_wallet_withdraw_detail);
        assertEquals("10.00", text(record, R.id.tv_money_num));
        assertEquals("Completed", text(record, R.id.tv_money_order_status));
    }

    @Test
    public void aWithdrawalAboveWhatCanBeWithdrawnIsRefused() {
        String uid = user("13600000301");
        TestAccounts.earned(uid, "68");
        // Earnings count toward the balance, 68 + 1000 = 1068, but only the 68 earned can be
        // withdrawn, shown as $10.00.
        TestAccounts.deposit(uid, "1000");
        WithdrawActivity<?> withdraw = withdrawScreen("$10.00");
        type(withdraw, R.id.et_withdraw_money, "100");
        // 100 is more than the 68 available, so the request is refused and neither amount changes.
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        awaitToast("Your balance is not enough");
        assertEquals("68", TestAccounts.account(uid, "withdraw"));
        assertEquals("1068", TestAccounts.balance(uid));
    }

    @Test
    public void aLonePointTypedAsTheAmountCountsAsNoneWhenRechargingOrWithdrawing() {
        user("13600000401");
        MyWalletActivity<?> wallet = fromMine(R.id.menu_my_wallet, MyWalletActivity.class);
        awaitText(wallet, R.id.tv_wallet_balance, "$0.00");
        RechargeActivity<?> recharge = fromWallet(wallet, R.id.tv_my_wallet_recharge, RechargeActivity.class);
        // PayPal is picked so that the recharge button's label shows the amount.
        recharge.findViewById(R.id.ll_recharge_paypal).performClick();
        type(recharge, R.id.et_recharge_money, ".");
        // A lone "." counts as zero, so the label shows $0.00 and no parsing error follows.
        assertEquals("Top up($0.00)", text(recharge.getWindow().getDecorView(), R.id.tv_recharge));
        // The withdraw screen is opened from the same wallet while the recharge screen is still
        // open.
        WithdrawActivity<?> withdraw = fromWallet(wallet, R.id.tv_my_wallet_withdraw, WithdrawActivity.class);
        type(withdraw, R.id.et_withdraw_money, ".");
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("The amount must be greater than 0.", TestUi.latestToast());
    }

    private static Dialog exchangeDialog(CouponsActivity<?> coupons, String code) {
        coupons.findViewById(R.id.tv_coupons_exchange).performClick();
        // The code is set directly on the dialog's content view before confirming; the dialog is
        // returned so tests can check its state.
        Dialog dialog = TestUi.shownDialogWith(R.id.tv_dialog_content);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(code);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        return dialog;
    }

    @Test
    public void redeemsACouponCodeAndSeesTheNewCouponInTheList() {
        String uid = user("13600000401");
        // The user starts with one coupon, so the list holds one row before the exchange.
        TestAccounts.coupon(uid, "20", "0", "-1");
        TestAccounts.couponCode("SPRING30", "30", "3", "100");
        CouponsActivity<?> coupons = fromMine(R.id.menu_my_coupons, CouponsActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.coupons_list);
        awaitRows(list, 1);
        // The code was registered as "SPRING30" but is typed in lower case, and it is still
        // redeemed: the list grows to two rows, with 30 in the new row.
        exchangeDialog(coupons, "spring30");
        awaitRows(list, 2);
        assertEquals("30", text(row(list, 1), R.id.tv_money));
        // Mine counts the usable coupons.
        screens.opened.get(0).pause().resume();
        awaitText(screens.opened.get(0).get(), R.id.tv_home_mine_coupons, "2");
    }

    @Test
    public void anEmptyCodeIsCaughtAndACodeRedeemedBeforeIsRefused() {
        String uid = user("13600000501");
        TestAccounts.couponCode("SPRING30", "30", "0", "-1");
        // The code is redeemed through the backend first, so the second attempt in the dialog uses
        // a code that is already spent.
        TestAccounts.post(uid, "Coupon/exchangeCoupon", "code", "SPRING30");
        CouponsActivity<?> coupons = fromMine(R.id.menu_my_coupons, CouponsActivity.class);
        awaitRows((ListView) coupons.findViewById(R.id.coupons_list), 1);
        // An empty code is caught on the phone and reported by toast.
        exchangeDialog(coupons, "");
        assertEquals("Please enter a redemption code", TestUi.latestToast());

        Dialog dialog = exchangeDialog(coupons, "SPRING30");
        awaitToast("This coupon code is invalid or has already been used");
        // After the backend refuses the code, the dialog stays open with its field cleared.
        assertEquals("", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aTranslatorEarnsHisShareOfAnOrderPaidInFullAndSeesItInTheIncomeDetails() {
        String orderId = RatingTest.finished("13600000601", "13600000602");
        // RatingTest.finished returns an order paid in full; the phone then signs in as the
        // translator who accepted it.
        String uid = TestAccounts.order(orderId, "accept_user");
        AccountTest.loggedIn(uid);
        MyWalletActivity<?> wallet = fromMine(R.id.menu_my_wallet, MyWalletActivity.class);
        // 800 paid (600 and 200 of extra costs), 80 % of it his: 640 at 6.8.
        awaitText(wallet, R.id.tv_my_wallet_available_cash, "$94.12");
        // The backend keeps the share unconverted, 640; only the screen divides it by 6.8.
        assertEquals("640", TestAccounts.account(uid, "totalGet"));
        assertEquals("Order income", text(onlyRecord(wallet, R.id.rl_my_wallet_income_detail), R.id.tv_money_type));
    }
}
