/*
 * Part of the backend stand-in (see ApiServer): the wallet. A recharge is a prepay order for a
 * billing service (pay/rechargeAccount), credited only when that service confirms the trade
 * (pay/payNotify, posted by the pay stand-ins as the service's server would); a withdrawal to the
 * user's Alipay account takes an SMS code and at most the withdrawable amount and waits for the
 * back office (TestAccounts.payOut). A translator earns his share of each order he finished
 * (earn). The account log and the withdrawals are listed by page
 * (pay/getCashLog, pay/getWithdrawsLog). Coupon codes of the back office are redeemed once each
 * by a user (Coupon/exchangeCoupon).
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WalletApi {

    /** Rows of a page of the logs and the coupons. */
    private static final int PAGE = 10;
    /** Withdrawal status: under review, failed (money back), paid out. */
    static final String REVIEW = "-2";
    static final String FAILED = "-1";
    static final String PAID_OUT = "2";

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"pay/rechargeAccount", "pay/applyWithdraws", "pay/getCashLog",
                "pay/getWithdrawsLog", "Coupon/exchangeCoupon"}) {
            server.add(name, true, handler);
        }
        server.add("pay/payNotify", false, handler);
    }

    private static Object answer(Store store, Request request) {
        if ("pay/paynotify".equals(request.name)) {
            return notice(store, request);
        }
        Map<String, Object> user = request.user();
        String uid = (String) user.get("uid");
        switch (request.name) {
        case "pay/rechargeaccount":
            return recharge(store, uid, request);
        case "pay/applywithdraws":
            return withdraw(store, user, request);
        case "pay/getcashlog":
            return page(list(store.cashLog, uid), request.param("currentPage"));
        case "pay/getwithdrawslog":
            return page(list(store.withdrawals, uid), request.param("currentPage"));
        case "coupon/exchangecoupon":
            return exchange(store, uid, request.param("code"));
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /** pay/rechargeAccount: money (above 0), type ("1" Alipay, "2" WeChat, "3" PayPal). */
    private static Object recharge(Store store, String uid, Request request) {
        BigDecimal money = OrderApi.money(request.param("money"));
        String type = request.param("type");
        if (money.signum() <= 0 || !("1".equals(type) || "2".equals(type) || "3".equals(type))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> prepay = OrderApi.prepay(store, type, request.param("money"));
        Map<String, Object> trade = new LinkedHashMap<String, Object>();
        trade.put("uid", uid);
        trade.put("money", OrderApi.text(money));
        store.recharges.put((String) prepay.get("out_trade_no"), trade);
        return ApiServer.ok(prepay);
    }

    /**
     * pay/payNotify: out_trade_no. A billing service confirms a recharge it was paid, which
     * credits the balance once (a repeated notice changes nothing).
     */
    private static Object notice(Store store, Request request) {
        Map<String, Object> trade = store.recharges.get(request.param("out_trade_no"));
        if (trade == null) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (trade.put("paid", "1") == null) {
            BigDecimal money = OrderApi.money(trade.get("money"));
            String uid = (String) trade.get("uid");
            Map<String, Object> account = store.account(uid);
            account.put("totalMoney", OrderApi.text(OrderApi.money(account.get("totalMoney")).add(money)));
            log(store, uid, "+", money, "充值", "Recharge", request.param("out_trade_no"));
        }
        return ApiServer.ok(null);
    }

    /**
     * pay/applyWithdraws: money, verif (the code texted to the user's phone with type "3"), type
     * ("1" Alipay). At most the withdrawable amount goes to the user's Alipay account; it leaves
     * the balance at once and waits for review. Answers the new balance.
     */
    private static Object withdraw(Store store, Map<String, Object> user, Request request) {
        String uid = (String) user.get("uid");
        BigDecimal money = OrderApi.money(request.param("money"));
        if (money.signum() <= 0 || user.get("alipay") == null || "".equals(user.get("alipay"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> account = store.account(uid);
        BigDecimal balance = OrderApi.money(account.get("totalMoney"));
        BigDecimal free = OrderApi.money(account.get("withdraw"));
        if (money.compareTo(free.min(balance)) > 0) {
            return ApiServer.error(Store.ERR_BALANCE);
        }
        if (!store.checkCode((String) user.get("phone"), request.param("verif"))) {
            return ApiServer.error(Store.ERR_CODE);
        }
        account.put("totalMoney", OrderApi.text(balance.subtract(money)));
        account.put("withdraw", OrderApi.text(free.subtract(money)));
        account.put("totalWithdraw", OrderApi.text(OrderApi.money(account.get("totalWithdraw")).add(money)));
        String number = store.newNumber("W");
        Map<String, Object> withdrawal = new LinkedHashMap<String, Object>();
        withdrawal.put("orderSn", number);
        withdrawal.put("money", OrderApi.text(money));
        withdrawal.put("status", REVIEW);
        withdrawal.put("alipay", user.get("alipay"));
        withdrawal.put("time", now());
        list(store.withdrawals, uid).add(0, withdrawal);
        log(store, uid, "-", money, "提现", "Withdrawal", number);
        return ApiServer.ok(account.get("totalMoney"));
    }

    /**
     * The back office's decision on the uid's newest withdrawal under review: paid out, or failed,
     * which gives the money back. Returns its number.
     */
    static String decide(Store store, String uid, boolean paid) {
        for (Map<String, Object> withdrawal : list(store.withdrawals, uid)) {
            if (REVIEW.equals(withdrawal.get("status"))) {
                withdrawal.put("status", paid ? PAID_OUT : FAILED);
                if (!paid) {
                    BigDecimal money = OrderApi.money(withdrawal.get("money"));
                    Map<String, Object> account = store.account(uid);
                    for (String key : new String[] {"totalMoney", "withdraw"}) {
                        account.put(key, OrderApi.text(OrderApi.money(account.get(key)).add(money)));
                    }
                    account.put("totalWithdraw", OrderApi.text(OrderApi.money(account.get("totalWithdraw")).subtract(money)));
                    log(store, uid, "+", money, "提现退回", "Withdrawal returned", (String) withdrawal.get("orderSn"));
                }
                return (String) withdrawal.get("orderSn");
            }
        }
        return null;
    }

    /** Coupon/exchangeCoupon: code. A code of the back office gives the user its coupon, once. */
    private static Object exchange(Store store, String uid, String code) {
        Map<String, Object> template = code == null ? null : store.couponCodes.get(code.trim().toUpperCase());
        if (template == null || Store.list(template.get("redeemed")).contains(uid)) {
            return ApiServer.error(Store.ERR_COUPON_CODE);
        }
        List<Object> redeemed = Store.list(template.get("redeemed"));
        redeemed.add(uid);
        template.put("redeemed", redeemed);
        Map<String, Object> coupon = new LinkedHashMap<String, Object>();
        coupon.put("coupon_id", store.newNumber("C"));
        for (String key : new String[] {"name", "values", "scope", "cond"}) {
            coupon.put(key, template.get(key));
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        coupon.put("startTime", day.format(new Date(now)));
        coupon.put("endTime", day.format(new Date(now + 30L * 24 * 3600 * 1000)));
        coupon.put("status", "1");
        list(store.coupons, uid).add(coupon);
        return ApiServer.ok(null);
    }

    /** Takes an order's payment from the uid's balance, which the caller has checked. */
    static void charge(Store store, String uid, BigDecimal money, String orderId) {
        Map<String, Object> account = store.account(uid);
        account.put("totalMoney", OrderApi.text(OrderApi.money(account.get("totalMoney")).subtract(money)));
        account.put("totalLose", OrderApi.text(OrderApi.money(account.get("totalLose")).add(money)));
        log(store, uid, "-", money, "订单支付", "Order payment", orderId);
    }

    /**
     * Credits the hired translator of an order paid in full (or a call that stopped) with his
     * share of its money, the price with the extra costs before coupons, at the rate the app
     * shows him (livePecent of the system config): earnings he may withdraw.
     */
    static void earn(Store store, Map<String, Object> order) {
        String uid = (String) order.get("accept_user");
        BigDecimal rate = OrderApi.money(((Map<?, ?>) store.data("config.json")).get("livePecent"));
        BigDecimal share = OrderApi.money(order.get("order_money")).add(OrderApi.money(order.get("other_money")))
                .multiply(rate).setScale(2, RoundingMode.HALF_UP);
        if (share.signum() == 0) {
            return;
        }
        credit(store, uid, share);
        log(store, uid, "+", share, "订单收入", "Order income", (String) order.get("order_id"));
    }

    /** Earnings of the uid: to his balance, what he may withdraw and his total earned. */
    static void credit(Store store, String uid, BigDecimal money) {
        Map<String, Object> account = store.account(uid);
        for (String key : new String[] {"totalMoney", "withdraw", "totalGet"}) {
            account.put(key, OrderApi.text(OrderApi.money(account.get(key)).add(money)));
        }
    }

    /** A row of the uid's account log, the newest (AccountDetailInfo fields of the income list). */
    static void log(Store store, String uid, String sign, BigDecimal money, String desc, String descEn, String number) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("time", now());
        row.put("typeMath", sign);
        row.put("changeMoney", OrderApi.text(money));
        row.put("typeDesc", desc);
        row.put("typeDescEn", descEn);
        row.put("cashSn", number);
        list(store.cashLog, uid).add(0, row);
    }

    /**
     * Page currentPage (from 1) of the rows, ten a page, with lastPage "1" while further pages
     * follow; all rows when no page is asked for.
     */
    static Map<String, Object> page(List<?> rows, String currentPage) {
        if (currentPage == null || currentPage.isEmpty()) {
            return ApiServer.ok(rows);
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(currentPage));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(rows.size(), (page - 1) * PAGE);
        int to = Math.min(rows.size(), from + PAGE);
        Map<String, Object> answer = ApiServer.ok(new ArrayList<Object>(rows.subList(from, to)));
        answer.put("lastPage", to < rows.size() ? "1" : "0");
        return answer;
    }

    /** The uid's list of this map, made empty at first use. */
    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> lists, String uid) {
        List<Map<String, Object>> list = lists.get(uid);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            lists.put(uid, list);
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
