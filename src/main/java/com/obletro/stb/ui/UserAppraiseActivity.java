/*
 * Shows the rating screen for a finished order. It reads the order id, fees, coupon, call time and
 * order type from the launching intent, fetches who handled the order, and fills in their names,
 * avatars and star scores. The user then picks one to five stars, writes a comment and submits it.
 * Tapping the cover swaps one panel for the rating panel through height animations, using heights
 * measured once before the first draw. Each person shown gets a friend check, and the replies
 * decide whether the header's right button appears. Every finish except the back arrow's sets
 * RESULT_OK first when the caller passed returnResult.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.TransInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.WindowDeal;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.SearchByPhoneRes;
import com.obletro.stb.entity.result.TransInfoRes;
import com.obletro.stb.manager.ShareManager;
import com.obletro.stb.server.RegisterSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.LayoutAnimation;
import com.obletro.stb.view.MyRatingBar;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.ShareDialog;
import com.obletro.stb.view.dialog.UserCostDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * T is only handed on to BaseActivity and its HTTP callbacks, which stay empty here; every request
 * in this class reports through its own ApiResult callback instead.
 */
public class UserAppraiseActivity<T> extends BaseActivity<T> implements View.OnClickListener {

	private EditText contentText;
	private ImageView ratingTwo;
	private ImageView ratingThree;
	private ImageView ratingFour;
	private ImageView ratingFive;
	private ImageView ratingOne;
	private HeadNavigation head;

	/**
	 * customView and appraiseView swap places through height animations, and bottomMenu is hidden
	 * while appraiseView is open.
	 */
	private View customView, appraiseView, bottomMenu;

	/**
	 * Selected star count as a string. It stays "0" until a star is tapped; submitAppraise refuses
	 * "0" and otherwise sends the value unchanged.
	 */
	private String stars;
	private String orderId, callingTime;
	private String lastFees;
	private String coupon;
	private TransInfo transInfo;
	private String orderType;
	private ShareDialog shareDialog;

	private UserInfo userInfo;
	/**
	 * Both heights are set in the pre-draw listener and stay 0 until it runs, so any expand or
	 * collapse before then would animate from or to zero.
	 */
	private int customViewHeight;
	private int appraiseViewHeight;
	private DecimalFormat decimalFormat;

	private static final int ONE = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private static final int FOUR = 4;
	private static final int FIVE = 5;
	
	/**
	 * Holds the ids whose friendCheck reply data was "0". The header's right button is visible
	 * only while this list is non-empty.
	 */
	List<String> friendsIds = new ArrayList<String>();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_appraise);

		// initView must run before initData, because the callbacks of the request started in
		// initData write into the views and header that initView looks up.
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		head.getBackImg().setOnClickListener(this);
	}

	@Override
	protected void initData() {
		decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumFractionDigits(2);
		userInfo = getUserInfo();
		// Resets the selection, so submitting without tapping a star shows a prompt instead of
		// sending a request.
		stars = "0";
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The order id comes from the "tag" extra; the other values come from named extras and
			// stay null when absent.
			orderId = getIntent().getExtras().getString("tag");
			callingTime = getIntent().getStringExtra("callingTime");
			lastFees = getIntent().getStringExtra("lastFees");
			coupon = getIntent().getStringExtra("coupon");
			orderType = getIntent().getStringExtra("tag_type");
		}
		// A missing fee is shown as 0.0.
		bindMoneyText(R.id.cost, lastFees == null ? "0.0" : lastFees);
		if (callingTime != null) {
			// callingTime must be a whole number of seconds, or Integer.parseInt throws.
			bindText(
					R.id.time,
					String.format(
							getString(R.string.user_appraise_complete_time),
							formatTime(Integer.parseInt(callingTime))));
		}
		// The fee detail button and the call time apply only to type "1". Every other type,
		// including a missing one, hides both.
		if (!"1".equals(orderType)) {
			findViewById(R.id.check_detail).setVisibility(View.GONE);
			findViewById(R.id.time).setVisibility(View.GONE);
		}
		getTransInfo();

	}

	/**
	 * Turns a count of seconds into HH:MM:SS from one hour up and into MM:SS below that, padding
	 * each part to two digits. For 3725, hours = 1, minutes = 125 / 60 = 2 and seconds = 5, giving
	 * "01:02:05"; for 125 it gives "02:05".
	 */
	private String formatTime(int times) {
		String time = null;
		DecimalFormat df = new DecimalFormat("00");
		if (times >= 3600) {
			int hours = times / 3600;
			time = df.format(hours)
					+ ":"
					+ df.format((times % 3600) / 60)
					+ ":"
					+ df.format(times % 60) ;
		} else {
			time = df.format((times % 3600) / 60) + ":"
					+ df.format(times % 60) ;
		}
		return time;
	}

	/**
	 * Fetches the people attached to orderId and fills the handler and proofreader blocks.
	 * transInfo stays null until this reply arrives, so the click cases that need it do nothing
	 * before then.
	 */
	private void getTransInfo() {
		RequestParams params = ApiRequest.getBaseRequestParams();
		params.put("orderId", orderId);
		showLoadingDialog();
		ApiRequest.get().sendRequest("UserOrder/getAccepter", params,
				TransInfoRes.class, new ApiRequest.ApiResult<TransInfoRes>() {

					@Override
					public void onResult(TransInfoRes resInfo) {
						// The loading dialog closes 800 ms after the reply arrives, whatever the
						// reply holds, including null.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								dismissLoadingDialog();
							}
						}, 800);
						if (resInfo != null && resInfo.getData() != null) {
							transInfo = resInfo.getData();
							// Orders not of type "5" always show the handler. Type "5" shows the
							// handler and the proofreader separately, each only when its id is set
							// and not "0".
							if (!"5".equals(orderType)) {
								bindText(R.id.uname, transInfo.getName());
								ImageUtils.get().display(
										(CircleImageView)findViewById(R.id.head_icon),
										transInfo.getAvatar());
								// Stars are rounded with Math.rint, so 3.6 gives 4 and a tie such
								// as 2.5 goes to the even 2. A null or non-numeric value throws
								// and leaves the bar as it was.
								try {
									((MyRatingBar) findViewById(R.id.rating_all))
											.setRating((int) Math.rint(Float
													.parseFloat(transInfo
															.getStars())));
								} catch (Exception e) {
								}
								bindText(R.id.rating_all_num,
										transInfo.getStars());
								findViewById(R.id.trans_info_wrap)
										.setVisibility(View.VISIBLE);
								
								// Each person shown gets a friend check, so the add button can
								// appear for them.
								updateFriendInfo(transInfo
										.getUserId());
							} else {
								if (transInfo.getUserId() != null && !"0".equals(transInfo.getUserId())) {
									bindText(R.id.uname, transInfo.getName());
									ImageUtils.get().display(
											(CircleImageView)findViewById(R.id.head_icon),
											transInfo.getAvatar());
									try {
										((MyRatingBar) findViewById(R.id.rating_all))
												.setRating((int) Math.rint(Float
														.parseFloat(transInfo
																.getStars())));
									} catch (Exception e) {
									}
									bindText(R.id.rating_all_num,
											transInfo.getStars());
									findViewById(R.id.trans_info_wrap)
											.setVisibility(View.VISIBLE);
									// 更新好友信息
									updateFriendInfo(transInfo
											.getUserId());
								}
								// The proofreader block is filled from the proofread fields and
								// falls back to the default user icon when no avatar loads.
								if (transInfo.getProofreadUser() != null && !"0".equals(transInfo.getProofreadUser())) {
									bindText(R.id.collate_uname,
											transInfo.getProofreadName());
									ImageUtils.get()
											.display(
													(CircleImageView)findViewById(R.id.collate_head_icon),
													transInfo
															.getProofreadAvatar(),
													R.drawable.icon_user_defualt);
									try {
										((MyRatingBar) findViewById(R.id.rating_all))
												.setRating((int) Math.rint(Float
														.parseFloat(transInfo
																.getStars())));
									} catch (Exception e) {
									}
									bindText(R.id.collate_rating_all_num,
											transInfo.getStars());
									findViewById(R.id.collate_info_wrap)
											.setVisibility(View.VISIBLE);
									// 更新好友信息
									updateFriendInfo(transInfo
											.getProofreadUser());
								}
							}
						}
					}
				});
	}

	@Override
	protected void initView() {
		// Looks up every view and builds the share dialog. It also registers the one-shot
		// measurement that collapses the rating panel before it is first drawn.
		head = (HeadNavigation) findViewById(R.id.appraise_navigation);
		head.getCenterText().setText(getResources().getString(R.string.appraise));
		head.getBackImg().setImageResource(R.drawable.back_white);
		head.getRightText().setText(R.string.friends_add);
		// 默认隐藏添加按钮
		head.getRightText().setVisibility(View.GONE);
		// The button is still wired to onClick, so it works once updateFriendInfo reveals it.
		head.getRightText().setClickable(true);
		head.getRightText().setOnClickListener(this);

		customView = findViewById(R.id.custom_wrap);
		appraiseView = findViewById(R.id.appraise_wrap);
		bottomMenu = findViewById(R.id.bottom_menu_wrap);

		contentText = (EditText) findViewById(R.id.ev_appraise_content);
		ratingOne = (ImageView) findViewById(R.id.appraise_rating_one);
		ratingTwo = (ImageView) findViewById(R.id.appraise_rating_two);
		ratingThree = (ImageView) findViewById(R.id.appraise_rating_three);
		ratingFour = (ImageView) findViewById(R.id.appraise_rating_four);
		ratingFive = (ImageView) findViewById(R.id.appraise_rating_five);

		shareDialog = new ShareDialog(this, new OnDialogClickListener() {

			@Override
			public void OnSure() {
				// A confirmed share goes through ShareManager. Only a successful share reports the
				// share and closes the screen; a cancel or an error just shows a toast.
				ShareManager.get(UserAppraiseActivity.this).share(
						UserAppraiseActivity.this, new UMShareListener() {

							@Override
							public void onCancel(SHARE_MEDIA arg0) {
								ToastHelper
										.showMessage(R.string.setting_share_canceled);
							}

							@Override
							public void onError(SHARE_MEDIA arg0, Throwable arg1) {
								ToastHelper
										.showMessage(R.string.setting_share_failed);
							}

							@Override
							public void onResult(SHARE_MEDIA arg0) {
								ToastHelper
										.showMessage(R.string.setting_share_success);
								UserInfo userInfo = getUserInfo();
								// The share record is sent only when user info is available, but
								// the screen closes either way.
								if (userInfo != null) {
									String time = S2BUtils
											.getTimeByFormat("yyyy-MM-dd");
									// Each platform maps to a flag from "1" to "6", and any other
									// platform keeps "0". The flag plus today's date is hashed
									// with S2BUtils.MD5 and sent along with both values.
									String flag = "0";
									if (SHARE_MEDIA.WEIXIN_CIRCLE == arg0) {
										flag = "1";
									} else if (SHARE_MEDIA.SINA == arg0) {
										flag = "2";
									} else if (SHARE_MEDIA.WEIXIN == arg0) {
										flag = "3";
									} else if (SHARE_MEDIA.QQ == arg0) {
										flag = "4";
									} else if (SHARE_MEDIA.QZONE == arg0) {
										flag = "5";
									} else if (SHARE_MEDIA.SMS == arg0) {
										flag = "6";
									}
									new RegisterSever(
											UserAppraiseActivity.this,
											requestQueue).activityShare(
											userInfo.getUid(),
											userInfo.getToken(),
											time,
											S2BUtils.MD5(flag + time, 32),
											flag, "3");
								}
								if (getIntent() != null
										&& getIntent().getBooleanExtra("returnResult",
												false)) {
									setResult(Activity.RESULT_OK);
								}
								finish();
							}
						});
			}

			@Override
			public void OnCancel() {
				// Cancelling closes the screen only after a successful submit. Before that, the
				// user stays on the screen to rate.
				if (isAppraiseCompleted) {
					if (getIntent() != null
							&& getIntent().getBooleanExtra("returnResult", false)) {
						setResult(Activity.RESULT_OK);
					}
					finish();
				}
			}
		});

		// Heights can only be read after layout, so they are captured in the first pre-draw pass.
		// The listener then removes itself so it runs once.
		appraiseView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					// 测量完成后得到控件高度，供展开收起动画使用
					public boolean onPreDraw() {
						customViewHeight = customView.getHeight();
						appraiseViewHeight = appraiseView.getHeight();
						Logg.e("customViewHeight: " + customViewHeight);
						Logg.e("appraiseViewHeight: " + appraiseViewHeight);

						appraiseView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						hideViewFast(appraiseView, appraiseViewHeight);
						// Returning false cancels this draw pass. The rating panel is therefore
						// never drawn at full height before the zero-duration collapse takes
						// effect.
						return false;
					}
				});
	}

	/**
	 * Unused here: requests in this class report through their own ApiResult callbacks.
	 */
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> data) {

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_back:
			finish();
			break;
		case R.id.tv_sub:
			Util.hideSoftInputFromWindow(this);
			submitAppraise();
			break;

		case R.id.appraise_rating_one:
			selRating(ONE);
			stars = "1";
			break;
		case R.id.appraise_rating_two:
			selRating(TWO);
			stars = "2";
			break;
		case R.id.appraise_rating_three:
			selRating(THREE);
			stars = "3";
			break;
		case R.id.appraise_rating_four:
			selRating(FOUR);
			stars = "4";
			break;
		case R.id.appraise_rating_five:
			selRating(FIVE);
			stars = "5";
			break;
		case R.id.check_detail:
			UserCostDialog costDialog = new UserCostDialog(this);
			costDialog.setCancelable(false);
			costDialog.show();
			costDialog.setTotaltCost(lastFees == null ? "0.0" : lastFees);
			costDialog.setCouponsCost(TextUtils.isEmpty(coupon) ? "0.0"
					: coupon);
			// The final cost falls back to lastFees when either value is null or not a number. For
			// example, 30.5 and 5 give "25.5".
			String endCost = lastFees;
			try {
				endCost = (Float.parseFloat(lastFees) - Float
						.parseFloat(coupon)) + "";
			} catch (Exception e) {
			}
			costDialog.setEndlyCost(endCost);
			break;
		// Collapses the first panel, expands the rating panel and hides the bottom menu and this
		// cover. close_appraise reverses each step.
		case R.id.rating_cover:
			hideView(customView, customViewHeight);
			showView(appraiseView, appraiseViewHeight);
			bottomMenu.setVisibility(View.GONE);
			findViewById(R.id.rating_cover).setVisibility(View.GONE);
			break;
		case R.id.share:
			shareDialog.show();
			break;
		case R.id.complaint:
			Intent it = new Intent(this, ComplaintActivity.class);
			it.putExtra("tag", orderId);
			it.putExtra("tag_type", "1");
			startActivity(it);
			break;
		case R.id.navi_right_tv:
			if (this.transInfo != null) {
				addFriend();
			}
			break;
		case R.id.call:
			break;
		case R.id.trans_info_wrap:
			if (this.transInfo != null) {
				Intent itTrans = new Intent(this,
						TranslatorInfoActivity.class);
				// The handler's profile opens with the accept_user id, while the proofreader's
				// opens with the proofread user id; both pass the order type.
				itTrans.putExtra("tag", transInfo.getAccept_user());
				itTrans.putExtra("type", orderType);
				startActivity(itTrans);
			}
			break;
		case R.id.collate_info_wrap:
			if (this.transInfo != null) {
				Intent itTrans = new Intent(this,
						TranslatorInfoActivity.class);
				itTrans.putExtra("tag", transInfo.getProofreadUser());
				itTrans.putExtra("type", orderType);
				startActivity(itTrans);
			}
			break;
		case R.id.close_appraise:
			hideView(appraiseView, appraiseViewHeight);
			showView(customView, customViewHeight);
			bottomMenu.setVisibility(View.VISIBLE);
			findViewById(R.id.rating_cover).setVisibility(View.VISIBLE);
			break;
		}
	}

	private void addFriend() {
		
	}
	
	/**
	 * Asks the server about the relation with userId. A reply data of "0" adds the id to
	 * friendsIds; a null reply changes nothing.
	 */
	private void updateFriendInfo(String userId) {
		RequestParams params = ApiRequest.getBaseRequestParams();
		params.addBodyParameter("toUid", userId);
		ApiRequest.get().sendRequest("UserFriend/friendCheck", params,
				SearchByPhoneRes.class, new ApiRequest.ApiResult<SearchByPhoneRes>() {

					@Override
					public void onResult(SearchByPhoneRes result) {
						if (result != null) {
							Logg.e("好友关系: " + result.data);
							if ("0".equals(result.data)) {
								friendsIds.add(userId);
							}
							// The visibility is recomputed from the whole list on each reply, so
							// it reflects every check so far and not just this one.
							head.getRightText().setVisibility(friendsIds.isEmpty() ? View.GONE : View.VISIBLE);
						}
					}
				});
	}
	
	/**
	 * Builds a LayoutAnimation from startHeight to 0 that runs for 500 ms; showView does the
	 * reverse, from 0 to endHeight.
	 */
	private void hideView(View v, int startHeight) {
		Animation anim = new LayoutAnimation(v, startHeight, 0);
		anim.setDuration(500);
		v.startAnimation(anim);
	}

	/**
	 * Same as hideView but with zero duration, used for the first collapse so no animation is
	 * seen.
	 */
	private void hideViewFast(View v, int startHeight) {
		Animation anim = new LayoutAnimation(v, startHeight, 0);
		anim.setDuration(0);
		v.startAnimation(anim);
	}

	private void showView(View v, int endHeight) {
		Animation anim = new LayoutAnimation(v, 0, endHeight);
		anim.setDuration(500);
		v.startAnimation(anim);
	}

	/**
	 * Set after a submit that succeeds without a window. The share dialog's cancel handler reads
	 * it.
	 */
	boolean isAppraiseCompleted = false;

	/**
	 * Does nothing without user info. With no star chosen it only prompts; otherwise it posts
	 * orderId, stars and the trimmed comment, which may be empty.
	 */
	private void submitAppraise() {
		if (getUserInfo() != null) {
			String content = contentText.getText().toString().trim();
			if ("0".equals(stars)) {
				ToastHelper.showMessage(R.string.input_appraise_star);
			} else {
				showLoadingDialog();
				RequestParams params = ApiRequest.getBaseRequestParams();
				params.addBodyParameter("orderId", orderId);
				params.addBodyParameter("stars", stars);
				params.addBodyParameter("comment", content);
				ApiRequest.get().sendRequest("Evaluate/evaluateOrder", params,
						CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {

							@Override
							public void onResult(CommonResultRes result) {
								dismissLoadingDialog();
								// A msg of "0" counts as success. Any other msg, or a null reply,
								// shows the failure toast and leaves the form as it is.
								if (result != null && "0".equals(result.getMsg())) {
									ToastHelper.showMessage(R.string.appraise_success);
									// With no window in the reply, the screen closes at once.
									// Otherwise initWindowDialog shows the window and the screen
									// stays open.
									if (result.getWindow() == null) {
										if (getIntent() != null
												&& getIntent().getBooleanExtra(
														"returnResult", false)) {
											setResult(Activity.RESULT_OK);
										}
										finish();
										isAppraiseCompleted = true;
									} else {
										initWindowDialog(result.getWindow());
									}
								} else {
									ToastHelper.showMessage(R.string.user_appraise_failed);
								}
							}
						});
			}
		}
	}

	/**
	 * Lights stars 1 through rating and dims the rest. Any value outside 2 to 5, including ONE,
	 * takes the last branch and lights only the first star.
	 */
	private void selRating(int rating) {
		if (TWO == rating) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (THREE == rating) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (FOUR == rating) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_sel);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (FIVE == rating) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_sel);
			ratingFive.setImageResource(R.drawable.ration_sel);
		} else {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_normal);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still on screen so it is not left attached to a destroyed activity's
		// window.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/**
	 * Handles a WindowDeal event by closing the screen, setting RESULT_OK first when returnResult
	 * was passed.
	 */
	public void onEventMainThread(WindowDeal entry) {
		if (getIntent() != null
				&& getIntent().getBooleanExtra("returnResult", false)) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
}
