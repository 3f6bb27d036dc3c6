/*
 * A full-screen popup that inflates one layout holding nine picker views, makes visible the one
 * matching the tag passed to the constructor, and relays that picker's result. Each picker reports
 * OK and Cancel to this window through OnPickerChangeListener. The window then dismisses itself
 * and routes by tag: domain and car tags go to DomainPopWindowChangeListener with the raw object
 * and also get cancel callbacks, while every other tag goes to PopWindowChangeListener with the
 * value cast to String and gets no cancel callback. The setters forward lists, values and titles
 * to the matching picker, and the position is only stored for the caller.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obletro.stb.R;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.CarItem;

import java.util.List;

public class PickerPopwindow extends PopupWindow implements
		OnPickerChangeListener {
	/**
	 * Tag values select which picker is made visible and which listener receives the result; a
	 * value outside 3..11 makes none of them visible here, leaving each at its layout visibility.
	 */
	public static final int SEX_POPWINDOW = 3;
	public static final int MAJOR_POPWINDOW = 4;
	public static final int DOMAIN_POPWINDOW = 5;
	public static final int DAY_POPWINDOW = 6;
	public static final int TIME_POPWINDOW = 7;
	public static final int SELECT_CAR_POPWINDOW = 8;
	public static final int DATE_POPWINDOW = 9;
	public static final int SCOLLER_POPWINDOW = 10;
	public static final int DATE_TIME_POPWINDOW = 11;
	private DomainPicker domainPicker;
	private MajorPicker majorPicker;
	private SexPicker sexPicker;
	private DayPicker dayPicker;
	private TimePicker timePicker;
	private DatePicker datePicker;
	private DateTimePicker dateTimePicker;
	private ScollerPicker scollerPicker;
	private CarPicker carPicker;

	/**
	 * Receives String results for every tag except domain and car.
	 */
	private PopWindowChangeListener listener;
	/**
	 * Used only for domain and car tags; gets the unconverted picker object and cancel
	 * notifications.
	 */
	private DomainPopWindowChangeListener domainListener;
	private Context context;
	private int tag;
	/**
	 * Caller-owned slot; the window never reads it itself.
	 */
	private int position;

	/**
	 * The whole view tree is built here, so the setters below work right after construction.
	 */
	public PickerPopwindow(Context context, int tag) {
		super(context);
		this.context = context;
		this.tag = tag;
		initPop();
	}

	/**
	 * initView must run first because the visibility branch dereferences the picker fields it
	 * assigns.
	 */
	private void initPop() {
		initView();
		setFocusable(true);
		setAnimationStyle(R.style.AnimPopwin);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Together with setOutsideTouchable, a non-null background lets a touch outside the
		// content dismiss the window.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		// Exactly one branch matches a known tag, e.g. tag 8 shows only the car picker.
		if (getTag() == SEX_POPWINDOW) {
			sexPicker.setVisibility(View.VISIBLE);
		} else if (getTag() == MAJOR_POPWINDOW) {
			majorPicker.setVisibility(View.VISIBLE);
		} else if (getTag() == DOMAIN_POPWINDOW) {
			domainPicker.setVisibility(View.VISIBLE);
		} else if (getTag() == DAY_POPWINDOW) {
			dayPicker.setVisibility(View.VISIBLE);
		} else if (getTag() == TIME_POPWINDOW) {
			timePicker.setVisibility(View.VISIBLE);
		} else if (getTag() == SELECT_CAR_POPWINDOW) {
			carPicker.setVisibility(View.VISIBLE);
		} else if (getTag() == DATE_POPWINDOW) {
			datePicker.setVisibility(View.VISIBLE);
		} else if (getTag() == SCOLLER_POPWINDOW) {
			scollerPicker.setVisibility(View.VISIBLE);
		} else if (getTag() == DATE_TIME_POPWINDOW) {
			dateTimePicker.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_picker, null);
		setContentView(view);
		sexPicker = (SexPicker) view.findViewById(R.id.sex_picker);
		majorPicker = (MajorPicker) view.findViewById(R.id.major_picker);
		domainPicker = (DomainPicker) view.findViewById(R.id.domain_picker);
		dayPicker = (DayPicker) view.findViewById(R.id.day_picker);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		scollerPicker = (ScollerPicker) view.findViewById(R.id.scoller_picker);
		carPicker = (CarPicker) view.findViewById(R.id.car_picker);
		dateTimePicker = (DateTimePicker) view.findViewById(R.id.date_time_picker);
		// Every picker reports back to this window, which dismisses and then routes the result by
		// tag.
		sexPicker.setListener(this);
		majorPicker.setListener(this);
		domainPicker.setListener(this);
		dayPicker.setListener(this);
		timePicker.setListener(this);
		carPicker.setListener(this);
		datePicker.setListener(this);
		scollerPicker.setListener(this);
		dateTimePicker.setListener(this);
	}

	public void setOnPopWindowChangeListener(PopWindowChangeListener listener) {
		this.listener = listener;
	}

	public void setOnDomainPopWindowChangeListener(
			DomainPopWindowChangeListener domainListener) {
		this.domainListener = domainListener;
	}

	public int getTag() {
		return tag;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * The null checks skip forwarding if the layout did not provide that picker.
	 */
	public void setMajorValue(String value) {
		if (majorPicker != null) {
			majorPicker.setValue(value);
		}
	}

	public void setDomainValue(String value) {
		if (domainPicker != null) {
			domainPicker.setValue(value);
		}
	}

	public void setDomainList(List<AreaInfo> list) {
		if (domainPicker != null) {
			domainPicker.setList(list);
		}
	}

	public void setCarList(List<CarItem> list) {
		if (carPicker != null) {
			carPicker.setList(list);
		}
	}

	public void setDayList(List<Integer> list) {
		if (dayPicker != null) {
			dayPicker.setList(list);
		}
	}

	public void setScollerList(List<String> list) {
		if (scollerPicker != null) {
			scollerPicker.setList(list);
		}
	}

	public void setScollerTitle(String title) {
		if (scollerPicker != null) {
			scollerPicker.setTitle(title);
		}
	}
	
	public void setRote(boolean rote) {
		if (scollerPicker != null) {
			scollerPicker.setRote(rote);
		}
	}

	/**
	 * Returns null when no date picker was found in the layout.
	 */
	public String getSecTime(){
		if (datePicker != null) {
			return datePicker.getSecTime();
		}
		return null;
	}

	/**
	 * Callback for domain and car windows, covering both confirm and cancel.
	 */
	public interface DomainPopWindowChangeListener {
		void OnSure(Object obj);

		void OnCancel();
	}

	/**
	 * Callback for all other tags; confirmation only.
	 */
	public interface PopWindowChangeListener {
		void OnSure(String str);
	}

	/**
	 * Dismisses first, then notifies; tags other than domain and car close silently.
	 */
	@Override
	public void OnPickerCancel() {
		this.dismiss();
		if (getTag() == DOMAIN_POPWINDOW || getTag() == SELECT_CAR_POPWINDOW) {
			if (domainListener != null) {
				domainListener.OnCancel();
			}
		}
	}

	/**
	 * For tags other than domain and car, obj is cast to String, so those pickers must pass a
	 * String (ScollerPicker passes ""+item) or the cast throws ClassCastException.
	 */
	@Override
	public void OnPickerOk(Object obj) {
		this.dismiss();
		if (getTag() == DOMAIN_POPWINDOW || getTag() == SELECT_CAR_POPWINDOW) {
			if (domainListener != null) {
				domainListener.OnSure(obj);
			}
		} else {
			if (listener != null) {
				listener.OnSure((String) obj);
			}
		}
	}

}
