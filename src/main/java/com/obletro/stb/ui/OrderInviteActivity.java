/*
 * Invitation form built on the order release screen: it shows one chosen translator and submits an
 * order addressed to them. initView reads the extras, fetches the translator's details, and then
 * asks for the order relation. That reply supplies the invitee's labels, their language-to-level
 * map and the restricted language list. Those results then limit the language pickers and level
 * buttons. Order type "4" uses labels and goes through releaseTalkOrder ("ChatOrder/pushOrder");
 * other types go through the inherited checkReleaseOrder. A successful push saves the order
 * locally and opens the ready screen.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.OrderInterInfo;
import com.obletro.stb.entity.SelectListInfo;
import com.obletro.stb.entity.LabelInfo;
import com.obletro.stb.entity.param.ReleaseOrderParam;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.entity.result.OrderRelationRes;
import com.obletro.stb.entity.result.TranslatorInfoRes;
import com.obletro.stb.entity.result.UserLabelsRes;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiRequest.ApiResult;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.FlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderInviteActivity<T> extends OrderReleaseActivity<T> {

	private CircleImageView ivAvatar;
	private ImageView ivClose, ivAuth;
	private TextView tvUserName, tvRole, tvTtile;
	private UserInfoSever infoSever;
	private OrderServer orderServer;
	private CircleImageView ivButton;
	private FlowLayout flowLayout;
	private LinearLayout layoutOnline, layoutReleaseLang;
	private View ivTopLine;
	/**
	 * inviteUser comes from the "tag" extra and phone from "tag_tags". Both are sent to
	 * "User/getTranslatorInfo".
	 */
	private String inviteUser, phone;
	// 被邀请者能够翻译的语种列表，用于选择语种
	private SelectListInfo selectListInfo;
	/**
	 * Comma-joined ids of the selected labels, built in releaseTalkOrder and copied onto the saved
	 * order.
	 */
	private String label;
	// 存储已选择的标签
	private List<LabelInfo> selectLabelsList = new ArrayList<LabelInfo>();
	// 存储展示的标签
	private List<LabelInfo> labels = new ArrayList<LabelInfo>();
	// 存储被邀请者能够翻译的语种;语种-等级
	private Map<String, String> langs;
	/**
	 * Local copy of the order. Its grade is set on each submit click, and its id, price, type and
	 * labels are set when the push succeeds.
	 */
	private OrderInfo orderInfo = new OrderInfo();
	/**
	 * Kept across clicks; the invitee's phone is put on it on each submit once transInfo has
	 * arrived.
	 */
	private ReleaseOrderParam params = new ReleaseOrderParam();
	private RadioButton rbLevel2;
	/**
	 * Filled by updateLevelView from the order relation's languages, or from the "18"/"22" pair
	 * when either is unknown.
	 */
	private LanguageAllInfo fromAll, toAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The release screen's onCreate shows initContentId() and runs initView, initEvent and
		// initData in that order.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initContentId() {
		return R.layout.activity_order_invite;
	}

	@Override
	protected void initEvent() {
		ivButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userInfo != null && userInfo.isLogin()) {
					// A logged-in user's role is set to "1" before submitting.
					userInfo.setRole("1");
				}
				orderInfo.setGrade(level);
				// transInfo is set only when "User/getTranslatorInfo" returns. A submit before
				// then leaves the invitee unset on params.
				if (transInfo != null) {
					params.setInviteUser(transInfo.getPhone());
				}
				if ("4".equals(orderType)) {
					releaseTalkOrder();
				} else {
					checkReleaseOrder();
				}
			}
		});
		tvFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInviteActivity.this,SelectListActivity.class);
				// Once the relation reply has arrived, the picker is limited to the invitee's
				// languages ("language_design" plus the list). Before that, it opens the full
				// list.
				if(selectListInfo != null){
					intent.putExtra("tag", "language_design");
					intent.putExtra("tag_tags", selectListInfo);
				}else{
					intent.putExtra("tag", "language_open");
				}
				startActivityForResult(intent, FROM_LANG);
			}
		});
		tvTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInviteActivity.this,SelectListActivity.class);
				if(selectListInfo != null){
					intent.putExtra("tag", "language_design");
					intent.putExtra("tag_tags", selectListInfo);
				}else{
					intent.putExtra("tag", "language_open");
				}
				startActivityForResult(intent, TO_LANG);
			}
		});
		ivSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAmin();
			}
		});
		rgLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				// Ids not matched leave level unchanged; the fees view is refreshed in every case.
				switch (checkId) {
				case R.id.rb_level_1:
					level = "1";
					break;
				case R.id.rb_level_2:
					level = "2";
					break;
				case R.id.rb_level_3:
					level = "3";
					break;
				}
				updateFeesView(getResources().getColor(R.color.white));
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRole.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInviteActivity.this, NormalWebViewActivity.class);
				intent.putExtra("tag", getString(R.string.role_detail));
				// The rules page gets language id "18" for a CN locale and "22" otherwise. These
				// are the same ids used as the fallback pair in updateLevelView.
				if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
					intent.putExtra("lang", "18");
				} else {
					intent.putExtra("lang", "22");
				}
				// Talk orders (type "4") open the orderSeRule page; all other types open
				// orderInRule.
				if ("4".equals(orderType)) {
					intent.putExtra("url", Constant.URL + "Archives/orderSeRule");
				} else {
					intent.putExtra("url", Constant.URL + "Archives/orderInRule");
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// "tag" (the invitee's id, read in initView) is not the release screen's TransDetailInfo.
		getIntent().removeExtra("tag");
		super.initData();
	}

	/** The servers and the invitation's extras, which initView reads. */
	private void readInvitation() {
		orderServer = new OrderServer(this, requestQueue);
		infoSever = new UserInfoSever(this, requestQueue);
		// The extras are read here, inside initView, before initData removes "tag".
		if (getIntent() != null) {
			inviteUser = getIntent().getStringExtra("tag");
			orderType = getIntent().getStringExtra("tag_type");
			phone = getIntent().getStringExtra("tag_tags");
		}
	}

	private void initTransInfo() {
		RequestParams params = ApiRequest.get().getBaseRequestParams();
		params.addBodyParameter("userId", inviteUser);
		params.addBodyParameter("phone", phone);
		// On success this fills the header and then requests the order relation for the invitee's
		// phone. The reply arrives in getHttpRequestRes as "order/getOrderRelation". If the result
		// or its data is null, nothing follows, so labels and the language limits never load.
		ApiRequest.get().sendRequest("User/getTranslatorInfo", params, TranslatorInfoRes.class, new ApiResult<TranslatorInfoRes>() {
			@Override
			public void onResult(TranslatorInfoRes result) {
				if (result != null && (result.getData() != null)) {
					transInfo = result.getData();
					if (transInfo != null) {
						updateTransInfo();
						// When not logged in, the uid and token are sent as empty strings.
						infoSever.getOrderRelation(userInfo == null ? "" : userInfo.getUid(), userInfo == null ? "" : userInfo.getToken(), transInfo.getPhone(), orderType);
					}
				}
			}
		});
	}

	protected void updateTransInfo() {
		if (transInfo != null) {
			tvUserName.setText(transInfo.getFirstname());
			// With an empty avatar URL, the image view keeps its layout default.
			if (!TextUtils.isEmpty(transInfo.getAvatar())) {
				ImageUtils.get().display(ivAvatar, transInfo.getAvatar());
			}
		}
	}

	@Override
	protected void initView() {
		// Must come first: orderType decides which sections are shown below, and infoSever is used
		// a few lines later.
		readInvitation();
		ivAvatar = (CircleImageView) findViewById(R.id.iv_ready_user_icon);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivAuth = (ImageView) findViewById(R.id.menu_auth);
		tvUserName = (TextView) findViewById(R.id.tv_username);
		ivButton = (CircleImageView) findViewById(R.id.iv_order_start_user);
		tvRole = (TextView) findViewById(R.id.tv_order_ready_by_chat_role);
		rgLevel = (RadioGroup) findViewById(R.id.rg_level);
		rbLevel1 = (RadioButton) findViewById(R.id.rb_level_1);
		rbLevel2 = (RadioButton) findViewById(R.id.rb_level_2);
		rbLevel3 = (RadioButton) findViewById(R.id.rb_level_3);
		tvTtile = (TextView) findViewById(R.id.tv_release_top_title_lang);
		tvFrom = (TextView) findViewById(R.id.tv_release_from);
		tvTo = (TextView) findViewById(R.id.tv_release_to);
		flowLayout = (FlowLayout) findViewById(R.id.invite_flowlayout);
		layoutOnline = (LinearLayout) findViewById(R.id.ll_order_invite_online);
		layoutReleaseLang = (LinearLayout) findViewById(R.id.ll_release_top);
		tvFeesHint = (TextView) findViewById(R.id.tv_release_fees_hint);
		ivSwitch = (ImageView) findViewById(R.id.iv_release_switch);
		ivTopLine = findViewById(R.id.v_release_top_line);

		// Talk orders hide the language row, the online section and the top divider, show the
		// label flow, and use the fixed talk price as the fee hint.
		if ("4".equals(orderType)) {
			tvTtile.setText(getString(R.string.user_info_person_label1));
			flowLayout.setVisibility(View.VISIBLE);
			layoutOnline.setVisibility(View.GONE);
			layoutReleaseLang.setVisibility(View.GONE);
			ivTopLine.setVisibility(View.GONE);
			tvFeesHint.setText(Constant.ORDER_TALK_PRICE);
		} else {
			flowLayout.setVisibility(View.GONE);
			layoutOnline.setVisibility(View.VISIBLE);
			layoutReleaseLang.setVisibility(View.VISIBLE);
			ivTopLine.setVisibility(View.VISIBLE);
		}

		// Labels are only fetched from the server when the database holds none.
		if (infoSever.findAllLabels(dbHelper).isEmpty()) {
			infoSever.getUserLabels(userInfo == null ? "" : userInfo.getUid(), userInfo == null ? "" : userInfo.getToken());
		}

		// updateView runs only when the inherited language list is already non-null.
		if (findAllOpenLanguage != null) {
			updateView();
		}
		initTransInfo();
		initPriceDialog();
	}

	private void updateLabelLayout() {
		// Each call clears and re-inflates every label view, so it can be called again whenever
		// labels changes.
		flowLayout.removeAllViews();
		for (int i = 0; i < labels.size(); i++) {
			final LabelInfo entry = labels.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.label_item, flowLayout, false);
			final TextView textview = (TextView) view.findViewById(R.id.text);
			if ("CN".equalsIgnoreCase(this.getResources().getConfiguration().locale.getCountry())) {
				textview.setText(entry.getCn());
			} else {
				textview.setText(entry.getEn());
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// At most one label can be selected. Tapping the selected label clears it;
					// tapping another while one is selected shows a hint and leaves the selection
					// unchanged.
					if (selectLabelsList.contains(entry)) {
						selectLabelsList.remove(entry);
						textview.setSelected(false);
					} else {
						if (selectLabelsList.size() >= 1) {
							ToastHelper.showMessage(R.string.order_talk_release_hint);
							textview.setSelected(false);
						} else {
							selectLabelsList.add(entry);
							textview.setSelected(true);
						}
					}
				}
			});
			flowLayout.addView(view);
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		// The release screen handles its own request types first; the branches below add this
		// screen's types.
		super.getHttpRequestRes(message);
		if ("User/getUserLabels".equals(message.getRequestType())) {
			UserLabelsRes res = (UserLabelsRes) message.getT();
			if (res != null) {
				List<LabelInfo> date = res.getData();
				if (date != null) {
					try {
						// Labels are saved for later findAllLabels and findLabels lookups; a
						// database failure is only logged.
						dbHelper.saveOrUpdateAll(date);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		} else if ("order/getOrderRelation".equals(message.getRequestType())) {
			OrderRelationRes res = (OrderRelationRes) message.getT();
			if (res != null && res.getData() != null) {
				OrderRelationRes.OrderRelationInner inner = res.getData();
				OrderInterInfo order = inner.getOrder();
				langs = inner.getLangs();
				List<String> mLabels = inner.getLabels();
				labels.clear();
				// 展示被邀请者标签，如有则显示被邀请者标签，否则显示全部标签，全部标签从数据库获取
				if (mLabels != null && !mLabels.isEmpty()) {
					for (String id : mLabels) {
						// Ids not found in the database are skipped. If none resolve, the fallback
						// below shows every stored label.
						LabelInfo info = infoSever.findLabels(dbHelper, id);
						if (info != null) {
							labels.add(info);
						}
					}
				}
				if (labels.isEmpty()) {
					labels.addAll(infoSever.findAllLabels(dbHelper));
				}
				updateLabelLayout();

				// 被邀请者能够翻译的语种
				List<String> asList = new ArrayList<String>();
				// The keys of the language-to-level map are the language ids the invitee can
				// translate. They become the picker's allowed list.
				Iterator<String> it = langs.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next().toString();
					asList.add(key);
				}
				// 被邀请者能够翻译的语种
				selectListInfo = new SelectListInfo();
				selectListInfo.setLangs(asList);
				// The order path is taken when the relation includes an order; otherwise langId is
				// null, and the level buttons are left unchanged.
				updateLevelView(order, langs, null);
			}
		} else if ("ChatOrder/pushOrder".equals(message.getRequestType())) {
			OrderRelaseRes res = (OrderRelaseRes) message.getT();
			if (res != null) {
				OrderRelaseRes.OrderRelaseResInner data = res.getData();
				if (data != null) {
					orderInfo.setOrder_id(data.getOrder_id());
					// A pushed talk order with no price takes the fixed talk price.
					if (TextUtils.isEmpty(orderInfo.getPrice())) {
						orderInfo.setPrice(Constant.ORDER_TALK_PRICE);
					}
					orderInfo.setOrder_type("4");
					orderInfo.setLabels(label);
					if (getUserInfo() != null) {
						orderServer.saveOrder2DB(getUserInfo().getUid(), orderInfo, dbHelper);
					}
					// The ready screen gets the translator, the order and the push result, and
					// this screen closes.
					Intent intent = new Intent(this, OrderReadyUserActivity.class);
					intent.putExtra("tag_tags", transInfo);
					intent.putExtra("tag_action ", true);
					intent.putExtra("tag_type", "4");
					intent.putExtra("tag", orderInfo);
					intent.putExtra("relase", data);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
		// Only a failed labels request is handled here. The fallback shows whatever labels the
		// database already holds.
		if ("User/getUserLabels".equals(message.getRequestType())) {
			// 获取标签失败时显示数据库中的全部标签
			labels.clear();
			List<LabelInfo> allLabels = infoSever.findAllLabels(dbHelper);
			if (allLabels != null) {
				labels.addAll(allLabels);
			}
			updateLabelLayout();
		}
	}

	/**
	 * With an order: shows the order's from and to language names in the locale's language and
	 * limits the levels by the to-language. For order type "1" it also checks the order's grade,
	 * and any grade other than "2" or "3" selects level 1. Without an order it limits the levels
	 * by langId alone.
	 */
	private void updateLevelView(OrderInterInfo order, Map<String, String> langs, String langId) {
		if (order != null) {
			// 使用订单的语种，找不到时使用默认语种
			fromAll = userBaseServer.findLanguageAll(order.from_lang);
			toAll = userBaseServer.findLanguageAll(order.to_lang);
			if (fromAll == null || toAll == null) {
				fromAll = userBaseServer.findLanguageAll("18");
				toAll = userBaseServer.findLanguageAll("22");
			}
			if (fromAll != null && toAll != null) {
				if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
					tvFrom.setText(fromAll.getLanguage_name_cn());
					tvTo.setText(toAll.getLanguage_name_cn());
				} else {
					tvFrom.setText(fromAll.getLanguage_name_en());
					tvTo.setText(toAll.getLanguage_name_en());
				}
			}
			updateLevelView(order.to_lang);
			if ("1".equals(order.order_type)) {
				rbLevel1.setChecked(false);
				if ("3".equals(order.grade)) {
					rbLevel3.setChecked(true);
				} else if ("2".equals(order.grade)) {
					rbLevel2.setChecked(true);
				} else {
					rbLevel1.setChecked(true);
				}
			}
		} else {
			updateLevelView(langId);
		}
	}

	/**
	 * Enables levels up to the invitee's level for langId and checks the highest one. Example:
	 * langs {"22":"2"} with langId "22" enables levels 1 and 2, checks 2 and disables 3. A level
	 * of "1" or none leaves only level 1 enabled. Nothing changes if langs or langId is empty.
	 */
	protected void updateLevelView(String langId) {
		if (langs != null && (!langs.isEmpty()) && !TextUtils.isEmpty(langId)) {
			String levelStr = langs.get(langId);
			rbLevel1.setEnabled(true);
			rbLevel1.setChecked(true);
			if ("3".equals(levelStr)) {
				rbLevel2.setEnabled(true);
				rbLevel3.setEnabled(true);
				rbLevel3.setChecked(true);
			} else if ("2".equals(levelStr)) {
				rbLevel2.setEnabled(true);
				rbLevel3.setEnabled(false);
				rbLevel2.setChecked(true);
			} else {
				rbLevel2.setEnabled(false);
				rbLevel3.setEnabled(false);
			}
		}
	}

	private void releaseTalkOrder() {
		if (userInfo != null && userInfo.isLogin() && accountInfo != null) {
			// Both values are parsed from strings, so a non-numeric balance throws. The balance
			// must exceed twice the talk price: with a price of 5, a balance of 10 opens the
			// balance dialog and 10.5 proceeds.
			double balance = Double.parseDouble(accountInfo.getTotalMoney());
			double price = Double.parseDouble(Constant.ORDER_TALK_PRICE);
			if (balance > (price * 2)) {
				label = "";
				params.setUid(userInfo.getUid());
				params.setToken(userInfo.getToken());
				if (selectLabelsList != null && !selectLabelsList.isEmpty()) {
					for (LabelInfo item : selectLabelsList) {
						// Joins ids with commas and no trailing comma, so [a, b] gives "a,b".
						// Since only one label can be selected, this is usually a single id.
						label = label + item.getId() + (selectLabelsList.indexOf(item) == (selectLabelsList.size() - 1) ? "" : ",");
					}
					params.setLabels(label);
					orderServer.releaseChatOrder("ChatOrder/pushOrder", params);
				} else {
					// With no label selected, a hint is shown and no request is sent.
					ToastHelper.showMessage(R.string.order_talk_label_none);
				}
			} else {
				balanceDialog.show();
			}
		} else {
			// Without a login or account info, the login screen opens with role "1". Its result
			// comes back under FIND_BALANCE.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("tag", getClass().getSimpleName());
			intent.putExtra("role", "1");
			intent.putExtra("tag_type", true);
			startActivityForResult(intent, FIND_BALANCE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for FROM_LANG, TO_LANG and FIND_BALANCE, which this screen starts, are handled
		// entirely by the release screen.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
