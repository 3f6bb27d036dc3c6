/*
 * Shows the profile page of a user who offers translation or guide services, looked up by the id
 * in the "tag" intent extra. onCreate binds the bottom tabs and calls initTransInfo. The server
 * reply to initTransInfo is stored in transInfo. It then drives two methods: updateTransInfo fills
 * and reveals the many hidden sections, and updateFriendInfo decides which action tabs appear.
 * onClick dispatches taps. Most actions that open other screens or call the server first require a
 * logged-in user and a loaded transInfo. Friend add and delete go through the messaging SDK's
 * FriendService, collecting uses two server endpoints, and sharing first loads the avatar as a
 * bitmap.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.obletro.stb.R;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.PhotoAblumInfo;
import com.obletro.stb.entity.TransAppraisInfo;
import com.obletro.stb.entity.TransDetailInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.TranslatorInfoRes;
import com.obletro.stb.manager.ShareManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.ui.fragment.home.HomeTab;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiRequest.ApiResult;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.FlowLayout;
import com.obletro.stb.view.FriendPopupWindow;
import com.obletro.stb.view.MyRatingBar;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TranslatorInfoActivity<T> extends AbsListViewBaseActivity<T> implements OnClickListener{
	
	/**
	 * Snapshot of the current user that checkLogined tests. It is read in both initData and
	 * onCreate, before any tap can arrive.
	 */
	UserInfo userInfo;
	/**
	 * Profile returned by the server. It stays null until initTransInfo gets a reply, which is why
	 * the click handlers test it before use.
	 */
	private TransDetailInfo transInfo;
	/**
	 * Account id of the profile being viewed. It is used as the server userId and as the messaging
	 * account for chat and friend checks.
	 */
	private String targetUid;
	
	private final boolean FLAG_ADD_FRIEND_DIRECTLY = false;
	
	/**
	 * Bottom action tabs bound in initView. updateTransInfo can reveal the push tab, and
	 * updateFriendInfo sets the visibility of all three.
	 */
	private HomeTab htChat,htPush,htAdd;

	/**
	 * Replaced in initData by the "type" intent extra. initTransInfo sends it to the server, and
	 * updateTransInfo and share compare it with "7".
	 */
	private String type = "0";//0 翻译员详情 7导游详情
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_info);
		// These run before the request so that targetUid, type and the tab views are set when the
		// reply arrives.
		initData();
		initView();
		userInfo = getUserInfo();
		targetUid = getIntent().getStringExtra("tag");
		
		initTransInfo();
	}
	
	@Override
	protected void initData() {
		userInfo = getUserInfo();
		targetUid = getIntent().getStringExtra("tag");
		// With no "type" extra this becomes null. The "7".equals checks then treat the page as not
		// a guide profile, and null is what gets sent as the request type.
		type = getIntent().getStringExtra("type");
		
		ArrayList<String> accounts = new ArrayList<String>();
		accounts.add(targetUid);
		// Requests the target account's user record from the messaging SDK, passing a one-element
		// list.
		NIMClient.getService(UserService.class).fetchUserInfo(accounts)
				.setCallback(new RequestCallback<List<NimUserInfo>>() {
					@Override
					public void onSuccess(List<NimUserInfo> param) {
					}

					@Override
					public void onFailed(int code) {

					}

					@Override
					public void onException(Throwable exception) {
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initTransInfo(){
		// The dialog stays up until the reply arrives and for one more second after it, until the
		// delayed runnable below closes it.
		showLoadingDialog();
		RequestParams params = ApiRequest.getBaseRequestParams();
		params.addBodyParameter("userId", targetUid);
		params.addBodyParameter("type", type);
		ApiRequest.get().sendRequest("User/getTranslatorInfo", params, TranslatorInfoRes.class, new ApiResult<TranslatorInfoRes>() {

			@Override
			public void onResult(TranslatorInfoRes result) {
				// A null result or null data leaves every hidden section hidden and the tabs
				// untouched. Only the dialog is dismissed.
				if(result != null && result.getData() != null){
					transInfo = result.getData();
					if(transInfo != null){
						// Order matters here. updateTransInfo may show the push tab, and
						// updateFriendInfo runs after it so the own-profile check can hide that
						// tab again.
						updateTransInfo();
						updateFriendInfo();
					}
				}
				// Dismissal is posted 1000 ms later on every reply, whether or not data came back.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dismissLoadingDialog();
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * Populates the layout from transInfo. Each optional section is made visible only when its
	 * data is present; otherwise it keeps the visibility the layout gives it.
	 */
	private void updateTransInfo(){
		findViewById(R.id.head_wrap).setVisibility(View.VISIBLE);
		// The authentication badge and the rating are shown only when authRole is "2".
		findViewById(R.id.auth).setVisibility("2".equals(transInfo.getAuthRole()) ? View.VISIBLE : View.GONE);
		findViewById(R.id.rating).setVisibility("2".equals(transInfo.getAuthRole()) ? View.VISIBLE : View.GONE);
		ImageUtils.get().display((CircleImageView)findViewById(R.id.head_icon), transInfo.getAvatar(), R.drawable.icon_user_defualt);
		bindText(R.id.name, transInfo.getFirstname());
		((ImageView)findViewById(R.id.sex)).setImageResource(
				"1".equals(transInfo.getSex()) ? R.drawable.sex_boy : R.drawable.sex_girl);;
		String stars = transInfo.getStars();
		Logg.e("stars: " + stars);
		// Stars are rounded to a whole number, so "4.6" gives 5 and "4.4" gives 4. Unparsable text
		// falls back to "5", and an empty value leaves the rating text unchanged.
		if(!TextUtils.isEmpty(stars)){
			try{
				bindText(R.id.rating, ""+Math.round(Float.parseFloat(stars)));
			}catch (Exception e) {
				bindText(R.id.rating, "5");
			}
		}
		((ImageView)findViewById(R.id.collect)).setImageResource(
				transInfo.isCollect() ? R.drawable.collect_yellow_bold : R.drawable.collect_gray);
		// Country ids that are unknown to the local config fall back to the China string.
		CountryInfo countryAllInfo = SystemConfigManager.get().getContryById(transInfo.getCountry());
		if(countryAllInfo != null){
			bindText(R.id.country, countryAllInfo.getName(config));
		}else {
			bindText(R.id.country, getString(R.string.country_china));
		}
		String city = transInfo.getCity();
		if(TextUtils.isEmpty(city)){
			city = getString(R.string.order_offline_release_city_defualt);
		}
		bindText(R.id.location, city);
		
		if(!TextUtils.isEmpty(transInfo.getEducation())){
			String[] edus = getResources().getStringArray(R.array.edu_tags);
			List<String> asList = Arrays.asList(edus);
			// Education codes are offset by 2: "2" maps to the first edu_tags entry and "4" to the
			// third. Anything below 2 is clamped to the first entry.
			int index = Integer.valueOf(transInfo.getEducation()) - 2;
			if(index < 0){
				index = 0;
			}
			bindText(R.id.edu, asList.get(index));
			findViewById(R.id.edu_wrap).setVisibility(View.VISIBLE);
		}
		
		// Experience code from the accompany certification. "2", "3" and "4" pick the three-,
		// five- and ten-year strings, and any other non-zero code picks the one-year string. An
		// empty value or "0" leaves the row hidden.
		String expirence = "";
		if(transInfo.authAc != null){
			expirence = transInfo.authAc.experience;
		}
		if(!TextUtils.isEmpty(expirence) && !"0".equals(expirence)){
			String transExp = getString(R.string.trans_record_one);
			if("2".equals(expirence)){
				transExp = getString(R.string.trans_record_three);
			}else if("3".equals(expirence)){
				transExp = getString(R.string.trans_record_five);
			}else if("4".equals(expirence)){
				transExp = getString(R.string.trans_record_ten);
			}
			bindText(R.id.trans_year, transExp);
			findViewById(R.id.trans_year_wrap).setVisibility(View.VISIBLE);
		}
		
		// Same code-to-string mapping as above, taken from the guide certification and shown in
		// the guide row.
		String guideExpirence = "";
		if(transInfo.authTo != null){
			guideExpirence = transInfo.authTo.experience;
		}
		if(!TextUtils.isEmpty(guideExpirence) && !"0".equals(guideExpirence)){
			String transExp = getString(R.string.trans_record_one);
			if("2".equals(guideExpirence)){
				transExp = getString(R.string.trans_record_three);
			}else if("3".equals(guideExpirence)){
				transExp = getString(R.string.trans_record_five);
			}else if("4".equals(guideExpirence)){
				transExp = getString(R.string.trans_record_ten);
			}
			bindText(R.id.guide_year, transExp);
			findViewById(R.id.guide_year_wrap).setVisibility(View.VISIBLE);
		}
		
		// Names are joined with a trailing comma that is then trimmed, so two known languages give
		// "A,B". Unknown ids are skipped. If none are known, the row is still shown but its text
		// is not set.
		if(transInfo.getLang() != null && !transInfo.getLang().isEmpty()){
			StringBuffer sb = new StringBuffer();
			for (String id : transInfo.getLang()) {
				LanguageInfo langInfo = SystemConfigManager.get().getLanguageById(id);
				if(langInfo != null){
					sb.append(langInfo.getName(config) + ",");
				}
			}
			if(!TextUtils.isEmpty(sb.toString())){
				bindText(R.id.auth_lang, sb.toString().substring(0,sb.toString().length()-1));
			}
			findViewById(R.id.auth_lang_wrap).setVisibility(View.VISIBLE);
		}
		
		// Each of the three price blocks is first shown or hidden by its own data. The chain
		// further down then merges the visible blocks under a single toggle.
		View accompanyPriceWrap = findViewById(R.id.accompany_price_wrap);
		View writtenPriceWrap = findViewById(R.id.written_price_wrap);
		View guidePriceWrap = findViewById(R.id.guide_price_wrap);
		
		final TransDetailInfo.ServiceAc accompanyPrice = transInfo.getServiceAc();
		// A block needs both the service object and its laborCost; without either, the block is
		// hidden.
		if(accompanyPrice == null || accompanyPrice.laborCost == null){
			accompanyPriceWrap.setVisibility(View.GONE);
		}else {
			findViewById(R.id.accompany_trans_price_wrap).setVisibility(View.VISIBLE);
			accompanyPriceWrap.setVisibility(View.VISIBLE);
			bindText(R.id.accompany_trans_price, 
					getIntMoneyString(accompanyPrice.laborCost) + getString(R.string.order_offline_release_charge_day1));
			// When the service includes a car, a second line shows getTotalPrice, also as a
			// per-day price.
			if(accompanyPrice.hasCar()){
				findViewById(R.id.accompany_trans_car_price_wrap).setVisibility(View.VISIBLE);
				bindText(R.id.accompany_trans_car_price, 
						getIntMoneyString(""+accompanyPrice.getTotalPrice()) + getString(R.string.order_offline_release_charge_day1));
				
			}else {
				findViewById(R.id.accompany_trans_car_price_wrap).setVisibility(View.GONE);
			}
			((TextView)findViewById(R.id.accompany_price_detail)).setText(accompanyPrice.desc.replaceAll("\\|", "\n"));
			accompanyPriceWrap.setVisibility(View.VISIBLE);
			findViewById(R.id.service_price_wrap).setVisibility(View.VISIBLE);
			// Each tap flips the detail text between shown and hidden, and marks the toggle
			// selected while the text is shown.
			findViewById(R.id.accompany_price_detail_toggle).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean visiable = findViewById(R.id.accompany_price_detail).getVisibility() == View.VISIBLE;
					findViewById(R.id.accompany_price_detail).setVisibility(visiable ? View.GONE : View.VISIBLE);
					v.setSelected(!visiable);
				}
			});
		}
		
		// The written price fills the trans_written_price template with the cost and trNum. Its
		// detail splits on "|" into HTML line breaks, while the other two blocks split into plain
		// newlines.
		final TransDetailInfo.ServiceTr writtenPrice = transInfo.getServiceTr();
		if(writtenPrice == null || writtenPrice.trCost == null){
			writtenPriceWrap.setVisibility(View.GONE);
		}else {
			bindText(R.id.trans_price, 
					String.format(getString(R.string.trans_written_price), getIntMoneyString(writtenPrice.trCost),writtenPrice.trNum));
			((TextView)findViewById(R.id.written_price_detail)).setText( 
					Html.fromHtml(writtenPrice.trDesc.replaceAll("\\|", "<br/>")));
			writtenPriceWrap.setVisibility(View.VISIBLE);
			findViewById(R.id.service_price_wrap).setVisibility(View.VISIBLE);
			findViewById(R.id.written_price_detail_toggle).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean visiable = findViewById(R.id.written_price_detail).getVisibility() == View.VISIBLE;
					findViewById(R.id.written_price_detail).setVisibility(visiable ? View.GONE : View.VISIBLE);
					v.setSelected(!visiable);
				}
			});
		}
		
		// Same layout as the accompany block. It also reveals the push tab, which updateFriendInfo
		// may hide again.
		final TransDetailInfo.ServiceTo guidePrice = transInfo.getServiceTo();
		if(guidePrice == null || guidePrice.laborCost == null){
			guidePriceWrap.setVisibility(View.GONE);
		}else {
			findViewById(R.id.guide_trans_price_wrap).setVisibility(View.VISIBLE);
			bindText(R.id.guide_trans_price, 
					getIntMoneyString(guidePrice.laborCost) + getString(R.string.order_offline_release_charge_day1));
			if(guidePrice.hasCar()){
				findViewById(R.id.guide_trans_car_price_wrap).setVisibility(View.VISIBLE);
				bindText(R.id.guide_trans_car_price, 
						getIntMoneyString(""+guidePrice.getTotalPrice()) + getString(R.string.order_offline_release_charge_day1));
				
			}else {
				findViewById(R.id.guide_trans_car_price_wrap).setVisibility(View.GONE);
			}
			((TextView)findViewById(R.id.guide_price_detail)).setText(guidePrice.desc.replaceAll("\\|", "\n"));
			guidePriceWrap.setVisibility(View.VISIBLE);
			findViewById(R.id.service_price_wrap).setVisibility(View.VISIBLE);
			htPush.setVisibility(View.VISIBLE);
			findViewById(R.id.guide_price_detail_toggle).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean visiable = findViewById(R.id.guide_price_detail).getVisibility() == View.VISIBLE;
					findViewById(R.id.guide_price_detail).setVisibility(visiable ? View.GONE : View.VISIBLE);
					v.setSelected(!visiable);
				}
			});
		}
		
		// If no block is visible, the whole price area hides. Otherwise the first visible block
		// keeps its toggle, and each later visible block is hidden with its detail already
		// expanded, so one tap reveals them together. Example: accompany and written visible,
		// guide absent. The written block hides, and tapping the accompany toggle shows both the
		// accompany detail and the written block. A single visible block matches no branch and
		// keeps its own toggle.
		if(accompanyPriceWrap.getVisibility() == View.GONE && writtenPriceWrap.getVisibility() == View.GONE &&
				guidePriceWrap.getVisibility() == View.GONE){
			findViewById(R.id.service_price_wrap).setVisibility(View.GONE);
		}else if(accompanyPriceWrap.getVisibility() == View.VISIBLE && writtenPriceWrap.getVisibility() == View.VISIBLE &&
				guidePriceWrap.getVisibility() == View.GONE){
			findViewById(R.id.written_price_detail_toggle).setVisibility(View.GONE);
			writtenPriceWrap.setVisibility(View.GONE);
			findViewById(R.id.written_price_detail).setVisibility(View.VISIBLE);
			// Replaces the listener set earlier, so that the same tap also shows or hides the
			// written block.
			findViewById(R.id.accompany_price_detail_toggle).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean visiable = findViewById(R.id.accompany_price_detail).getVisibility() == View.VISIBLE;
					findViewById(R.id.accompany_price_detail).setVisibility(visiable ? View.GONE : View.VISIBLE);
					writtenPriceWrap.setVisibility(visiable ? View.GONE : View.VISIBLE);
					v.setSelected(!visiable);
				}
			});
		}else if(accompanyPriceWrap.getVisibility() == View.VISIBLE && writtenPriceWrap.getVisibility() == View.GONE &&
				guidePriceWrap.getVisibility() == View.VISIBLE){
			findViewById(R.id.guide_price_detail_toggle).setVisibility(View.GONE);
			guidePriceWrap.setVisibility(View.GONE);
			findViewById(R.id.guide_price_detail).setVisibility(View.VISIBLE);
			// Accompany leads here and reveals the guide block along with its own detail.
			findViewById(R.id.accompany_price_detail_toggle).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean visiable = findViewById(R.id.accompany_price_detail).getVisibility() == View.VISIBLE;
					findViewById(R.id.accompany_price_detail).setVisibility(visiable ? View.GONE : View.VISIBLE);
					guidePriceWrap.setVisibility(visiable ? View.GONE : View.VISIBLE);
					v.setSelected(!visiable);
				}
			});
		}else if(accompanyPriceWrap.getVisibility() == View.GONE && writtenPriceWrap.getVisibility() == View.VISIBLE &&
				guidePriceWrap.getVisibility() == View.VISIBLE){
			findViewById(R.id.guide_price_detail_toggle).setVisibility(View.GONE);
			findViewById(R.id.guide_price_detail).setVisibility(View.VISIBLE);
			guidePriceWrap.setVisibility(View.GONE);
			// With accompany absent, the written toggle leads and reveals the guide block.
			findViewById(R.id.written_price_detail_toggle).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean visiable = findViewById(R.id.written_price_detail).getVisibility() == View.VISIBLE;
					findViewById(R.id.written_price_detail).setVisibility(visiable ? View.GONE : View.VISIBLE);
					guidePriceWrap.setVisibility(visiable ? View.GONE : View.VISIBLE);
					v.setSelected(!visiable);
				}
			});
		}else if(accompanyPriceWrap.getVisibility() == View.VISIBLE && writtenPriceWrap.getVisibility() == View.VISIBLE &&
				guidePriceWrap.getVisibility() == View.VISIBLE){
			findViewById(R.id.written_price_detail_toggle).setVisibility(View.GONE);
			findViewById(R.id.guide_price_detail_toggle).setVisibility(View.GONE);
			findViewById(R.id.written_price_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.guide_price_detail).setVisibility(View.VISIBLE);
			writtenPriceWrap.setVisibility(View.GONE);
			guidePriceWrap.setVisibility(View.GONE);
			// All three visible: the accompany toggle leads and reveals both other blocks at once.
			findViewById(R.id.accompany_price_detail_toggle).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean visiable = findViewById(R.id.accompany_price_detail).getVisibility() == View.VISIBLE;
					findViewById(R.id.accompany_price_detail).setVisibility(visiable ? View.GONE : View.VISIBLE);
					writtenPriceWrap.setVisibility(visiable ? View.GONE : View.VISIBLE);
					guidePriceWrap.setVisibility(visiable ? View.GONE : View.VISIBLE);
					v.setSelected(!visiable);
				}
			});
		}
		
		// Guide profiles (type "7") hide the guide price title.
		if("7".equals(type)){
			findViewById(R.id.guide_price_title).setVisibility(View.GONE);
		}
		
		findViewById(R.id.introduce_wrap).setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(transInfo.getProfile())){
			bindText(R.id.introduce, transInfo.getProfile());
		}else {
			bindText(R.id.introduce, getString(R.string.trans_info_default));
		}
		
		// Each resume entry is followed by a newline, including the last one.
		if(transInfo.authAc != null 
				&& transInfo.authAc.resume != null 
				&& !transInfo.authAc.resume.isEmpty()){
			StringBuffer sb = new StringBuffer();
			for (String str : transInfo.authAc.resume) {
				sb.append(str + "\n");
			}
			bindText(R.id.accompany_work, sb.toString());
			findViewById(R.id.accompany_work_wrap).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.accompany_work_wrap).setVisibility(View.GONE);
		}
		
		if(transInfo.authTr != null 
				&& transInfo.authTr.resume != null 
				&& !transInfo.authTr.resume.isEmpty()){
			StringBuffer sb = new StringBuffer();
			for (String str : transInfo.authTr.resume) {
				sb.append(str + "\n");
			}
			bindText(R.id.written_work, sb.toString());
			findViewById(R.id.written_work_wrap).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.written_work_wrap).setVisibility(View.GONE);
		}
		
		// Notices are joined by newlines with none after the last entry, so three entries become
		// three lines with no trailing break.
		if(transInfo.getServiceNotice() != null && !transInfo.getServiceNotice().isEmpty()){
			StringBuffer sb = new StringBuffer();
			int index = 1;
			int count = transInfo.getServiceNotice().size();
			for (String str : transInfo.getServiceNotice()) {
				if(index < count){
					sb.append(str + "\n");
				}else {
					sb.append(str);
				}
				index ++;
			}
			final TextView serviceTip = (TextView) findViewById(R.id.serivce_tip);
			final ImageButton toggleView = (ImageButton) findViewById(R.id.service_tip_toggle);
			serviceTip.setText(sb.toString());
			// Posted rather than run inline so that getLineCount is read after the text has been
			// laid out; before layout it reports no lines.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					final int initLines = serviceTip.getLineCount();
					Logg.e("initLines: " + initLines);
					// With more than two lines, the text collapses to two. The toggle then
					// switches between two lines and the full line count measured here.
					if(initLines > 2){
						serviceTip.setMaxLines(2);
						toggleView.setVisibility(View.VISIBLE);
						toggleView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								boolean isSelect = toggleView.isSelected();
								if(!isSelect){
									serviceTip.setMaxLines(initLines);
								}else {
									serviceTip.setMaxLines(2);
								}
								toggleView.setSelected(!isSelect);
							}
						});
					}else {
						toggleView.setVisibility(View.GONE);
					}
				}
			}, 0);
			findViewById(R.id.service_tip_wrap).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.service_tip_wrap).setVisibility(View.GONE);
		}
		
		// At most three thumbnails are shown, each 110 dp wide with a 2 dp left margin.
		// removeAllViews keeps a repeated call from stacking duplicates. The "more" link appears
		// when there are three or more photos.
		if(transInfo.getPhotos() != null && !transInfo.getPhotos().isEmpty()){
			LinearLayout imageWrap = (LinearLayout) findViewById(R.id.img_wrap);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(110 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) (2 * getResources().getDisplayMetrics().density);
			imageWrap.removeAllViews();
			int i = 0;
			for (PhotoAblumInfo photo : transInfo.getPhotos()) {
				View imgP = getLayoutInflater().inflate(R.layout.item_image, imageWrap, false);
				ImageView img = (ImageView) imgP.findViewById(R.id.img);
				ImageUtils.get().display(img, photo.pic_thumb_path);
				imageWrap.addView(imgP, lp);
				if(++i >= 3){
					break;
				}
			}
			findViewById(R.id.album_view_more).setVisibility(transInfo.getPhotos().size() >= 3 ? View.VISIBLE : View.GONE);
			findViewById(R.id.album_wrap).setVisibility(View.VISIBLE);
		}
		
		// Same three-thumbnail strip, built from the guide certification's scenery photos.
		if(transInfo.authTo != null 
				&&  transInfo.authTo.sceneryPic != null 
				&&  !transInfo.authTo.sceneryPic.isEmpty()){
			LinearLayout imageWrap = (LinearLayout) findViewById(R.id.scenery_photos);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(110 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) (2 * getResources().getDisplayMetrics().density);
			imageWrap.removeAllViews();
			int i = 0;
			for (PhotoAblumInfo photo : transInfo.authTo.sceneryPic) {
				View imgP = getLayoutInflater().inflate(R.layout.item_image, imageWrap, false);
				ImageView img = (ImageView) imgP.findViewById(R.id.img);
				ImageUtils.get().display(img, photo.pic_thumb_path);
				imageWrap.addView(imgP, lp);
				if(++i >= 3){
					break;
				}
			}
			findViewById(R.id.scenery_photo_more).setVisibility(transInfo.authTo.sceneryPic.size() >= 3 ? View.VISIBLE : View.GONE);
			findViewById(R.id.scenery_photo_wrap).setVisibility(View.VISIBLE);
		}
		
		if(transInfo.authTo != null 
				&& !TextUtils.isEmpty(transInfo.authTo.resume)){
			bindText(R.id.area_intro, transInfo.authTo.resume);
			findViewById(R.id.area_intro_wrap).setVisibility(View.VISIBLE);
		}
		
		if(transInfo.authTo != null 
				&& !TextUtils.isEmpty(transInfo.authTo.provides)){
			FlowLayout flowLayout = (FlowLayout) findViewById(R.id.service_items);
			int paddding = (int) (5 * getResources().getDisplayMetrics().density);
			// provides is a comma-separated list of ids. Each id becomes a padded label showing
			// the display name found by getGuideServiceItemById.
			String[] ids = transInfo.authTo.provides.split(",");
			for (String id : ids) {
				View wrap = getLayoutInflater().inflate(R.layout.label_item, null);
				TextView textview = (TextView) wrap.findViewById(R.id.text);
				textview.setText(SystemConfigManager.get().getGuideServiceItemById(id).getDisplayName(config));
				textview.setPadding(paddding * 2, paddding, paddding * 2, paddding);
				textview.setBackgroundResource(R.drawable.guide_car_bg);
				flowLayout.addView(wrap);
			}
			findViewById(R.id.service_items_wrap).setVisibility(View.VISIBLE);
		}
		
		// Only the first comment is previewed. Its star string is rounded with Math.rint, which
		// rounds halves to even, so "3.5" gives 4 and "2.5" gives 2.
		if(transInfo.getComments() != null && !transInfo.getComments().isEmpty()){
			TransAppraisInfo apprise = transInfo.getComments().get(0);
			bindText(R.id.apprise_name, apprise.getFrom_user_name());
			((MyRatingBar)findViewById(R.id.apprise_ratingbar)).setRating((int)Math.rint(Float.parseFloat(apprise.getStars())));
			ImageUtils.get().display((CircleImageView)findViewById(R.id.apprice_user_icon), apprise.getFromAvatar(), R.drawable.icon_user_defualt);
			bindText(R.id.apprise_time, apprise.getCreate_time());
			bindText(R.id.apprise_content, apprise.getComment());
			findViewById(R.id.apprise_wrap).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id ==R.id.top_left) {
			finish();
		} else if (id ==R.id.delete_friends) {
			if(checkLogined()){
				// The friend is deleted only when the popup's confirm view is tapped, and only if
				// the profile has loaded.
				FriendPopupWindow.showDeleteFridendPop(this, findViewById(android.R.id.content), new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(transInfo != null){
							deleteFriend(transInfo.getUserId());
						}
					}
				});
			}
		} else if (id ==R.id.album_wrap) {
			if(checkLogined() && transInfo != null){
				Intent ablumIntent = new Intent(this, TransMoreAblumActivity.class);
				ablumIntent.putExtra("userId", transInfo.getUserId());
				startActivity(ablumIntent);
			}
		} else if (id ==R.id.scenery_photo_wrap) {
			if(checkLogined() && transInfo != null){
				Intent ablumIntent = new Intent(this, TransMoreAblumActivity.class);
				ablumIntent.putExtra("title", getString(R.string.scenery_photo));
				// Opens the same album screen as above, adding a title and a type "7" extra.
				ablumIntent.putExtra("type", "7");
				ablumIntent.putExtra("userId", transInfo.getUserId());
				startActivity(ablumIntent);
			}
		} else if (id ==R.id.apprise_wrap) {
			if(checkLogined() && transInfo != null){
				Intent appriseIntnet = new Intent(this, TransMoreAppriseActivity.class);
				appriseIntnet.putExtra("userId", transInfo.getUserId());
				appriseIntnet.putExtra("isUser", "0");
				startActivity(appriseIntnet);
			}
		} else if (id ==R.id.ht_trans_info_chat) {
			if(checkLogined() && transInfo != null){
				Intent intent = new Intent(TranslatorInfoActivity.this,
						P2PMessageActivity.class);
				// If a chat screen is already in the task, the screens above it are closed and it
				// is brought to the front.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("account", targetUid);
				intent.putExtra("targetName", transInfo.getFirstname());
				startActivity(intent);
			}
		} else if (id ==R.id.ht_trans_info_push) {
			if(checkLogined()){
				// The popup is told whether a guide price exists, using the same test that showed
				// the guide price block.
				FriendPopupWindow.showSendFridendPop(this, findViewById(android.R.id.content),
						transInfo.getServiceTo() == null || transInfo.getServiceTo().laborCost == null?false : true ,
								new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										int checkId = v.getId();
										if(checkId == R.id.popup_person_interpret){
											//个人翻译
											if(transInfo != null){
												
											}
										}else if(checkId == R.id.popup_together_interpret){
											//共同出行
											if(transInfo != null){
												inviteAccompanyJoin();
											}
										}else if(checkId == R.id.guide_invite){
											//导游
											if(transInfo != null){
												inviteGuideJoin();
											}
										}
									}
								});
			}
		} else if (id ==R.id.ht_trans_info_add) {
			if(checkLogined() && transInfo != null){
				addFriend(transInfo.getUserId());
			}
		} else if (id ==R.id.collect) {
			if(transInfo != null){
				addOrRemoveCollect(!transInfo.isCollect());
			}
		} else if (id ==R.id.share) {
			share();
		} else if (id == R.id.accompany_price_detail 
				|| id == R.id.written_price_detail 
				|| id == R.id.guide_price_detail
				|| id == R.id.serivce_tip
				|| id == R.id.accompany_work
				|| id == R.id.written_work
				|| id == R.id.introduce) {
			// Two-tap detector: mHits keeps the last two tap times, and after the new time is
			// shifted in, the older one must be within 500 ms. Taps at 1000 and 1300 ms pass,
			// since 1000 >= 1300 - 500, and the tapped text opens full-screen.
			System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
	        mHits[mHits.length-1] = SystemClock.uptimeMillis();
	        if (mHits[0] >= (SystemClock.uptimeMillis()-500)) {
	        	Intent scaleIntent = new Intent(this, TextViewActivity.class);
	        	scaleIntent.putExtra("text", ((TextView)findViewById(id)).getText().toString());
	        	startActivityScale(scaleIntent);
			}

		}

	}
	
	/**
	 * Starts the activity with a fade in and fade out instead of the default transition.
	 */
	private void startActivityScale(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Nothing is shared until Glide delivers the avatar bitmap to the target below. Without a
	 * loaded profile, the method returns at once.
	 */
	private void share() {
		if(transInfo == null){
			return;
		}
		Glide.with(this).load(transInfo.getAvatar())
        .asBitmap()
        .into(new SimpleTarget<Bitmap>() {
			@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            Logg.e("图片加载完毕: " + resource);
						if (resource != null) {
							UMImage image = new UMImage(TranslatorInfoActivity.this, resource);// 分享图像
							
							// The title fills trans_share_title with the app name, or the guide
							// label for type "7", joined by "--" to the first name.
							String title = getString(R.string.trans_share_title, getString(R.string.app_name) + "--" + transInfo.getFirstname());
							if("7".equals(type)){
								title = getString(R.string.trans_share_title, getString(R.string.stb_guide) + "--" + transInfo.getFirstname());
							}
							String content = getString(R.string.setting_share_hint2);
							// The shared page address carries the profile's user id as a query
							// parameter.
							String url = "http://h5.app.example/translate/personalData.html?userId=" + transInfo.getUserId();
							// The share panel offers these five targets.
							SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
					                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
					        };
							ShareManager.get(TranslatorInfoActivity.this).share(TranslatorInfoActivity.this, title, content, url, image, displaylist, new UMShareListener() {
								
								@Override
								public void onResult(SHARE_MEDIA arg0) {
									ToastHelper.showMessage(R.string.setting_share_success);
								}
								
								@Override
								public void onError(SHARE_MEDIA arg0, Throwable arg1) {
									ToastHelper.showMessage(R.string.setting_share_failed);
								}
								
								@Override
								public void onCancel(SHARE_MEDIA arg0) {
									ToastHelper.showMessage(R.string.setting_share_canceled);
								}
							});
			}
					}
					});
	}
	
	
	/**
	 * isAdd picks the add or the remove endpoint. The local flag and icon change only when the
	 * server replies with msg "0", so any other reply leaves the previous state.
	 */
	private void addOrRemoveCollect(final boolean isAdd){
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("collectId", transInfo.getUserId());
		ApiRequest.get().sendRequest(isAdd ? "UserCollect/addCollect" : "UserCollect/removeCollect", p, CommonResultRes.class, new ApiResult<CommonResultRes>() {
			
			@Override
			public void onResult(CommonResultRes result) {
				if(result != null && "0".equals(result.getMsg())){
					if(isAdd){
						transInfo.setIsCollect("1");
						ToastHelper.showMessage(R.string.collected);
					}else {
						transInfo.setIsCollect("0");
						ToastHelper.showMessage(R.string.collect_canceled);
					}
					((ImageView)findViewById(R.id.collect)).setImageResource(
							transInfo.isCollect() ? R.drawable.collect_yellow_bold : R.drawable.collect_gray);
				}
			}
		});
	}
	
	/**
	 * Returns false and opens the login screen when userInfo is null or not logged in; callers
	 * then skip their action.
	 */
	private boolean checkLogined(){
		boolean loggedIn;
		if(userInfo == null || !userInfo.isLogin()){
			startActivity(new Intent(this, LoginActivity.class));
			loggedIn = false;
		}else {
			loggedIn = true;
		}
		return loggedIn;
	}
	
	/**
	 * Sends the target's id as inviteId. The dialog closes on any reply, and the success toast
	 * shows only when msg is "0".
	 */
	private void inviteAccompanyJoin(){
		showLoadingDialog();
		RequestParams params = ApiRequest.getBaseRequestParams();
		params.addBodyParameter("inviteId", transInfo.getUserId());
		ApiRequest.get().sendRequest("OfflineOrder/inviteJoin", params, CommonResultRes.class, new ApiResult<CommonResultRes>() {
			
			@Override
			public void onResult(CommonResultRes result) {
				dismissLoadingDialog();
				if(result != null && "0".equals(result.getMsg())){
					ToastHelper.showMessage(R.string.tencent_chat_invite_keep_translate_suc);
				}
			}
		});
	}
	
	/**
	 * Opens the guide order form, passing the whole profile object as the "tag" extra.
	 */
	private void inviteGuideJoin(){
		Intent intent = new Intent(this, OrderGuideReleaseActivity.class);
		intent.putExtra("tag", transInfo);
		startActivity(intent);
	}
	
	/**
	 * On success a toast is shown and this page finishes. A failure or an exception only shows the
	 * failure toast.
	 */
	private void deleteFriend(String uid) {
		NIMClient.getService(FriendService.class).deleteFriend(uid)
		.setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ToastHelper.showMessage(R.string.friends_delete_success);
               finish();
            }

            @Override
            public void onFailed(int code) {
                ToastHelper.showMessage(R.string.friends_delete_failed);
            }

            @Override
            public void onException(Throwable exception) {
                ToastHelper.showMessage(R.string.friends_delete_failed);
            }
        });
    }
	
	private void updateFriendInfo() {
        // Friend status comes from the SDK's own check. A friend gets the delete entry instead of
        // the add tab.
        boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(targetUid);
        if (isMyFriend) {
        	htAdd.setVisibility(View.GONE);
			findViewById(R.id.delete_friends).setVisibility(View.VISIBLE);
		}else {
			htAdd.setVisibility(View.VISIBLE);
		}
        
        // On one's own profile, push, add and chat are all hidden. This overrides both the branch
        // above and the push tab shown by updateTransInfo.
        if(targetUid.equals(getUserInfo().getUid())){
        	htPush.setVisibility(View.GONE);
            htAdd.setVisibility(View.GONE);
            htChat.setVisibility(View.GONE);
        }else {
        	htChat.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Goes through onAddFriendByVerify, which sends a verification request rather than a direct
	 * add.
	 */
	private void addFriend(String uid) {
            onAddFriendByVerify(uid);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	protected void initView() {
		htChat = (HomeTab) findViewById(R.id.ht_trans_info_chat);
		htPush = (HomeTab) findViewById(R.id.ht_trans_info_push);
		htAdd  = (HomeTab) findViewById(R.id.ht_trans_info_add);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}

	/**
	 * addDirectly chooses between a direct add and a verification request, and the success toast
	 * follows the same choice. With no network connection, only the error toast is shown and
	 * nothing is sent.
	 */
	private void doAddFriend(String msg, boolean addDirectly,String uid) {
        if (!S2BUtils.isNetworkConnected(this)) {
            ToastHelper.showMessage(R.string.network_error);

        } else {
            VerifyType type = null;
            if (addDirectly) {
                type = VerifyType.DIRECT_ADD;
            } else {
                type = VerifyType.VERIFY_REQUEST;
            }
            showLoadingDialog();
            final VerifyType verifyType = type;
            NIMClient.getService(FriendService.class).addFriend(new AddFriendData(uid, type, msg)).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    dismissLoadingDialog();
                    if (VerifyType.DIRECT_ADD == verifyType) {
	                        ToastHelper.showMessage(R.string.add_friend_success);
                    	} else {
	                        ToastHelper.showMessage(R.string.friends_friendinfo_send_success);
                    	}
                }

                @Override
                public void onFailed(int code) {
                    dismissLoadingDialog();
                    // Code 408 gets the network-error toast. Any other code is shown in the toast
                    // as a raw number.
                    if (code == 408) {
	                        ToastHelper.showMessage(R.string.network_error);
                    	} else {
	                        ToastHelper.showMessage("on failed:" + code);
                    	}
                }

                @Override
                public void onException(Throwable exception) {
                    // An exception only closes the dialog, with no message.
                    dismissLoadingDialog();
                }
            });
        }
    }
	
	private void onAddFriendByVerify(String uid) {
        doAddFriend(null, false, uid);
    }
	
	/**
	 * Tap times for the two-tap detector in onClick. The array length of two sets how many taps
	 * must fall inside the 500 ms window.
	 */
	private long[] mHits = new long[2];
	
}
