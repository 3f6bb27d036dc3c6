/*
 * Edits one profile item in one of three modes chosen by the "tag_tags" extra: picking domain
 * areas, picking tour service items, or entering text limited to a set number of characters.
 * initData reads the extras, and initView finds the views, calls updateData to build the chips,
 * then calls updateInfo to choose the visible layout and set up the counter and length filter.
 * Each chip toggles its entry in selectAreasList or selectTourProvidesList, which start from the
 * eduInfo specialty ids and from id lists in the intent. The save button returns the chosen values
 * to the caller through setResult with RESULT_OK.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.TourProvidesInfo;
import com.obletro.stb.entity.UserEduInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.UserInfoChangeRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.UpdateInfoServer;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.FlowLayout;
import com.obletro.stb.view.HeadNavigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 教育经历修改（专业领域，工作经验，教育经历）
 */
public class UserInfoEduChangeActivity<T> extends BaseActivity<T> {

	private String title;
	private String text;
	/**
	 * "tag_domain_tags" selects the area chips and "tourPrivides" the tour item chips; any other
	 * value, or null, gives the text field.
	 */
	private String tags;
	private String hint;
	/**
	 * Maximum text length; it sets both the LengthFilter and the denominator of the counter.
	 */
	private int num;
	private boolean isReturn;

	private HeadNavigation head;
	private EditText etText;
	private TextView tvNum;
	private UpdateInfoServer server;
	private FrameLayout layoutEdu;
	private LinearLayout layoutDomainTags;
	private TextView tvHint;
	/**
	 * Read from the "tag_type" extra; its specialty ids preselect chips in both chip modes.
	 */
	private UserEduInfo eduInfo;
	private FlowLayout flowLayout;
	private UserInfo userInfo;
	
	/**
	 * Areas currently selected, in the order they were added; this is what save returns in area
	 * mode.
	 */
	private List<AreaInfo> selectAreasList = new ArrayList<>();
	private List<TourProvidesInfo> selectTourProvidesList = new ArrayList<>();
	/**
	 * Complete lists from SystemConfigManager, cleared and refilled by updateData before the chips
	 * are built.
	 */
	private List<TourProvidesInfo> tourProvidesList = new ArrayList<>();
	private List<AreaInfo> areas = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_setting_edu);

		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		head.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type of the "tag" extra depends on the mode: a UserInfoChangeRes holding the
				// selected areas, the selected tour list cast to Serializable, or the text as a
				// String. The caller must read it back as the matching type.
				Intent data = new Intent();
				if ("tag_domain_tags".equals(tags)) {
					UserInfoChangeRes res = new UserInfoChangeRes();
					for (AreaInfo item : selectAreasList) {
						res.getAreaRes().add(item);
					}
					data.putExtra("tag", res);
				} else if ("tourPrivides".equals(tags)) {
					data.putExtra("tag", (Serializable) selectTourProvidesList);
				} else {
					data.putExtra("tag", etText.getText().toString());
				}

				setResult(RESULT_OK, data);
				finish();
			}
		});

		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etText.addTextChangedListener(new TextWatcherAdpter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The LengthFilter caps the text at num, so the counter never goes above num/num.
				tvNum.setText(s.length() + "/" + num);
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("tag")) {
			title = intent.getStringExtra("tag");
			text = intent.getStringExtra("tag_text");
			hint = intent.getStringExtra("tag_hint");
			tags = intent.getStringExtra("tag_tags");
			eduInfo = (UserEduInfo) intent.getSerializableExtra("tag_type");
			// Falls back to 20 when the extra is absent.
			num = intent.getIntExtra("tag_text_num", 20);
			isReturn = intent.getBooleanExtra("tag_result", false);
		}
		userInfo = getUserInfo();
		server = new UpdateInfoServer(this, requestQueue);
	}
	
	private void updateData() {
		if ("tag_domain_tags".equals(tags)) {
			// The orderType extra chooses which area set SystemConfigManager returns.
			String orderType = getIntent().getStringExtra("orderType");
			areas.clear();
			Set<AreaInfo> datas = SystemConfigManager.get().getAreaSetBy(orderType);
			areas.addAll(datas);
			updateAreaLayout();
		} else if ("tourPrivides".equals(tags)) {
			tourProvidesList.clear();
			List<TourProvidesInfo> datas = SystemConfigManager.get().getAllTourProvidesListList();
			tourProvidesList.addAll(datas);
			updateTourPrividesLayout();
		}
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_info_change);
		head.getCenterText().setText(title);
		head.getRightText().setText(R.string.user_info_save);
		head.getBackImg().setImageResource(R.drawable.back_white);
		layoutEdu = (FrameLayout) findViewById(R.id.fl_user_edu);
		layoutDomainTags = (LinearLayout) findViewById(R.id.ll_user_domian);
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		etText = (EditText) findViewById(R.id.et_change);
		tvNum = (TextView) findViewById(R.id.tv_text_num);
		tvHint = (TextView) findViewById(R.id.tv_domian_hint);
		// updateData builds the chips before updateInfo decides which layout is visible.
		updateData();
		updateInfo();
	}

	private void updateAreaLayout() {
		for (int i = 0; i < areas.size(); i++) {
			final AreaInfo entry = areas.get(i);
			if (entry != null) {
				// Inflated without attaching to flowLayout; addView at the end attaches it after
				// the label and listener are set.
				View view = LayoutInflater.from(UserInfoEduChangeActivity.this).inflate(R.layout.label_item, flowLayout, false);
				final TextView textview = (TextView) view.findViewById(R.id.text);
				// Labels use the Chinese name when S2BUtils.isChinese accepts the current
				// configuration, otherwise the English name.
				if (S2BUtils.isChinese(getResources().getConfiguration())) {
					textview.setText(entry.cn);
				} else {
					textview.setText(entry.en);
				}
				
				// An entry whose id is in the specialty list starts selected and is added once,
				// since each entry is visited once.
				if (eduInfo != null && eduInfo.getuSpecialty() != null) {
					boolean isSelect = eduInfo.getuSpecialty().contains(entry.id);
					textview.setSelected(isSelect);
					if (isSelect) {
						selectAreasList.add(entry);
					}
				}
				
				// Ids in "selectDomains" also select the chip; the contains check stops an entry
				// already added from the specialty list being added twice.
				List<String> selectDomains = getIntent().getStringArrayListExtra("selectDomains");
				if (selectDomains != null && !selectDomains.isEmpty()) {
					for (String id : selectDomains) {
						if (entry.id.equals(id) && !selectAreasList.contains(entry)) {
							selectAreasList.add(entry);
							textview.setSelected(true);
						}
					}
				}
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping toggles both the list entry and the chip's selected state, so
						// the list always mirrors what is highlighted; contains and remove rely on
						// AreaInfo.equals.
						if (selectAreasList.contains(entry)) {
							selectAreasList.remove(entry);
							textview.setSelected(false);
						} else {
							selectAreasList.add(entry);
							textview.setSelected(true);
						}
					}
				});
				
				flowLayout.addView(view);
			}
		}

	}
	
	/**
	 * Builds the same chips for tour items; preselection uses the same specialty ids plus the
	 * "selectProvides" extra.
	 */
	private void updateTourPrividesLayout() {
		for (int i = 0; i < tourProvidesList.size(); i++) {
			final TourProvidesInfo entry = tourProvidesList.get(i);
			if (entry != null) {
				View view = LayoutInflater.from(UserInfoEduChangeActivity.this).inflate(R.layout.label_item, flowLayout, false);
				final TextView textview = (TextView) view.findViewById(R.id.text);
				if (S2BUtils.isChinese(getResources().getConfiguration())) {
					textview.setText(entry.cn);
				} else {
					textview.setText(entry.en);
				}
				
				if (eduInfo != null && eduInfo.getuSpecialty() != null) {
					boolean isSelect = eduInfo.getuSpecialty().contains(entry.id);
					textview.setSelected(isSelect);
					if (isSelect) {
						selectTourProvidesList.add(entry);
					}
				}
				
				List<String> selectDomains = getIntent().getStringArrayListExtra("selectProvides");
				if (selectDomains != null && !selectDomains.isEmpty()) {
					for (String id : selectDomains) {
						if (entry.id.equals(id) && !selectTourProvidesList.contains(entry)) {
							selectTourProvidesList.add(entry);
							textview.setSelected(true);
						}
					}
				}
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectTourProvidesList.contains(entry)) {
							selectTourProvidesList.remove(entry);
							textview.setSelected(false);
						} else {
							selectTourProvidesList.add(entry);
							textview.setSelected(true);
						}
					}
				});
				
				flowLayout.addView(view);
			}
		}

	}

	private void updateInfo() {
		// Both chip modes show the tag layout and hide the text field, differing only in the hint
		// string.
		if ("tag_domain_tags".equals(tags)) {
			layoutDomainTags.setVisibility(View.VISIBLE);
			layoutEdu.setVisibility(View.GONE);
			tvHint.setText(R.string.domain_title_hint);
		} else if ("tourPrivides".equals(tags)) {
			layoutDomainTags.setVisibility(View.VISIBLE);
			layoutEdu.setVisibility(View.GONE);
			tvHint.setText(R.string.guide_service_items_title);
		} else {
			layoutDomainTags.setVisibility(View.GONE);
			layoutEdu.setVisibility(View.VISIBLE);
		}
		
		// The text watcher is not attached yet, because initEvent runs after initView, so the
		// counter is set here. Math.min mirrors the truncation, e.g. a 25-character text with num
		// 20 shows 20/20.
		if (TextUtils.isEmpty(text)) {
			tvNum.setText("0" + "/" + num);
		} else {
			tvNum.setText(Math.min(text.length(), num) + "/" + num);
		}
		
		// The filter is set before setText, so an initial value longer than num is cut to num
		// characters.
		etText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num) });
		etText.setHint(hint);
		etText.setText(text);
	}

	/**
	 * Nothing is requested from here, so responses are ignored.
	 */
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {

	}

	/**
	 * Errors are ignored as well; the screen stays open.
	 */
	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {

	}

}
