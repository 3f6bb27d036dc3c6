/*
 * Full-screen overlay shown while voice is recorded, running two timers in turn. A Chronometer
 * counts up from show(), and once chronometerTime seconds have passed, its tick handler hides it
 * and starts the Anticlockwise countdown of anticlockwiseTime; when that finishes, the record icon
 * returns. Each switch is reported through OnTimeStatusChangeListener, and mChronometerStatus
 * tracks the active phase for setCanceledView. setShowChronometer, called before show(), switches
 * show() to a failure message instead.
 */
package com.obletro.stb.ui.im.mic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.view.Anticlockwise;
import com.obletro.stb.view.Anticlockwise.OnTimeCompleteListener;

/**
 * 
 * 类名称：MicMediaDialog
 * @Description: 录音期间的 dialog信息提示
 */
public class MicMediaDialog extends Dialog{

	private TextView lyss;
	private Context context;
	private ImageView mImageView;
	private Chronometer mChronometer;
	private Anticlockwise mAnticlockwise;
	/**
	 * True during the count-up phase or when idle, false while the countdown runs; dismiss resets
	 * it to true.
	 */
	protected boolean mChronometerStatus = true;
	private long chronometerTime;
	private long anticlockwiseTime;
	
	/**
	 * Read only by show(): showChronometer picks timer mode over failure mode, and tooShort picks
	 * which failure text appears.
	 */
	private boolean showChronometer = true;
	private boolean tooShort = true;
	
	private String ly;
	private OnTimeStatusChangeListener mListener;

	public MicMediaDialog(Context context, String ly , long chronometerTime , long anticlockwiseTime) {
		super(context , R.style.transparentDialog);
		this.context = context;
		this.ly = ly;
		this.chronometerTime = chronometerTime;
		this.anticlockwiseTime = anticlockwiseTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_mic_mychat);
		
		lyss = (TextView)findViewById(R.id.lys);
		mImageView = (ImageView)findViewById(R.id.imageView1);
		mChronometer = (Chronometer)findViewById(R.id.chronometer);
		mChronometer.setOnChronometerTickListener(new OnChronometerTickListener(){

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				//当时间达到chronometerTime秒的时候，关闭chronometer，启动倒数 
				if(SystemClock.elapsedRealtime() - chronometer.getBase() >= chronometerTime * 1000){
					
					// Ticks arrive about once per second, so with chronometerTime 60 the switch
					// happens on the first tick at or after 60000 ms; stopping here keeps it from
					// firing again.
					mChronometer.stop();
					mChronometer.setVisibility(View.INVISIBLE);
					mImageView.setImageResource(R.drawable.tencent_chat_normal_bg);
					mImageView.setVisibility(View.INVISIBLE);
				
					if(mListener != null){
						mListener.onTimeChronometerComplete();
					}
					
					mChronometerStatus = false;
					// mAnticlockwise is assigned later in onCreate, but ticks only begin after
					// show() starts the chronometer, by which time it is set.
					mAnticlockwise.initTime(anticlockwiseTime);
					mAnticlockwise.setVisibility(View.VISIBLE);
					mAnticlockwise.reStart();
				}
				
			}

		});
		mAnticlockwise = (Anticlockwise)findViewById(R.id.anticlockwise);
		mAnticlockwise.setOnTimeCompleteListener(new OnTimeCompleteListener(){

			@Override
			public void onTimeComplete() {
				
				mAnticlockwise.stop();
				// Resetting to the full length here means the next reStart counts down from
				// anticlockwiseTime again.
				mAnticlockwise.initTime(anticlockwiseTime);
				mAnticlockwise.setVisibility(View.GONE);
				
				if(mListener != null){
					mListener.onTimeAnticlockwiseComplete();
				}
				
				if(mImageView != null){
					mImageView.setImageResource(R.drawable.record_voice_normal);
					mImageView.setVisibility(View.VISIBLE);
				}
				
				mChronometerStatus = true;
			}
			
		});
		lyss.setText(ly);

	}

	@Override
	public void dismiss() {
	
		if(mChronometer != null){
			mChronometer.stop();
		}
		if(mAnticlockwise != null){
			mAnticlockwise.stop();
			mAnticlockwise.setVisibility(View.GONE);
		}
		
		mChronometerStatus = true;
		
		super.dismiss();
	}

	@Override
	public void show() {
		
		// On the first call, super.show() runs onCreate, so the views exist afterwards; each call
		// restarts the count-up from the current time.
		super.show();
		
		if(showChronometer){
			
			if(mChronometer != null){
				mChronometer.setVisibility(View.VISIBLE);
				mChronometer.setBase(SystemClock.elapsedRealtime());  
				mChronometer.start();
				
			}
			if(mAnticlockwise != null){
				mAnticlockwise.setVisibility(View.GONE);
				mAnticlockwise.initTime(anticlockwiseTime);
			}
			if(mImageView != null){
				mImageView.setImageResource(R.drawable.record_voice_normal);
				mImageView.setVisibility(View.VISIBLE);
			}
			if(lyss != null){
				lyss.setText(ly);
			}
			
		}else{
			
			// Failure mode: a failed-record icon replaces the timer, and the text reports the
			// recording as too short or too long depending on tooShort.
			if(mImageView != null){
				mImageView.setImageResource(R.drawable.tencent_chat_failed);
				mImageView.setVisibility(View.VISIBLE);
			}
			if(mChronometer != null){
				mChronometer.setVisibility(View.GONE);
			}
			if(lyss != null){
				if(tooShort){
					lyss.setText(context.getString(R.string.tencent_chat_record_too_short));
				}else{
					lyss.setText(context.getString(R.string.tencent_chat_record_too_long));
				}
			}
		}
		
	}
	
	/**
	 * Before the first show, lyss is null and nothing is stored, so ly keeps the constructor's
	 * text; afterwards the new text also survives the reset done in show().
	 */
	public void setContentStr(String text){
		if(lyss != null){
			ly = text;
			lyss.setText(text);
		}
	}
	
	public ImageView getImageView(){
		return mImageView;
	}
	
	public Chronometer getChronometer(){
		return mChronometer;
	}
	
	public Anticlockwise getAnticlockwise(){
		return mAnticlockwise;
	}
	
	public void setOnTimeStatusChangeListener(OnTimeStatusChangeListener listener){
		mListener = listener;
	}
	
	/**
	 * Call only after the dialog has been created, since some branches use mAnticlockwise and
	 * mImageView without null checks. Canceled shows the cancel icon, hides a running countdown
	 * and disables the text; otherwise the current phase's view comes back.
	 */
	public void setCanceledView(boolean isCanceled) {
		if(isCanceled){
			if(mImageView != null){
				mImageView.setImageResource(R.drawable.tencent_chat_cancel);
			}
			
			if(!mChronometerStatus){
				mAnticlockwise.setVisibility(View.GONE);
			}
			if(lyss != null){
				lyss.setEnabled(false);
			}
		}else{
			
			if(!mChronometerStatus){
				mAnticlockwise.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.drawable.tencent_chat_normal_bg);
			}else{
				mImageView.setImageResource(R.drawable.record_voice_normal);
				mImageView.setVisibility(View.VISIBLE);
				
				mAnticlockwise.setVisibility(View.GONE);
			}
			if(lyss != null){
				lyss.setEnabled(true);
			}
			
		}
	}
	
	public interface OnTimeStatusChangeListener{
		
		/**
		 * 
		 * 方法描述：
		 * 录音计时到达chronometerTime，chronometer 停止，开始
		 * anticlockwise 倒数 anticlockwiseTime
		 *
		 */
		void onTimeChronometerComplete();
		
		void onTimeAnticlockwiseComplete();
	}
	
	/**
	 * Takes effect on the next show().
	 */
	public void setShowChronometer(boolean showChronometer ,boolean tooShort){
		this.showChronometer = showChronometer;
		this.tooShort = tooShort;
	}

}
