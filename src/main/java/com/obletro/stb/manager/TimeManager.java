/*
 * Keeps named second-based countdowns and one repeating polling task behind a lazily created
 * singleton. postTime records its arguments in shared fields, cancels any countdown already stored
 * under the tag, and posts a Runnable that builds a TimeCount from those fields and stores it in
 * timeMap. get reads the seconds left from that map, and finished countdowns remove themselves.
 * getAccepterUsers separately repeats a server call on a java.util.Timer until cancelTimerTask
 * stops it.
 */
package com.obletro.stb.manager;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.server.UserInfoSever;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer manager
 *
 */
public class TimeManager {

	public static TimeManager manager;

	private TimeManager() {
	}

	/**
	 * The first call creates the instance; later calls return the same one.
	 */
	public static TimeManager getInstance() {
		if (manager == null) {
			manager = new TimeManager();
		}
		return manager;
	}

	public Map<String, TimeCount> timeMap = new HashMap<>();

	private TimeCount count;
	private Timer timer;
	private TimerTask task;

	protected long s;
	protected String tag;
	protected ITimeCallBack callBack;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}

	};

	public void postTime(String tag, long s, ITimeCallBack callBack) {
		this.s = s;
		this.tag = tag;
		this.callBack = callBack;
		if (timeMap != null && timeMap.containsKey(tag)) {
			// Drops a start that was posted but has not run yet.
			handler.removeCallbacks(runnable);
			// The timer stored for this tag is cancelled before a new one starts.
			TimeCount old = timeMap.get(tag);
			if (old != null) {
				old.cancel();
			}
		}
		handler.post(runnable);
	}

	/**
	 * Reads s, tag and callBack when it runs, not when posted; s seconds become s*1000 ms with one
	 * tick a second, so s = 60 counts down 60000 ms.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			count = new TimeCount(s * 1000, 1000, callBack, tag);
			count.start();
			put(tag, count);
		}

	};

	private synchronized void put(String tag, TimeCount count) {
		timeMap.put(tag, count);
	}

	public synchronized long get(String tag) {
		// Returns the seconds reported by the last tick, or 0 for an unknown or finished tag.
		if (timeMap != null && timeMap.containsKey(tag))
			return timeMap.get(tag).getCurrent();
		else
			return 0;
	}

	private class TimeCount extends CountDownTimer {

		private ITimeCallBack callBack;
		private String tag;
		private long current;

		public TimeCount(long millisInFuture, long countDownInterval,
				ITimeCallBack callBack, String tag) {
			super(millisInFuture, countDownInterval);
			this.callBack = callBack;
			this.tag = tag;
		}

		@Override
		public void onFinish() {
			if (TimeManager.this.timeMap.containsKey(tag)) {
				TimeManager.this.timeMap.remove(tag);
			}
			current = 0;
			this.cancel();
			if (callBack != null) {
				callBack.onFinish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the value: 59500 ms left reports 59.
			setCurrent(millisUntilFinished / 1000);
			if (callBack != null) {
				callBack.onTick(millisUntilFinished / 1000);
			}
		}

		public long getCurrent() {
			return current;
		}

		public void setCurrent(long current) {
			this.current = current;
		}

	}

	public interface ITimeCallBack {

		void onTick(long seconds);

		void onFinish();

	}

	/**
	 * Cancels any previous polling, then calls getAccepterUsers at once and every period ms on the
	 * Timer's own thread.
	 */
	public void getAccepterUsers(final UserInfoSever userInfoSever,
			final OrderParams params, long period) {
		cancelTimerTask();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				userInfoSever.getAccepterUsers(params);
			}
		};
		timer.scheduleAtFixedRate(task, 0, period);
	}

	public void cancelTimerTask() {
		// Acts only when both task and timer exist; clearing them lets a later schedule start
		// fresh.
		if (task != null && timer != null) {
			task.cancel();
			timer.cancel();
			task = null;
			timer = null;
		}
	}

}
