/*
 * This test screen plays an mp3 from external storage and switches its output between the
 * speakerphone and the earpiece, either from four buttons or from the proximity sensor. A near
 * reading routes audio to the earpiece and takes a wake lock that blanks the screen. A far reading
 * restores the speaker and drops the lock. The sensor listener is active only between onResume and
 * onPause. The MediaPlayer lives from onCreate to onDestroy.
 */
package com.obletro.stb.ui.im.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obletro.stb.R;

import java.io.IOException;

public class SpeakerTestActivity extends Activity implements android.view.View.OnClickListener, SensorEventListener{
	Button 			btn_start	        	= null;
	Button 			btn_stop	        	= null;
	Button 			btn_close	        	= null;
	Button 			btn_open	        	= null;
	MediaPlayer 		_mediaPlayer        	= null;
	AudioManager 		audioManager        	= null;
	
	SensorManager 		_sensorManager      	= null;
	Sensor 				mProximiny          	= null;
	float 				f_proximiny			= 0.0f;
    private PowerManager localPowerManager 		= null;
	private PowerManager.WakeLock localWakeLock = null;    
	
	public final static String TAG = "SensorTest";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		btn_start	        	= (Button)	findViewById(R.id.btn_start); 
		btn_start.setOnClickListener(this);
		btn_stop	        	= (Button)	findViewById(R.id.btn_stop); 
		btn_stop.setOnClickListener(this);
		btn_close	        	= (Button)	findViewById(R.id.btn_close); 
		btn_close.setOnClickListener(this);
		btn_open	        	= (Button)	findViewById(R.id.btn_open); 
		btn_open.setOnClickListener(this);
		

		_mediaPlayer = new MediaPlayer();		
		audioManager = (AudioManager)		 getSystemService(AUDIO_SERVICE);
	    _sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	    mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);  
	    

        localPowerManager = ((PowerManager)getSystemService(POWER_SERVICE));
       
        // With this lock type, the screen turns off while the lock is held and the sensor reports
        // near. It is acquired only in onSensorChanged.
        this.localWakeLock = this.localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
	} 
	@Override 
    protected void onResume(){ 
        super.onResume();         
        // Registered here and unregistered in onPause, so readings only arrive while the screen
        // is in the foreground.
        _sensorManager.registerListener(this, _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    } 
	@Override 
    protected void onPause() { 
        super.onPause();       	
        _sensorManager.unregisterListener(this);
        // Releasing a reference-counted lock that is not held throws, so the release is guarded
        // here and in onDestroy.
        if (this.localWakeLock.isHeld()) {
        	this.localWakeLock.release();
        }
    } 
	@Override 
    protected void onDestroy() { 
        super.onDestroy(); 
        if(_sensorManager!= null) { 
        	 if (this.localWakeLock.isHeld()) {
        		 this.localWakeLock.release();
        	 }
        	_sensorManager.unregisterListener(this); 
        } 
        // The player is released once and the field is cleared, so the instance must not be used
        // after the activity is destroyed.
        if(_mediaPlayer.isPlaying()){
        	_mediaPlayer.stop();
        }        
        _mediaPlayer.release();
        _mediaPlayer = null;
    }     
	
    
	private void playerMusic(String url) { 

		// reset returns the player to the idle state, so setDataSource is accepted even after an
		// earlier track. prepare blocks until the file is ready, and any failure is only printed.
		_mediaPlayer.reset();
		try {  
			_mediaPlayer.setDataSource(url); 
			if(!_mediaPlayer.isPlaying()){
				_mediaPlayer.prepare();
				_mediaPlayer.start();
			}
		}catch (IllegalArgumentException e) { 
			e.printStackTrace();
		}catch (IllegalStateException e) { 
			e.printStackTrace(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		}
	}
	private void stopPlayerMusic(){
		// stop is followed by reset so that the next playerMusic can set a new source. When the
		// player is not playing, nothing happens.
		if(_mediaPlayer.isPlaying()){
			_mediaPlayer.stop();
			_mediaPlayer.reset();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_start:
			try {
				// getCanonicalPath can throw IOException, which is why this call has its own try
				// block.
				playerMusic(Environment.getExternalStorageDirectory().getCanonicalPath().toString() + "/kgmusic/download/1.mp3");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;			
		case R.id.btn_stop:
			stopPlayerMusic();
			break;
		case R.id.btn_open:
			setSpeakerphoneOn(true);
			break;
		case R.id.btn_close:
			setSpeakerphoneOn(false);
			break;
		default:
			break;
		}
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] its = event.values; 
	    if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) { 
	    	 System.out.println("its[0]:"+its[0]); 
	    	 // Only an exact 0 reading counts as near. Any other value counts as far.
	    	 if(its[0]==0.0){
	    		 Toast.makeText(SpeakerTestActivity.this,"开启听筒模式！",2000).show();
	    		 System.out.println("hands up");
	    		 Log.d(TAG, "hands up in calling activity");
	    		 setSpeakerphoneOn(false);				
					if (!localWakeLock.isHeld()) {
						localWakeLock.acquire();
					}
	    	 }else{
	    		 Toast.makeText(SpeakerTestActivity.this,"开启扬声器模式！",2000).show();
	    		 System.out.println("hands moved");
	    		 Log.d(TAG, "hands moved in calling activity");
	    		 setSpeakerphoneOn(true);
				if (localWakeLock.isHeld()) {
					// Turning off reference counting makes this single release free the lock
					// however many times it was acquired.
					localWakeLock.setReferenceCounted(false);
					localWakeLock.release();
				}
	    	 }
	    }
	}
	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
    /**
     * Passing true turns the speakerphone on in normal mode. Passing false points the volume keys
     * at the voice-call stream, turns the speaker off, routes output to the earpiece and switches
     * to in-call mode.
     */
    private void setSpeakerphoneOn(boolean on) {
            if (on) {
                audioManager.setSpeakerphoneOn(true);                   //使用扬声器播放  
                audioManager.setMode(AudioManager.MODE_NORMAL);  
            } else {
            	setVolumeControlStream(AudioManager.STREAM_VOICE_CALL); 
            	audioManager.setSpeakerphoneOn(false);                  //不使用扬声器播放  
            	audioManager.setRouting(AudioManager.MODE_NORMAL,       //设置声音播放的路由方式。 
            			AudioManager.ROUTE_EARPIECE, 
            			AudioManager.ROUTE_ALL); 
            	audioManager.setMode(AudioManager.MODE_IN_CALL);
            }  
    }  
}
