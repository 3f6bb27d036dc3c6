/*
 * Records from a caller-supplied AudioRecord on its own thread, writing each byte read into
 * mPttFile and posting a loudness value to the Handler when the sound is loud enough. pause()
 * clears the loop flag; the thread then stops and releases the recorder, converts the .pcm file to
 * .wav and then .amr, and reports onComplete or onError to the listener on this thread.
 */
package com.obletro.stb.ui.im.mic;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * 类名称：RecordThread
 * @Description: 录音 和音频转换线程
 */
public class RecordThread extends Thread {

	public static final int MIC_STATUS_CHANGED = 100001; 
	
	private AudioRecord ar;
	private int bs;
	private volatile boolean isRun = false;
	private Handler mhandle;
	private File mPttFile;
	
	public RecordThread(Handler handler , AudioRecord ar , int bs , File mPttFile){
		mhandle = handler;
		this.bs = bs;
		this.ar = ar;
		this.mPttFile =mPttFile;
	}

	public void run() {
		
		super.run();
		OutputStream os = null;
		
		try {
			
			os = new FileOutputStream(mPttFile);
			BufferedOutputStream bos = new BufferedOutputStream(os);
			DataOutputStream dos = new DataOutputStream(bos);
			
			ar.startRecording();
			byte[] buffer = new byte[bs];
			
			isRun = true;
			while (isRun) {
				
				// r is the number of bytes read; a negative error code skips both loops and yields
				// a level of 0.
				int r = ar.read(buffer, 0, bs);
				int v = 0;
				for (int i = 0; i < r; i++) {
					dos.writeByte(buffer[i]);
				}

				for (int i = 0; i < r; i++) {
					// Mean of the squared byte values: bytes 60, -60, 60, -60 give 14400 / 4 =
					// 3600, which passes the 3000 threshold and sends "3600.0" as the message
					// object.
					v += buffer[i] * buffer[i];
				}
				float db = r > 0 ? (float) v / r : 0;
				if(db > 3000){
					Message msg = mhandle.obtainMessage(MIC_STATUS_CHANGED, String.valueOf(db));
					mhandle.sendMessage(msg);
				}
			}
			ar.stop();
			ar.release();
			ar = null;
			dos.close();
			
			// 先转wav, 再转amr
			String pcmFilePath = mPttFile.getPath();
			// Relies on the path containing ".pcm": a.pcm becomes a.wav here, and wav2amr then
			// writes a.amr.
			String wavFilePath = pcmFilePath.replace(".pcm", ".wav");
			
			try {
				AudioRecordUtils.pcm2wav(pcmFilePath, wavFilePath);
				AudioRecordUtils.wav2amr(wavFilePath);
				
				if(listener != null){
					listener.onComplete();
				}
				
			} catch (IOException e) {
				if(listener != null){
					listener.onError(e);
				}
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			// Reached when opening the file or recording fails; the recorder is released here
			// because the normal path did not get that far.
			if (ar != null) {
				ar.release();
				ar = null;
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
			}
			if(listener != null){
				listener.onError(e);
			}
			e.printStackTrace();
		}

	}

	public void pause() {
		if (isRun) {
			isRun = false;
		}
	}

	/**
	 * Starts the thread only when it is neither recording nor alive, so a repeated call while it
	 * runs does nothing.
	 */
	public void start() {
		if (!isRun && !isAlive()) {
			super.start();
		}
	}
	
	private onRecordListener listener;
	
	public void setOnRecordListener(onRecordListener listener){
		this.listener = listener;
	}
	
	public interface onRecordListener {
		public void onComplete();
		public void onError(Throwable e);
	}
}
