/*
 * Shows the signed-in user's profile, balance, coupon and order counts and current role, and sends
 * each menu row to its own screen. onCreateView inflates the layout, caches the views, registers
 * this fragment as click listener and creates two request servers. Whenever the fragment becomes
 * visible, through onResume or onHiddenChanged(false), a logged-in user triggers a user-info
 * request and a balance request. Their replies arrive in getHttpRequestRes, keyed by request type,
 * which saves the data and redraws through updatMineInfo. A logged-out user is drawn at once, and
 * the role switch toggles the role, persists it and posts RoleChanged on EventBus.
 */
package com.obletro.stb.ui.fragment.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.RoleChanged;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.UpdateInfoServer;
import com.obletro.stb.ui.BaseActivity;
import com.obletro.stb.ui.BindPhoneActivity;
import com.obletro.stb.ui.CouponsActivity;
import com.obletro.stb.ui.HelpCenterActivity;
import com.obletro.stb.ui.LoginActivity;
import com.obletro.stb.ui.MyCollectActivity;
import com.obletro.stb.ui.MyOrderListActivity;
import com.obletro.stb.ui.MyTransActivity;
import com.obletro.stb.ui.MyWalletActivity;
import com.obletro.stb.ui.ServiceOpenActivity;
import com.obletro.stb.ui.ServiceTypeActivity;
import com.obletro.stb.ui.SettingActivity;
import com.obletro.stb.ui.TransMoreAppriseActivity;
import com.obletro.stb.ui.UserInfoActivity;
import com.obletro.stb.ui.fragment.BaseFragment;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.Rotate3dAnim;
import com.obletro.stb.view.imagecontrol.ImageViewActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * T is only passed through to BaseFragment and HttpResultMessage; response payloads are cast to
 * concrete result classes by request type.
 */
public class MineFragment<T> extends BaseFragment<T> implements
		View.OnClickListener {

	private TextView menuBalance;
	private TextView menuUserName;
	private CircleImageView menuUserIcon;
	private ImageView iv_menu_sex;
	private ImageView iv_menu_auth;

	private View inflate;
	private View menu_my_order;
	private View menu_my_open;
	private TextView menu_role;
	private UpdateInfoServer updateInfoServer;
	private View menu_my_trans;
	private TextView menu_login;
	private View rl_menu_name;
	/**
	 * Set just before the refresh that follows a role switch so that refresh skips redrawing the
	 * avatar; updatMineInfo resets it to false at its end, so only one refresh is affected.
	 */
	private boolean swichRole = false;
	private View menu_my_coupons;
	private TextView tv_home_mine_coupons;
	private TextView orderNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container; the returned view is what the fragment
		// displays.
		inflate = inflater.inflate(R.layout.fragment_home_mine, null);
		// Order matters: initListener uses the fields initView fills, and initData must create the
		// servers before onResume uses them.
		initView();
		initListener();
		initData();
		return inflate;
	}

	private void initView() {
		menu_my_wallet = inflate.findViewById(R.id.menu_my_wallet);
		rl_menu_iv_user_icon = inflate.findViewById(R.id.rl_menu_iv_user_icon);
		menu_my_order = inflate.findViewById(R.id.menu_my_order);
		menu_my_appraise = inflate.findViewById(R.id.menu_my_appraise);
		menu_my_open = inflate.findViewById(R.id.menu_my_open);
		menu_my_auth = inflate.findViewById(R.id.menu_my_auth);
		menu_about_tel = inflate.findViewById(R.id.menu_about_tel);
		menu_my_trans = inflate.findViewById(R.id.menu_my_trans);
		menuUserName = (TextView) inflate.findViewById(R.id.menu_user_name);
		iv_menu_auth = (ImageView) inflate.findViewById(R.id.iv_menu_auth);
		iv_menu_sex = (ImageView) inflate.findViewById(R.id.iv_menu_sex);
		menuUserIcon = (CircleImageView) inflate
				.findViewById(R.id.menu_iv_user_icon);
		menuBalance = (TextView) inflate.findViewById(R.id.tv_home_mine_balance);
		menu_role = (TextView) inflate.findViewById(R.id.role_swich);
		menu_login = (TextView) inflate.findViewById(R.id.menu_login);
		rl_menu_name = inflate.findViewById(R.id.rl_menu_name);
		menu_my_coupons = inflate.findViewById(R.id.menu_my_coupons);
		tv_home_mine_coupons = (TextView) inflate.findViewById(R.id.tv_home_mine_coupons);
		orderNum=(TextView) inflate.findViewById(R.id.tv_menu_my_order_num);
		
	}

	/**
	 * Static, so the last avatar URL is shared by every instance and survives the fragment being
	 * recreated.
	 */
	private static String lastImageUrl;
	private AccountMoneyServer moneyServer;
	/**
	 * Both servers are bound to the host activity and the shared request queue; their replies are
	 * matched in getHttpRequestRes by the strings "User/getUserInfo" and "pay/getAccount".
	 */
	public void initData() {
		userInfo = getUserInfo();
		updateInfoServer = new UpdateInfoServer(mAdvantageActivity, requestQueue);
		moneyServer = new AccountMoneyServer(mAdvantageActivity,  requestQueue);
	}

	/**
	 * True only while the fragment is resumed and not hidden; a balance reply that arrives while
	 * it is false is dropped, so views and stored user data stay untouched.
	 */
	boolean isResume=false;
	@Override
	public void onResume() {
		super.onResume();
		isResume=true;
		// A hidden fragment does not refresh here; onHiddenChanged(false) does it when the
		// fragment is shown.
		if (!isHidden) {
			userInfo = getUserInfo();
			// Logged in: the views are redrawn only when the user-info reply arrives. Otherwise
			// the logged-out state is drawn straight away.
			if(userInfo != null && userInfo.isLogin()){
				updateInfoServer
				 .getUserInfo(userInfo.getUid(), userInfo.getToken(),"");
				moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
			}else{
				updatMineInfo();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isResume=false;
	}
	
	/**
	 * Draws either the logged-in or the logged-out state from userInfo. Role "2" shows the
	 * open-services row, hides the collect row and labels the toggle switch_to_user; any other
	 * role shows collect, hides open-services and shows switch_to_trans. The auth badge needs both
	 * authRole and role equal to "2"; for example authRole "2" with role "1" hides it.
	 */
	private void updatMineInfo() {
		if(userInfo != null && userInfo.isLogin()){
			menu_login.setVisibility(View.GONE);
			rl_menu_name.setVisibility(View.VISIBLE);
			menuUserName.setText(userInfo.getFirstname());
			if ("2".equals(userInfo.getAuthRole()) && "2".equals(userInfo.getRole())) {
				iv_menu_auth.setVisibility(View.VISIBLE);
			}else {
				iv_menu_auth.setVisibility(View.GONE);
			}
			// When the avatar is empty, or on the refresh after a role switch, the icon keeps
			// whatever image it last showed.
			if (!TextUtils.isEmpty(userInfo.getAvatar()) && !swichRole) {
				if (lastImageUrl != null && userInfo.getAvatar().equals(lastImageUrl)) {
				    ImageUtils.get().display(menuUserIcon, userInfo.getAvatar());
				} else {
					lastImageUrl = userInfo.getAvatar();
				    ImageUtils.get().display(menuUserIcon, userInfo.getAvatar());
				}
			} 
			// Only sex "1" gives the male icon; any other value, including null, gives the female
			// icon.
			iv_menu_sex.setImageResource("1".equals(userInfo.getSex()) ? R.drawable.male_icon : R.drawable.female_icon);	
			if ("2".equals(userInfo.getRole())) {
				menu_my_open.setVisibility(View.VISIBLE);
				menu_role.setText(R.string.switch_to_user);
				menu_role.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_qiehuan, 0);
				inflate.findViewById(R.id.menu_my_collect).setVisibility(View.GONE);
			} else {
				inflate.findViewById(R.id.menu_my_collect).setVisibility(View.VISIBLE);
				menu_my_open.setVisibility(View.GONE);
				menu_role.setText(R.string.switch_to_trans);
				menu_role.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_qiehuan, 0);
			}
			iv_menu_sex.setVisibility(View.VISIBLE);
			// 是否在认证中；1=是
			boolean isAuthing = "1".equals(userInfo.getIsVerifying2()) ? true
					: false;
			TextView tv_menu_authing = (TextView) inflate
					.findViewById(R.id.tv_menu_authing);
			// Verification in progress wins over a completed auth role: isVerifying2 "1" with
			// authRole "2" still shows the loading text.
			if (isAuthing) {// 是否在认证中
				tv_menu_authing.setText(R.string.language_auth_loading);
			} else if ("2".equals(userInfo.getAuthRole())) {
				tv_menu_authing.setText(R.string.language_auth_yes);
			} else {
				tv_menu_authing.setText("");
			}
			menuBalance.setVisibility(View.VISIBLE);
			tv_home_mine_coupons.setVisibility(View.VISIBLE);
		}else {
			menu_role.setText(R.string.be_trans);
			menu_role.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			menu_login.setVisibility(View.VISIBLE);
			inflate.findViewById(R.id.menu_my_collect).setVisibility(View.VISIBLE);
			rl_menu_name.setVisibility(View.GONE);
			iv_menu_auth.setVisibility(View.GONE);
			menu_my_open.setVisibility(View.GONE);
			iv_menu_sex.setVisibility(View.GONE);
			menuBalance.setVisibility(View.GONE);
			orderNum.setVisibility(View.GONE);
			tv_home_mine_coupons.setVisibility(View.GONE);
			menuUserIcon.setImageResource(R.drawable.icon_user_defualt);
			menuUserName.setText("");
			TextView tv_menu_authing = (TextView) inflate
					.findViewById(R.id.tv_menu_authing);
			tv_menu_authing.setText("");
		}
		swichRole = false;
	}

	/**
	 * Every registered view dispatches to onClick; settings, profile, collect and help are looked
	 * up inline instead of being cached in fields.
	 */
	public void initListener() {
		menu_my_wallet.setOnClickListener(this);
		rl_menu_iv_user_icon.setOnClickListener(this);
		menu_my_order.setOnClickListener(this);
		menu_my_appraise.setOnClickListener(this);
		inflate.findViewById(R.id.settings).setOnClickListener(this);
		menu_my_open.setOnClickListener(this);
		menu_my_auth.setOnClickListener(this);
		menu_about_tel.setOnClickListener(this);
		menu_role.setOnClickListener(this);
		menu_my_coupons.setOnClickListener(this);
		menu_my_trans.setOnClickListener(this);
		menu_login.setOnClickListener(this);
		inflate.findViewById(R.id.menu_my_profile).setOnClickListener(this);
		inflate.findViewById(R.id.menu_my_collect).setOnClickListener(this);
		inflate.findViewById(R.id.menu_my_help).setOnClickListener(this);
	}

	/**
	 * A balance reply writes the coupon count ("0" when empty or "0"), the money text formatted by
	 * the host activity and the order count. It also stores the account in AccountManager, which
	 * the auth click later reads, and copies the alipay value into userInfo before saving it.
	 */
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		String requestType = message.getRequestType();
		if ("pay/getAccount".equals(requestType)) {
			if(isResume){
				AccountRes res = (AccountRes) message.getT();
				AccountInfo accountInfo = res.getData();
				if (accountInfo != null) {
					String couponNum = accountInfo.getCouponNum();
					if("0".equals(couponNum)||TextUtils.isEmpty(couponNum)){
						tv_home_mine_coupons.setText("0");
					}else {
						tv_home_mine_coupons.setText(accountInfo.getCouponNum());
					}
					((BaseActivity)getActivity()).bindMoneyText(menuBalance, accountInfo.getTotalMoney());
		            AccountManager.get().updateAccount(accountInfo);
		            userInfo.setAlipay(accountInfo.getAlipay());
		            orderNum.setText(accountInfo.getOrderNum());
		            orderNum.setVisibility(View.VISIBLE);
		            if(isResume){
		            	saveUserInfo(userInfo);
		            }
				}
			}
		}else if("User/getUserInfo".equals(requestType)){
			// The server copy replaces userInfo, but uid, token and role are carried over from the
			// local copy, so a role chosen locally is not overwritten. isLogin is forced true
			// before saving and redrawing.
			UserInfoRes res = (UserInfoRes) message.getT();
			UserInfo data = res.getData();
			if(data != null) {
				if(userInfo!=null){
					data.setUid(userInfo.getUid());
					data.setToken(userInfo.getToken());
					
					data.setRole(userInfo.getRole());
				}
				data.setIsLogin(true);
				userInfo=data;
				saveUserInfo(userInfo);
				updatMineInfo();
			}
		}
	}

	/**
	 * Only a failed balance request is handled, shown as "0.00"; a failed user-info request leaves
	 * the views as they were.
	 */
	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
		String requestType = message.getRequestType();
		if("pay/getAccount".equals(requestType)){
			((BaseActivity)getActivity()).bindMoneyText(menuBalance, "0.00");
		}
	}

	/**
	 * Each case starts from one Intent carrying the fragment's simple class name as "tag". Most
	 * rows open LoginActivity when no user is logged in. Wallet, coupons and settings build a
	 * fresh Intent, so those screens get no tag extra.
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		it.putExtra("tag", getClass().getSimpleName());
		switch (v.getId()) {
		case R.id.rl_menu_iv_user_icon:// 用户头像
			if (userInfo != null && userInfo.isLogin()) {
				it.setClass(mAdvantageActivity, ImageViewActivity.class);
				ArrayList<String> imgs = new ArrayList<String>(1);
				imgs.add(userInfo.getAvatar());
				// Putting the one-item list under "tag" replaces the string extra stored under
				// that key.
				it.putStringArrayListExtra("tag", imgs);
				mAdvantageActivity.startActivity(it);
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.menu_my_wallet:// 我的钱包
			if (userInfo != null && userInfo.isLogin()) {
				it = new Intent(mAdvantageActivity,MyWalletActivity.class);
				mAdvantageActivity.startActivity(it);
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				it.putExtra("tag", getClass().getSimpleName());
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.menu_my_coupons:// 我的优惠券
			if (userInfo != null && userInfo.isLogin()) {
				it = new Intent(mAdvantageActivity,CouponsActivity.class);
				mAdvantageActivity.startActivity(it);
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				it.putExtra("tag", getClass().getSimpleName());
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.menu_my_order:// 我的订单列表
			if (userInfo != null && userInfo.isLogin()) {
				it.setClass(mAdvantageActivity, MyOrderListActivity.class);
				mAdvantageActivity.startActivity(it);
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.menu_my_open:// 开放的服务
			if (userInfo != null && userInfo.isLogin()) {
				it.setClass(mAdvantageActivity, ServiceOpenActivity.class);
				mAdvantageActivity.startActivity(it);
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.menu_my_appraise:// 我的评价
			if (userInfo != null && userInfo.isLogin()) {
				// Both roles open the same screen; isUser is "0" for role "2" and "1" otherwise.
				// The single startActivity below serves all three branches.
				if ("2".equals(userInfo.getRole())) {
					it.setClass(mAdvantageActivity,
							TransMoreAppriseActivity.class);
					it.putExtra("userId", userInfo.getUid());
					it.putExtra("title", getString(R.string.menu_my_appraise));
					it.putExtra("isUser", "0");
				} else {
					it.setClass(mAdvantageActivity,
							TransMoreAppriseActivity.class);
					it.putExtra("userId", userInfo.getUid());
					it.putExtra("title", getString(R.string.menu_my_appraise));
					it.putExtra("isUser", "1");
				}
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
			}
			mAdvantageActivity.startActivity(it);
			break;
		case R.id.settings:// 系统设置
			it = new Intent(mAdvantageActivity, SettingActivity.class);
			mAdvantageActivity.startActivity(it);
			break;
		case R.id.menu_about_tel:// 系统电话
			// The action set on the next line replaces ACTION_DIAL, so the intent goes out as
			// ACTION_VIEW on the tel: URI. NEW_TASK is set as well.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ getString(R.string.about_tel_num)));
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mAdvantageActivity.startActivity(intent);
			break;
		case R.id.menu_my_auth:// 认证
			if (userInfo != null && userInfo.isLogin()) {
				// The account comes from the latest balance reply. If it is still null, the user
				// goes to ServiceTypeActivity; only an account that reports an unbound phone leads
				// to BindPhoneActivity.
				AccountInfo accountInfo = AccountManager.get().getAccountInfo();
				if(accountInfo != null && !accountInfo.isBindPhone()){
					startActivity(new Intent(mAdvantageActivity, BindPhoneActivity.class));
				}else {
					it.setClass(mAdvantageActivity, ServiceTypeActivity.class);
					it.putExtra("tag", "tag_auth");
					mAdvantageActivity.startActivity(it);
				}
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				it.putExtra("tag", getClass().getSimpleName());
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.menu_my_trans:
			if (userInfo != null && userInfo.isLogin()) {
				it.setClass(mAdvantageActivity, MyTransActivity.class);
				mAdvantageActivity.startActivity(it);
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				it.putExtra("tag", getClass().getSimpleName());
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.role_swich:// 切换角色
			if (userInfo != null && userInfo.isLogin()) {
				// Rotates the whole fragment view from 0 to 180 degrees about its centre over 1000
				// ms. The role change is posted to run 200 ms later, while the animation is still
				// playing.
				Rotate3dAnim rotation = new Rotate3dAnim(getActivity(), 0f,
						180f, inflate.getWidth() / 2, inflate.getHeight() / 2,
						0.0f, false);
				rotation.setDuration(1000);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Toggles "1" to "2"; any other value, including "2" or null, becomes "1".
						if ("1".equals(userInfo.getRole())) {
							userInfo.setRole("2");
							menu_role.setText(R.string.switch_to_user);
						} else {
							userInfo.setRole("1");
							menu_role.setText(R.string.switch_to_trans);
						}
						// Set before updatMineInfo so that redraw skips the avatar. commit writes
						// "loginRole" synchronously before the redraw and before RoleChanged is
						// posted to other subscribers.
						swichRole = true;
						saveUserInfo(userInfo);
						sp.edit().putString("loginRole", userInfo.getRole()).commit();
						updatMineInfo();
						EventBus.getDefault().post(new RoleChanged());
					}
				}, 200);
				inflate.startAnimation(rotation);
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				it.putExtra("tag", getClass().getSimpleName());
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.menu_login:// 登陆
			it.setClass(mAdvantageActivity, LoginActivity.class);
			it.putExtra("tag", getClass().getSimpleName());
			mAdvantageActivity.startActivity(it);
			break;
		case R.id.menu_my_profile://编辑个人资料
			if (userInfo != null && userInfo.isLogin()) {
				it.setClass(mAdvantageActivity, UserInfoActivity.class);
				it.putExtra("isReg", false);
				mAdvantageActivity.startActivity(it);
			} else {
				it.setClass(mAdvantageActivity, LoginActivity.class);
				mAdvantageActivity.startActivity(it);
			}
			break;
		case R.id.menu_my_collect://我的收藏
			// Collect and help open without a login check.
			it.setClass(mAdvantageActivity, MyCollectActivity.class);
			mAdvantageActivity.startActivity(it);
			break;
		case R.id.menu_my_help://帮助中心
			it.setClass(mAdvantageActivity,HelpCenterActivity.class);
			mAdvantageActivity.startActivity(it);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Mirrors onResume, so a hidden fragment ignores balance replies and a shown one refreshes
		// the same way.
		isResume=!hidden;
		if (!hidden) {
			userInfo = getUserInfo();
			if(userInfo != null && userInfo.isLogin()){
				updateInfoServer
					 .getUserInfo(userInfo.getUid(), userInfo.getToken(),"");
				moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
			}else{
				updatMineInfo();
			}
		}
	}

	/**
	 * Click targets filled in initView and registered in initListener.
	 */
	private View menu_my_wallet;
	private View rl_menu_iv_user_icon;
	private View menu_my_appraise;
	private View menu_my_auth;
	private View menu_about_tel;

}
