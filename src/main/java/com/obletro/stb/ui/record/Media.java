/*
 * Records and plays voice clips with one MediaRecorder and one reused MediaPlayer. The constructor
 * makes send and receive folders only when external storage is mounted, otherwise both paths stay
 * null. startRecord builds a new recorder writing an AMR-NB file with a random name under
 * sendpath, and getSavePath rebuilds that path from name. stopRecord, deleteRecorder and destroy
 * release the recorder; startPlay resets the player onto a given path and reports completion and
 * errors to the listener.
 */
package com.obletro.stb.ui.record;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.obletro.stb.utils.MathUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class Media {
	private MediaRecorder myRecorder;
	public String name;
	private File saveFilePath;
	public String sendpath;
	public String receivepath;
	/**
	 * Made once per Media; startPlay reuses it through reset instead of creating a new player.
	 */
	private MediaPlayer myPlayer = new MediaPlayer();
	private MediaListener listener;

	public Media() {
		// 判断sd是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				sendpath = Environment.getExternalStorageDirectory().getCanonicalPath().toString()
						+ "/C2BMediaSend";
				File files = new File(sendpath);
				if (!files.exists()) {
					// mkdir makes only the last folder level, and its result is not checked.
					files.mkdir();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 判断sd是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				receivepath = Environment.getExternalStorageDirectory().getCanonicalPath().toString()
						+ "/C2BMediaReceive";
				File files = new File(receivepath);
				if (!files.exists()) {
					files.mkdir();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void startRecord() {
		/* ①Initial：实例化MediaRecorder对象 */
		myRecorder = new MediaRecorder();
		/* setAudioSource/setVedioSource */
		myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
		/* 设置输出格式 */
		myRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		/* 设置音频编码 */
		myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		/* 设置输出文件 */
		name = getRandomFileName();
		// Recording path for this clip; getSavePath later rebuilds the same string from name.
		String string = sendpath + "/" + name;
		saveFilePath = new File(string);
		myRecorder.setOutputFile(saveFilePath.getAbsolutePath());
		/* preare、start */
		try {
			// The empty file is created before prepare; an IOException here is only printed and
			// the recorder is left unstarted.
			saveFilePath.createNewFile();
			myRecorder.prepare();// 准备录制
			myRecorder.start();// 开始录制
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据随机数和当前时间生成录音文件名
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getRandomFileName() {
		// Name is "C2B", then the value from MathUtils.getRandom(9999), then a 14-digit
		// yyyyMMddHHmmss stamp, then ".amr".
		return "C2B" + MathUtils.getRandom(9999) + new SimpleDateFormat("yyyyMMddHHmmss").format(System
				.currentTimeMillis()) + ".amr";
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		// Stops and releases the recorder; the field is not cleared, so a later call reaches the
		// same released object.
		if (saveFilePath.exists() && saveFilePath != null) {
			myRecorder.stop();// 停止录制
			myRecorder.release();// 释放资源
		}
	}

	/**
	 * 停止播放与录音
	 */
	public void destroy() {
		if (myPlayer != null) {
			if (myPlayer.isPlaying()) {
				myPlayer.stop();
			}
			myPlayer.release();
		}
		if (myRecorder != null) {
			myRecorder.release();
		}
	}

	/**
	 * 主动手松开删除(还原使用，删掉存下的文件)
	 */
	public void deleteRecorder() {
		if (myRecorder != null) {
			// Only acts on a recorder that was created; deletes the clip file, then releases the
			// recorder.
			if (saveFilePath.exists() && saveFilePath != null) {
				saveFilePath.delete();// 删除空文件
			}
			myRecorder.release();// 释放资源
		}
	}

	/**
	 * 开始播放
	 * 
	 * @param path
	 *            文件的完整路径
	 */
	public void startPlay(String path) {
		myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) {
					listener.onComplete(mp);
				}
			}
		});
		myPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (listener != null) {
					listener.onError(mp, what, extra);
				}
				return false;
			}
		});

		try {
			// reset returns the player to idle so it accepts a new data source after earlier
			// playback.
			myPlayer.reset();
			myPlayer.setDataSource(path);
			if (!myPlayer.isPlaying())// 开始播放
			{
				myPlayer.prepare();
				myPlayer.start();
			} else {
				myPlayer.pause();// 暂停
			}
		} catch (IOException e) {
			if (listener != null) {
				// An IOException from setDataSource or prepare is reported to the listener as what
				// = 0, extra = 0.
				listener.onError(myPlayer, 0, 0);
			}
			e.printStackTrace();
		}
	}

	public void stopPlay() {
		if (myPlayer != null) {
			if (myPlayer.isPlaying()) {
				myPlayer.stop();// 停止播放
			}
		}

	}

	/**
	 * name is set by startRecord, so this path refers to the most recent recording.
	 */
	public String getSavePath() {
		return sendpath + "/" + name;
	}

	public void setOnMediaListener(MediaListener listener) {
		this.listener = listener;
	}

	public MediaListener getMediaListener(MediaListener listener) {
		return this.listener;
	}

	/**
	 * MediaListener Method
	 */
	public interface MediaListener {
		void onError(MediaPlayer mp, int what, int extra);

		void onComplete(MediaPlayer mp);
	}
}
