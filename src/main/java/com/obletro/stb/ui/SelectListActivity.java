/*
 * Shows a letter-indexed list of either countries or languages, chosen by the "tag" intent extra,
 * and hands the tapped entry back to the caller as a "tag" extra with RESULT_OK. initData copies
 * entries from SystemConfigManager, optionally narrowed to the ids in "filterList".
 * initCountryList or initLanguageList then sorts the list, puts a "#" entry for the located
 * country (or its language) on top and fills alphaIndexer with each section's first position. The
 * adapter draws a section header wherever an item's key differs from the previous item's key, and
 * the AlphaView side bar jumps the list through OnAlphaChanged.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.list.AlphaView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 国家、语言选择
 */
public class SelectListActivity<T> extends BaseActivity<T> implements AlphaView.OnAlphaChangedListener{

	private List<LanguageInfo> langList;
	private List<CountryInfo> countryList;
	private HeadNavigation head;
	private ListAdapter adapter;
	/**
	 * Country name from LocationManager, set only when non-empty; it is looked up by name to build
	 * the "#" entry at the top.
	 */
	private String currentCountry;
	/** 新的字母标志 */
	private AlphaView alphaView;
	/** 当前字母提示显示框 */
	private TextView overlay;
	/**
	 * Hides the letter overlay; posted on mHandler and cancelled or reposted by OnAlphaChanged.
	 */
	private OverlayThread overlayThread;
	
	/**
	 * Section key to list position of the first item with that key, e.g. keys A, A, B give A→0 and
	 * B→2; read by OnAlphaChanged.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private ListView listView;
	/**
	 * Header text shown instead of "#" for the located entry's section.
	 */
	private String topStr;
	/**
	 * "country" or "language"; the adapter shows nothing for any other value or when the extra is
	 * missing.
	 */
	private String tag;
	/**
	 * When true, country rows also show "+" followed by the country code.
	 */
	private boolean showCountryCode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_list);
		// initView must run before initData, because the list setup methods use head and call
		// notifyDataSetChanged on the adapter created there.
		initView();
		initEvent();
		initData();
	}
	
	private void initEvent(){
		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void initData() {
		
		langList = new ArrayList<LanguageInfo>();
		countryList = new ArrayList<CountryInfo>();
		
		String locationCountry = LocationManager.get().getCounty();
		if(!TextUtils.isEmpty(locationCountry)){
			currentCountry = locationCountry;
		}
		
		Intent intent = getIntent();
		showCountryCode = intent.getBooleanExtra("showCountryCode" , false);
		String title = intent.getStringExtra("title");
		head.getCenterText().setText(title);
		if(intent != null && intent.hasExtra("tag")){
			tag = intent.getStringExtra("tag");
			//服务国家地区
			if("country".equals(tag)){
				topStr = getString(R.string.locating_state);
				List<CountryInfo> allCountryList = SystemConfigManager.get().getAllCountryList();
				// Ids are matched in filterList order, and an id with no match is skipped; the
				// break keeps only the first config entry per id, though a repeated id adds it
				// again. The sort in initCountryList then replaces this order.
				ArrayList<String> filters = getIntent().getStringArrayListExtra("filterList");
				if(filters != null && !filters.isEmpty()){
					for (String id : filters) {
						for(CountryInfo item : allCountryList){
							if(id.equals(item.country_id)){
								countryList.add(item);
								break;
							}
						}
					}
				}else{
					// No filter or an empty one means every configured country is listed.
					countryList.addAll(allCountryList);
				}
				initCountryList();
			//语言
			}else if("language".equals(tag)){
				// The header for the located language section is a fixed string built from
				// resources, unlike the country case.
				topStr = getString(R.string.location) + "(" + getString(R.string.country_china) +")";
				List<LanguageInfo> allLangList = SystemConfigManager.get().getAllLanguageList();
				ArrayList<String> filters = getIntent().getStringArrayListExtra("filterList");
				if(filters != null && !filters.isEmpty()){
					for (String id : filters) {
						for(LanguageInfo item : allLangList){
							if(id.equals(item.language_id)){
								langList.add(item);
								break;
							}
						}
					}
				}else{
					langList.addAll(allLangList);
				}
				initLanguageList();
			}
		}
		
	}
	
	private void initLanguageList(){
		// The sort key depends on S2BUtils.isChinese(config): first_cn in Chinese mode, otherwise
		// the whole English name upper-cased. Collections.sort is stable, so equal keys keep their
		// config order.
		Collections.sort(langList, new Comparator<LanguageInfo>() {

			@Override
			public int compare(LanguageInfo lhs, LanguageInfo rhs) {
				return S2BUtils.isChinese(config) ? lhs.first_cn.compareTo(rhs.first_cn) : lhs.language_name_en.toUpperCase().compareTo(rhs.language_name_en.toUpperCase());
			}
		});
		// The located language is added only when the country name resolves to a country and that
		// country's language_id resolves to a language.
		LanguageInfo  langInfo = null;
		//获取定位中的国家
		if(currentCountry != null){
			CountryInfo countryByName = SystemConfigManager.get().getCountryByName(currentCountry);
			if(countryByName != null){
				langInfo = SystemConfigManager.get().getLanguageById(countryByName.language_id);
			}
		}
		if(langInfo != null){
			LanguageInfo newEntry = new LanguageInfo();
			newEntry.first_cn = "#";
			newEntry.language_id = langInfo.language_id;
			newEntry.language_name_cn = langInfo.language_name_cn;
			newEntry.language_name_en = langInfo.language_name_en ;
			// Inserted after sorting so it stays at index 0; the same language also stays at its
			// sorted place, so it appears twice. Its first_cn "#" is its section key in Chinese
			// mode.
			langList.add(0, newEntry);
		}
		// Each item's key is compared with the previous item's key, and the first item is compared
		// with " ", so only the start of each run is recorded. If a key shows up again later, put
		// overwrites it with the later position.
		for(int i=0; i < langList.size();i++){
			if(S2BUtils.isChinese(config)){
				String currentAlpha = langList.get(i).first_cn;  
			    String previewAlpha = " "; 
			    if (i - 1 >= 0) { 
			    	previewAlpha = langList.get(i - 1).first_cn;  
			    }
			    if (!previewAlpha.equals(currentAlpha)) {  
			    	alphaIndexer.put(currentAlpha, i);  
			    }  
			}else{
				String currentAlpha =langList.get(i).language_name_en.toUpperCase().substring(0, 1);
				Logg.e("currentAlpha: " + currentAlpha);
				 String previewAlpha = " ";  
				    if (i - 1 >= 0) { 
				    	previewAlpha = langList.get(i - 1).language_name_en.toUpperCase().substring(0, 1);  
				    }  
				    if (!previewAlpha.equals(currentAlpha)) {  
				    	alphaIndexer.put(currentAlpha, i);  
				    }  
			}
		}
		// The adapter was attached in initView while the list was empty, so it must be told to
		// redraw now that the list is filled.
		adapter.notifyDataSetChanged();
	}
	
	private void initCountryList(){
		Collections.sort(countryList, new Comparator<CountryInfo>() {

			@Override
			public int compare(CountryInfo lhs, CountryInfo rhs) {
				// Outside Chinese mode only the first character of the English name is compared,
				// without upper-casing. Countries sharing that character keep their config order
				// because the sort is stable.
				return S2BUtils.isChinese(config) ? lhs.first_cn.compareTo(rhs.first_cn) : lhs.country_name_en.substring(0, 1).compareTo(rhs.country_name_en.substring(0, 1));
			}
		});
		CountryInfo countryByName = null;
		if(currentCountry != null){
			countryByName = SystemConfigManager.get().getCountryByName(currentCountry);
		}
		if(countryByName != null){
			CountryInfo newEntry = new CountryInfo();
			newEntry.first_cn = "#";
			newEntry.country_id = countryByName.country_id;
			newEntry.country_code = countryByName.country_code;
			newEntry.country_name_cn = countryByName.country_name_cn;
			newEntry.country_name_en = countryByName.country_name_en ;
			newEntry.language_id = countryByName.language_id;
			// A copy with first_cn "#" goes to index 0 after sorting; the original country also
			// stays in its sorted place.
			countryList.add(0, newEntry);
		}
		// Same run-start indexing as in initLanguageList. Here the English key is the first
		// character as stored, while getView upper-cases it when deciding where headers go.
		for(int i=0; i < countryList.size();i++){
			if(S2BUtils.isChinese(config)){
				String currentAlpha = countryList.get(i).first_cn;
				String   previewAlpha = " ";  
				    if (i - 1 >= 0) { 
				    	previewAlpha = countryList.get(i - 1).first_cn;  
				    }  
				    if (!previewAlpha.equals(currentAlpha)) {  
				    	alphaIndexer.put(currentAlpha, i);  
				    }  
			}else{
				String currentAlpha = countryList.get(i).country_name_en.substring(0,1);
				 String previewAlpha = " ";  
				    if (i - 1 >= 0) { 
				    	previewAlpha = countryList.get(i - 1).country_name_en.substring(0, 1);  
				    }  
				    if (!previewAlpha.equals(currentAlpha)) {  
				    	alphaIndexer.put(currentAlpha, i);  
				    }  
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_title);
		head.getBackImg().setImageResource(R.drawable.back_white);
		overlay = (TextView) findViewById(R.id.overlay);
		listView = (ListView) findViewById(R.id.list_view);
		alphaView = (AlphaView) findViewById(R.id.alphaView);
		// Side bar letter changes arrive in OnAlphaChanged.
		alphaView.setOnAlphaChangedListener(this);
		overlayThread = new OverlayThread();
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> mes) {

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> mes) {

	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void OnAlphaChanged(String s, int index) {
		// Blank letters are ignored entirely.
		if (s != null && s.trim().length() > 0) {  
            overlay.setText(s);  
            overlay.setVisibility(View.VISIBLE);  
            // Cancelling the pending hide before reposting restarts the 500 ms timer, so the
            // overlay stays up while the user keeps dragging across letters.
            mHandler.removeCallbacks(overlayThread);  
            // 500毫秒后隐藏字母提示框
            mHandler.postDelayed(overlayThread, 500);  
            // A letter with no section in the current list only shows the overlay and does not
            // scroll the list.
            if (alphaIndexer.get(s) != null) {
            	int position = alphaIndexer.get(s);
            	listView.setSelection(position);  
            }  
        }  
		
	}
	
	 /**
	  * Reads langList or countryList directly, picking one by tag, so it must be notified after
	  * those lists change.
	  */
	 private class ListAdapter extends BaseAdapter{

		 private LayoutInflater inflater;
		 
		 public ListAdapter(){
			 inflater = LayoutInflater.from(SelectListActivity.this);
		 }
		 
		@Override
		public int getCount() {
			if("language".equals(tag)){
				return langList.size();
			}else if("country".equals(tag)){
				return countryList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entry; click handlers capture the entry from the list
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled, so every view property set below must be set in both branches, or
			// an old row's state would leak into a new item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String text = "";
			String currentAlpha = "";
			String previewAlpha = "";
			if("language".equals(tag)){
				final LanguageInfo item = langList.get(position);
				text = item.getName(config);
				
				
				if(S2BUtils.isChinese(config)){
					currentAlpha = item.first_cn;
				}else{
					currentAlpha = item.language_name_en.toUpperCase().substring(0, 1);
				}
				
				// Rows whose key is "#" (the located entry) are drawn orange; every other row is
				// reset to gray, because the row may be recycled.
				if("#".equals(currentAlpha)){
					holder.text.setTextColor(getResources().getColor(R.color.orange));
				}else{
					holder.text.setTextColor(Color.parseColor("#ff595c61"));
				}
				
				
				// The previous key is computed exactly as in initLanguageList, so headers appear
				// at the same positions that alphaIndexer points to.
				if(S2BUtils.isChinese(config)){
					if (position - 1 >= 0) {
						previewAlpha = langList.get(position - 1).first_cn;
					}else{
						previewAlpha = " ";
					}
				}else{
					if (position - 1 >= 0) {
						previewAlpha = langList.get(position - 1).language_name_en.toUpperCase().substring(0, 1);
					}else{
						previewAlpha = " ";
					}
				}
				 
				// The listener is replaced on each bind so a recycled row returns the item now
				// shown, not the one it was created for.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("tag", item);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				
			}else if("country".equals(tag)){
				final CountryInfo item = countryList.get(position);
				text = item.getName(config);
				if(S2BUtils.isChinese(config)){
					currentAlpha = item.first_cn;
				}else{
					currentAlpha = item.country_name_en.toUpperCase().substring(0, 1);
				}
				
				if("#".equals(currentAlpha)){
					holder.text.setTextColor(getResources().getColor(R.color.orange));
				}else{
					holder.text.setTextColor(Color.parseColor("#ff595c61"));
				}
				
				// The code view is hidden explicitly in the else branch so a recycled row never
				// keeps a stale code.
				if(showCountryCode){
					holder.code.setVisibility(View.VISIBLE);
					holder.code.setText("+"+item.country_code);
				}else{
					holder.code.setVisibility(View.GONE);
				}
				
				if(S2BUtils.isChinese(config)){
					if (position - 1 >= 0) {
						previewAlpha = countryList.get(position - 1).first_cn;
					}else{
						previewAlpha = " ";
					}
				}else{
					if (position - 1 >= 0) {
						previewAlpha = countryList.get(position - 1).country_name_en.toUpperCase().substring(0, 1);
					}else{
						previewAlpha = " ";
					}
				}
				 
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("tag", item);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
			holder.text.setText(text);
			// A header is shown only on the first row of a run of equal keys. For the "#" row the
			// header text becomes topStr instead of "#".
			if (!previewAlpha.equals(currentAlpha)) {
				holder.alphaTxt.setVisibility(View.VISIBLE);
				if("#".equals(currentAlpha)){
					currentAlpha = topStr;
				}else{
					// Non-"#" header rows are set to gray again, the same color already chosen
					// above.
					holder.text.setTextColor(Color.parseColor("#ff595c61"));
				}
				holder.alphaTxt.setText(currentAlpha);
			} else {
				holder.alphaTxt.setVisibility(View.GONE);
			}
			return convertView;
		}
	 }
	 
	 /**
	  * Caches the three row views in the row's tag so getView skips findViewById on recycled rows.
	  */
	 private final class ViewHolder {
			/** 字母 */
			TextView alphaTxt;
			/** 国家代码 */
			TextView code;
			/** 选项名 */
			TextView text;
			public ViewHolder(View v) {
				alphaTxt = (TextView) v.findViewById(R.id.alpha_text);
				code = (TextView) v.findViewById(R.id.code);
				text = (TextView) v.findViewById(R.id.text);
			}
		}
}
