/*
 * Screen where a logged-in user picks a source and target language, a level and an optional
 * domain, then publishes a call order after a balance check. initData picks the default languages
 * and then loads either the open language pairs or, when an inviting user's details arrive in the
 * "tag" extra, that user's earlier order. onResume reloads the balance, which getHttpRequestRes
 * stores in accountInfo, and checkReleaseOrder reads that value. Publishing posts the order, sends
 * an instant message to each returned user id and hands off to OrderCallingActivity. switchIndex
 * records whether the two language views are visually swapped, and the selection code reads it.
 */
package com.obletro.stb.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.CallPriceInfo;
import com.obletro.stb.entity.CustomAttachment;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.OrderInterInfo;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.entity.TransDetailInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.OpenLangIdRes;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.entity.result.OrderRelationRes;
import com.obletro.stb.entity.result.RechargeRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.AlipayManager;
import com.obletro.stb.manager.PaypalManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.WeChatPayManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.RechargeDialog;
import com.obletro.stb.view.picker.PickerPopwindow;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderReleaseActivity<T> extends BaseActivity<T> {

	protected HeadNavigation head;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
	 * by these values.
	 */
	public static final int FROM_LANG = 10;
	public static final int TO_LANG = 11;
	protected TextView tvRelease;
	protected TextView tvFrom, tvTo, tvFeesHint, tvTransNum;
	protected TextView tvKeys;
	protected RadioGroup rgLevel;
	protected RadioButton rbLevel1, rbLevel3;
	protected ImageView ivSwitch;
	protected LanguageInfo fromInfo, toInfo;
	/**
	 * Filled again from the config manager on each tap of the domain row, so the picker always
	 * gets the current list.
	 */
	protected List<AreaInfo> domains = new ArrayList<AreaInfo>();
	protected List<LanguageInfo> findAllOpenLanguage;
	protected PickerPopwindow domainPopwindow;
	protected AreaInfo areasInfo;
	protected CallPriceInfo priceInfo;
	/**
	 * Either "1" or "3", set by the level radio group; sent as "grade" and used for the price
	 * lookup.
	 */
	protected String level = "1";
	protected AccountInfo accountInfo;
	private DecimalFormat df;
	protected UserInfo userInfo;
	protected CommomDialog balanceDialog;
	protected CommomDialog noOpenDialog;
	protected RechargeDialog rechargeDialog;
	protected String dialogStr;
	protected String dialogMoneyStr;
	protected String orderType;
	protected TransDetailInfo transInfo;
	/**
	 * Request code for the login screen; on success the balance is fetched again.
	 */
	public static final int FIND_BALANCE = 12;
	/**
	 * Payment type picked in the recharge dialog and kept until the recharge response arrives,
	 * which routes on it: "1", "2" or "3".
	 */
	private String chargeType = "1";
	protected TimeCount timeCount;
	/**
	 * Total length and tick of the online-count animation, in milliseconds: 30 ticks over three
	 * seconds.
	 */
	public static final int GET_CODE_TIME = 3000;
	public static final int GET_CODE_TIME_INTERVAL = 100;
	/**
	 * Set only when this screen was opened from an invitation; it switches initData to invite mode
	 * and adds "inviteUser" to the published order.
	 */
	protected TransDetailInfo inviteTrans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before initEvent binds listeners and initData writes to them, hence
		// this order.
		setContentView(initContentId());
		initView();
		initEvent();
		initData();
	}

	/** The layout; a screen built on this one (OrderInviteActivity) gives its own. */
	protected int initContentId() {
		return R.layout.activity_release_order;
	}

	protected void initEvent() {

		// Logged-in users get a web page with the bank URL, uid and token; anyone else is sent to
		// log in.
		mTvBindBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (userInfo != null && userInfo.isLogin()) {
					Intent intent = new Intent(OrderReleaseActivity.this,
							NormalWebViewActivity.class);
					intent.putExtra("tag",
							getString(R.string.huaxia_head_text));
					intent.putExtra("url", SystemConfigManager.bankUrl);
					intent.putExtra("type", NormalWebViewActivity.METHOD_GET);
					intent.putExtra("uid", userInfo.getUid());
					intent.putExtra("token", userInfo.getToken());
					startActivity(intent);
				} else {
					Intent intent = new Intent(OrderReleaseActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		tvRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkReleaseOrder();
			}
		});

		tvTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderReleaseActivity.this,
						SelectListActivity.class);
				intent.putExtra("tag", "language");
				intent.putExtra("title", getString(R.string.language));
				ArrayList<String> filterList = new ArrayList<String>();
				// While the views are swapped (odd switchIndex), tvTo sits on the left and shows
				// the source language, so it offers the open source ids instead of the target ids.
				filterList.addAll(switchIndex % 2 == 0 ? openToLangIds
						: openFromLangIds);
				intent.putStringArrayListExtra("filterList", filterList);
				startActivityForResult(intent, TO_LANG);
			}
		});
		head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ivSwitch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startAmin();
			}
		});
		findViewById(R.id.domain_wrap).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null list leaves the previous domains in place.
				List<AreaInfo> areaList2 = SystemConfigManager.get()
						.getAreaListBy("1", "0");
				if (areaList2 != null) {
					domains.clear();
					domains.addAll(areaList2);
				}

				if (domainPopwindow == null) {
					domainPopwindow = new PickerPopwindow(OrderReleaseActivity.this,
							PickerPopwindow.DOMAIN_POPWINDOW);
				}
				domainPopwindow.setDomainList(domains);
				domainPopwindow
						.setOnDomainPopWindowChangeListener(new PickerPopwindow.DomainPopWindowChangeListener() {

							@Override
							public void OnSure(Object date) {
								if (date != null) {
									areasInfo = (AreaInfo) date;
									if (S2BUtils.isChinese(getResources().getConfiguration()))
									{
										tvKeys.setText(getString(R.string.order_release_key) + ":" + areasInfo.cn);
									}else
									{
										tvKeys.setText(getString(R.string.order_release_key) + ":" + areasInfo.en);
									}
								}
							}

							@Override
							public void OnCancel() {
								// Cancelling clears the domain, so realaseOrder then sends no
								// "areas" parameter.
								areasInfo = null;
								tvKeys.setText(getString(R.string.order_release_key));
							}
						});

				String key = tvKeys.getText().toString();

				if (!TextUtils.isEmpty(key)) {
					// The label differs from the bare key text only after a domain was chosen, and
					// only then is the picker preset to that domain.
					if (!getString(R.string.order_release_key).equals(key)) {
						if (areasInfo != null) {
							domainPopwindow.setDomainValue(areasInfo.id);
						}
					}
				}
				// Tapping the row again while the picker is open closes it.
				if (domainPopwindow.isShowing()) {
					domainPopwindow.dismiss();
				} else {
					domainPopwindow.showAtLocation(tvKeys, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							0);
				}
			}
		});
		rgLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				if (checkedId == R.id.rb_level_1) {
					level = "1";
					// The fee hint is aligned under the chosen button: left for level 1, right for
					// level 3.
					tvFeesHint.setGravity(Gravity.LEFT);
				} else if (checkedId == R.id.rb_level_3) {
					tvFeesHint.setGravity(Gravity.RIGHT);
					level = "3";
				}
				updateFeesView(getResources().getColor(R.color.orange));
			}
		});
		// The guide cover is shown only until the user taps it once, and the flag is saved at that
		// point.
		boolean showedReleaseCover = sp.getBoolean("showedReleaseCover", false);
		if (!showedReleaseCover) {
			tvRelease.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					// The listener removes itself first, so the cover is set up on a single
					// pre-draw only.
					tvRelease.getViewTreeObserver().removeOnPreDrawListener(this);
					findViewById(R.id.cover).setVisibility(View.VISIBLE);
					int[] location = new int[2];                     
					tvRelease.getLocationInWindow(location);
					// Bottom padding is the screen height minus the bottom edge of the button; for
					// example a 1920 px screen with the button at 1700 px and 120 px tall gives
					// 100 px.
					findViewById(R.id.cover).setPadding(0, 0, 0, getResources().getDisplayMetrics().heightPixels - location[1] - tvRelease.getHeight());
					findViewById(R.id.cover).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setVisibility(View.GONE);
							sp.edit().putBoolean("showedReleaseCover", true).commit();
						}
					});
					// Returning false skips this frame, so the next frame is drawn with the cover
					// already visible.
					return false;
				}
			});
		}
	}

	protected void checkReleaseOrder() {
		if (userInfo != null && userInfo.isLogin()) {

			if (fromInfo != null && toInfo != null) {
				// The price is looked up by order type and level only; if no language pair is set,
				// the value from an earlier lookup stays in priceInfo.
				priceInfo = SystemConfigManager.get().getPriceInfo("1", level);
			}
			if (priceInfo == null) {
				if (fromInfo == null || toInfo == null) {
					return;
				}
				// Without a price for the chosen pair, the user sees "from→to" followed by the
				// not-open text.
				dialogStr = fromInfo.getName(config) + "→"
						+ toInfo.getName(config) + " "
						+ getString(R.string.language_no_open);
				noOpenDialog.setCenterContent(dialogStr);
				noOpenDialog.show();
			} else {
				if (accountInfo != null) {
					if (!accountInfo.isBindPhone()) {
						startActivity(new Intent(this, BindPhoneActivity.class));
					} else {
						double balance = Double.parseDouble(accountInfo
								.getTotalMoney());// 余额
						double maxCoupon = Double.parseDouble(accountInfo
								.getMaxCoupon());
						double price = Double
								.parseDouble(priceInfo.getPrice());

						// Balance plus the largest coupon must cover twice the price; for example
						// balance 50, coupon 10 and price 30 give 60 ≥ 60, so the order goes out,
						// while price 31 needs 62 and opens the recharge prompt.
						if (balance + maxCoupon >= 2 * price) {
							dialogMoneyStr = priceInfo.getPrice()
									+ getString(R.string.fees_yuan);
							dialogStr = fromInfo.getName(config) + "→"
									+ toInfo.getName(config);
							realaseOrder();
						} else {
							balanceDialog.show();
						}
					}
				} else {
					ToastHelper.showMessage(R.string.account_money_failed);
				}
			}
		} else {
			// After login, onActivityResult with FIND_BALANCE fetches the balance again.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("tag", getClass().getSimpleName());
			intent.putExtra("tag_type", true);
			intent.putExtra("role", "1");
			startActivityForResult(intent, FIND_BALANCE);
		}
	}

	int transLeft, transRight;

	protected void startAmin() {
		transLeft = tvFrom.getLeft();
		transRight = tvTo.getLeft();

		// On even counts both views slide out to each other's place; on odd counts they slide back
		// from the offset to 0. tvFrom moves by +tvTo.getLeft() and tvTo by the same amount the
		// other way.
		if (switchIndex % 2 ==0) {
			ObjectAnimator.ofFloat(tvFrom, "translationX", 0,
					transRight).setDuration(800).start();
			ObjectAnimator.ofFloat(tvTo, "translationX", 0,
					-transRight).setDuration(800).start();

		} else {
			ObjectAnimator.ofFloat(tvFrom, "translationX",
					transRight, 0).setDuration(800).start();
			ObjectAnimator.ofFloat(tvTo, "translationX",
					-transRight, 0).setDuration(800).start();
		}

		// The language values are swapped along with the views, so the text each view shows stays
		// correct for its new side.
		tempLangInfo = fromInfo;
		fromInfo = toInfo;
		toInfo = tempLangInfo;
		switchIndex++;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user and balance are read again on every return, for example from login, phone
		// binding or payment, so checkReleaseOrder sees fresh values.
		userInfo = getUserInfo();
		getAccountInfo();
	}

	@Override
	protected void initData() {
		// The "tag" extra holds the inviting user; null means a normal new order.
		inviteTrans = (TransDetailInfo) getIntent().getSerializableExtra("tag");
		df = new DecimalFormat("0.00");
		moneyServer = new AccountMoneyServer(this, requestQueue);
		findAllOpenLanguage = SystemConfigManager.get().getAllLanguageList();
		// Default languages are set only once the language list has loaded.
		if (findAllOpenLanguage != null) {
			updateView();
		}
		if (inviteTrans == null) {
			getOpenLang();
		} else {
			getOrderRelation();
		}
	}

	private void getOpenLang() {
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderType", "1");
		ApiRequest.get().sendRequest("lang/getOpenLangs", p, OpenLangIdRes.class,
				new ApiRequest.ApiResult<OpenLangIdRes>() {

					@Override
					public void onResult(OpenLangIdRes result) {
						if (result != null && result.data != null) {
							openFromLangIds.clear();
							openToLangIds.clear();
							List<String> id_pairs = result.data;
							// Each entry is a "from_to" id pair; "3_7" adds "3" to the source set
							// and "7" to the target set. The sets drop duplicate ids.
							for (String s : id_pairs) {
								String[] pairs = s.split("_");
								openFromLangIds.add(pairs[0]);
								openToLangIds.add(pairs[1]);
							}
						}
					}
				});
	}

	/**
	 * Maps a language id to the highest level offered for it, as returned by getOrderRelation and
	 * read by updateLevelView.
	 */
	Map <String, String> langs;
	private TextView mTvBindBank;
	LanguageInfo tempLangInfo;
	/**
	 * The parity counts swaps: even means the views are in their starting places, odd means
	 * swapped.
	 */
	int switchIndex = 0;
	Set<String> openFromLangIds = new HashSet<>();
	Set<String> openToLangIds = new HashSet<>();

	private void getOrderRelation() {
		// The inviter's avatar and name are shown before the earlier order is fetched.
		ImageUtils.get().display((CircleImageView) findViewById(R.id.head_icon),
				inviteTrans.getAvatar(), R.drawable.icon_user_defualt);
		bindText(R.id.title, inviteTrans.getFirstname());
		showLoadingDialog();
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderUserId", inviteTrans.getUserId());
		p.put("orderType", "1");
		ApiRequest.get().sendRequest("order/getOrderRelation", p, OrderRelationRes.class,
				new ApiRequest.ApiResult<OrderRelationRes>() {

					@Override
					public void onResult(OrderRelationRes res) {
						dismissLoadingDialog();
						if (res != null && res.getData() != null) {
							OrderRelationRes.OrderRelationInner inner = res.getData();
							OrderInterInfo order = inner.getOrder();
							langs = inner.getLangs();
							if (order != null) {
								LanguageInfo fromLang = SystemConfigManager.get().getLanguageById(order.from_lang);
								LanguageInfo toLang = SystemConfigManager.get().getLanguageById(order.to_lang);
								
								if (fromLang != null && toLang != null) {
									fromInfo = fromLang;
									toInfo = toLang;
									tvFrom.setText(fromLang.getName(config));
									tvTo.setText(toLang.getName(config));
								} 
								// The allowed levels follow the earlier order's target language,
								// and its grade is then selected, which through the radio listener
								// also sets level and the fee text.
								updateLevelView(order.to_lang);
								if ("3".equals(order.grade)) {
									rbLevel3.setChecked(true);
								} else {
									rbLevel1.setChecked(true);
								}
							} else {
								updateLevelView(toInfo.language_id);
							} 
						}
					}
				});
	}
	private void updateLevelView(String langId) {
		// With no level map or no id, the radio buttons are left as they are.
		if (langs == null || langs.isEmpty() || TextUtils.isEmpty(langId)) {
			return;
		}
		String levelStr = langs.get(langId);
		rbLevel1.setEnabled(true);
		rbLevel1.setChecked(true);
		// Only a "3" entry enables level 3; any other value disables it and leaves level 1
		// checked.
		if ("3".equals(levelStr)) {
			rbLevel3.setEnabled(true);
			rbLevel3.setChecked(true);
		} else {
			rbLevel3.setEnabled(false);
		}
	}
	protected void getAccountInfo() {
		if (userInfo != null && userInfo.isLogin()) {
			// The result comes back through getHttpRequestRes under "pay/getAccount".
			moneyServer.getAccountBalance(userInfo.getUid(),
					userInfo.getToken());
		}
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_release);
		head.getCenterText().setText(
				getResources().getString(R.string.head_release));
		head.getBackImg().setImageResource(R.drawable.back_white);

		tvFrom = (TextView) findViewById(R.id.tv_release_from);
		tvTo = (TextView) findViewById(R.id.tv_release_to);
		ivSwitch = (ImageView) findViewById(R.id.iv_release_switch);
		tvRelease = (TextView) findViewById(R.id.tv_release);
		tvFeesHint = (TextView) findViewById(R.id.tv_release_fees_hint);
		tvTransNum = (TextView) findViewById(R.id.tv_order_release_trans_num);
		tvKeys = (TextView) findViewById(R.id.tv_release_key);
		rgLevel = (RadioGroup) findViewById(R.id.rg_level);
		rbLevel1 = (RadioButton) findViewById(R.id.rb_level_1);
		rbLevel3 = (RadioButton) findViewById(R.id.rb_level_3);
		// Created here but started only after the balance arrives, and only when not in invite
		// mode.
		timeCount = new TimeCount(GET_CODE_TIME, GET_CODE_TIME_INTERVAL);
		mTvBindBank = (TextView) findViewById(R.id.tv_check_huaxia_bank);

		initPriceDialog();
	}

	protected void initPriceDialog() {
		balanceDialog = new CommomDialog(this, new OnDialogClickListener() {

			@Override
			public void OnSure() {
				// Confirming the low-balance prompt opens the recharge dialog.
				rechargeDialog.show();
			}

			@Override
			public void OnCancel() {

			}
		});
		balanceDialog
				.setCenterContent(getString(R.string.order_release_hint));

		noOpenDialog = new CommomDialog(this, new OnDialogClickListener() {

			@Override
			public void OnSure() {
			}

			@Override
			public void OnCancel() {

			}
		});

		rechargeDialog = new RechargeDialog(this,
				new RechargeDialog.OnRechargeDialogClickListener() {

					@Override
					public void OnSure(String money, String type) {
						chargeType = type;
						// Type "2" needs WeChat installed; otherwise the dialog stays open and a
						// toast is shown.
						if ("2".equals(chargeType)
								&& !S2BUtils.isWechatInstall(getApplicationContext())) {
							ToastHelper.showMessageLong(R.string.wechat_not_install);
						} else {

							rechargeDialog.dismiss();
							
							// The result arrives in getHttpRequestRes under "pay/rechargeAccount",
							// where chargeType picks the payment manager.
							moneyServer.rechargeAccount(userInfo.getUid(),
									userInfo.getToken(), money, type);

						}
					}
				});

	}

	protected void realaseOrder() {
		if (userInfo != null && userInfo.isLogin()) {
			RequestParams p = ApiRequest.getBaseRequestParams();
			p.put("fromLang", fromInfo.language_id);
			p.put("toLang", toInfo.language_id);
			p.put("grade", level);
			if (areasInfo != null) {
				// The domain is optional, and the parameter is left out when none is chosen.
				p.put("areas", areasInfo.id);
			}
			if (inviteTrans != null) {
				p.put("inviteUser", inviteTrans.getUserId());
			}
			showLoadingDialog();
			ApiRequest.get().sendRequest("UserOrder/pushOrder", p, OrderRelaseRes.class,
					new ApiRequest.ApiResult<OrderRelaseRes>() {

						@Override
						public void onResult(OrderRelaseRes res) {
							dismissLoadingDialog();
							if (res != null) {
								OrderRelaseRes.OrderRelaseResInner data = res.getData();
								if (data != null) {
									OrderInterInfo orderInfo = data.getOrder();
									// Only the first group of called users receives instant
									// messages here; all groups are passed on to the calling
									// screen.
									ArrayList<String> uids = (ArrayList) data.getCallUsers().get(0);
									// With no ids the order still goes ahead, but no messages are
									// sent.
									if (uids == null) {
										Logg.e("当前没有砖家接单....");
										uids = new ArrayList<>();
									}
									notifyTranlators(uids, orderInfo);
									Intent intent = new Intent(OrderReleaseActivity.this,
											OrderCallingActivity.class);
									intent.putExtra("tag", orderInfo);
									intent.putExtra("allInviteTransList", (Serializable) data.getCallUsers());
									intent.putExtra("timeKeyList", (Serializable) data.getTimeKey());
									startActivity(intent);
									// Finishing this screen means Back from the calling screen
									// does not land on the release form.
									finish();
								}
							}
						}
					});
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("tag", getClass().getSimpleName());
			intent.putExtra("role", "1");
			intent.putExtra("tag_type", true);
			startActivityForResult(intent, FIND_BALANCE);
		}
	}

	private void notifyTranlators(List<String> uids,OrderInterInfo orderInfo) {
		// This local config shadows the field that getName(config) uses elsewhere; it only sets
		// how the messages are delivered.
		CustomMessageConfig config = new CustomMessageConfig();
		//是否推送
		config.enablePush = true;
		//是否进行消息云端历史记录
		config.enableHistory = false;
		//是否支持漫游（收取离线消息）
		config.enableRoaming = false;
		//是否支持多端消息同步，不支持自己发送、手机收到的消息，在Pc回来的时候会加载不出来
		config.enableSelfSync = false;
		//是否支持消息计数，如果支持，当消息不满足计入未读、最近会话的条件时，不会增加未读数
		config.enableUnreadCount = false;
		// Routing is also turned off, along with history, roaming, self-sync and unread counting.
		config.enableRoute = false;
		CustomAttachment attachment = new CustomAttachment();
		// One attachment with message type 0 and the order details is shared by every message in
		// the loop.
		attachment.msgType = 0;
        attachment.orderInterInfo = orderInfo;
		for (String id : uids) {
			Logg.e("通话邀请砖家id： "+ id);
			// Each listed id gets its own peer-to-peer custom message carrying the invite text.
			IMMessage message = MessageBuilder.createCustomMessage(id, SessionTypeEnum.P2P, getString(R.string.msg_invite_content), attachment,
					config);
			NIMClient.getService(MsgService.class).sendMessage(message, false);
		}
	}


	protected void updateView() {
		// Fixed default ids; updateFeesView then shows the price for the current level.
		fromInfo = SystemConfigManager.get().getLanguageById("18");
		toInfo =SystemConfigManager.get().getLanguageById("22");
		
		tvFrom.setText(fromInfo.getName(config));
		tvTo.setText(toInfo.getName(config));
		updateFeesView(getResources().getColor(R.color.orange));
	}

	protected void updateFeesView(int color) {
		if (fromInfo != null && toInfo != null) {
			priceInfo = SystemConfigManager.get().getPriceInfo("1", level);
			if (priceInfo != null) {

				// The Chinese format is the price plus a suffix, with only the number coloured;
				// for example "30" colours characters 0 to 2.
				if (S2BUtils.isChinese(getResources().getConfiguration())) {
					String format = priceInfo.getPrice()+ getString(R.string.fees_yuan);
					
					SpannableString spanText = new SpannableString(format);
					spanText.setSpan(new ForegroundColorSpan(color), 0,
							format.indexOf(getString(R.string.fees_yuan)),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tvFeesHint.setText(spanText);
				} else {
					// Other locales show "$" plus the price divided by the account rate, formatted
					// as 0.00. Price 30 at rate 6 gives "$5.00", and the colour starts at index 1
					// so the "$" is skipped.
					String format = "$"
							+ df.format(Double.parseDouble(priceInfo.getPrice())
									/ Double.parseDouble(AccountManager.get()
											.getRote())) + getString(R.string.fees_yuan1);

					SpannableString spanText = new SpannableString(format);
					spanText.setSpan(new ForegroundColorSpan(color), 1,
							format.indexOf(getString(R.string.fees_yuan1)),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tvFeesHint.setText(spanText);
				}
			}
		}
	}

	protected class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The last tick can stop short of the full value, so the exact count is written at the
			// end.
			tvTransNum.setText(accountInfo.getOnline());
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows the online count scaled by the elapsed share of three seconds; "1200" with
			// 1500 ms left shows 1200 × 0.5 = 600, thousand-formatted.
			tvTransNum.setText(S2BUtils.thousandFormat((Integer.parseInt(accountInfo.getOnline()) * ((GET_CODE_TIME - millisUntilFinished) / (GET_CODE_TIME * 1.0)))));
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		// Responses are told apart by request type, as both balance and recharge replies arrive
		// here.
		if ("pay/getAccount".equals(message.getRequestType())) {

			AccountRes res = (AccountRes) message.getT();
			accountInfo = res.getData();
			if (accountInfo != null) {
				// The recharge dialog and AccountManager get the same balance; AccountManager's
				// copy supplies the rate used by updateFeesView.
				rechargeDialog.setAccountInfo(accountInfo);
				if(timeCount != null){
					if(inviteTrans == null){
						timeCount.start();
					}
				}
				AccountManager.get().updateAccount(accountInfo);
			}
		} else if ("pay/rechargeAccount".equals(message.getRequestType())) {

			RechargeRes res = (RechargeRes) message.getT();
			if (res != null && res.getData() != null) {
				RechargeInfo data = res.getData();
				if (data != null) {
					// Each branch calls a payment manager, and a successful payment reloads the
					// balance so the release check sees the new amount.
					if ("1".equals(chargeType)) {
						new AlipayManager(this).pay(data,
								new AlipayManager.PayCallBack() {
									@Override
									public void onSuccess(String resultStatus) {
										getAccountInfo();
									}

									@Override
									public void onLoading(String resultStatus) {

									}

									@Override
									public void onFail(String resultStatus) {

									}
								});
					} else if ("2".equals(chargeType)) {
						new WeChatPayManager(this)
								.pay(data,
										new WeChatPayManager.WechatPayCallBack() {

											@Override
											public void onSuccess(int status,
													String tradeNo) {
												getAccountInfo();
											}

											@Override
											public void onFail(int status) {

											}
										});
					} else if ("3".equals(chargeType)) {
						new PaypalManager(this)
								.payByBackground(
										data,
										new PaypalManager.PaypalCallBack() {
											
											@Override
											public void onSuccess(String resultStatus) {
												getAccountInfo();
											}
											
											@Override
											public void onLoading(String resultStatus) {
												
											}
											
											@Override
											public void onFail(String resultStatus) {
												
											}
										});
					}
				}
			}
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
		if ("UserOrder/pushOrder".equals(message.getRequestType())) {

		}
	}

	protected AccountMoneyServer moneyServer;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FROM_LANG:
				fromInfo = (LanguageInfo) data.getSerializableExtra("tag");
				tvFrom.setText(fromInfo.getName(config));

				break;
			case TO_LANG:
				// As with the tvTo click, an odd switchIndex means tvTo shows the source language,
				// so the pick updates fromInfo instead.
				if (switchIndex % 2 ==0) {
					toInfo = (LanguageInfo) data.getSerializableExtra("tag");
					tvTo.setText(toInfo.getName(config));
				} else {
					fromInfo = (LanguageInfo) data.getSerializableExtra("tag");
					tvTo.setText(fromInfo.getName(config));
				}
				break;
			case FIND_BALANCE:
				getAccountInfo();
				break;
			default:
				break;
			}
		}
	}

}
