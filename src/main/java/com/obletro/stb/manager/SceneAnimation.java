/*
 * Plays a frame-by-frame animation by swapping the background drawable of one ImageView or
 * ViewGroup, posting one delayed Runnable per frame on that view. Each constructor shows frame 0
 * at once and schedules frame 1. Each frame's Runnable then schedules the next, wrapping to 0
 * after the last frame, except in the single-pass mode, which ends by calling
 * AnimPlayCallback.onStop. The runnable field always holds the most recently posted step, so
 * stopAnim can end the chain by removing that one Runnable.
 */
package com.obletro.stb.manager;

import android.view.ViewGroup;
import android.widget.ImageView;

public class SceneAnimation {
	private ImageView mImageView;
	private int[] mFrameRess;
	private int[] mDurations;
	private ViewGroup mViewGroup;

	private int mDuration;
	/**
	 * Index of the final frame; the looping methods compare against it to wrap back to 0, and the
	 * single-pass mode uses it to detect the end.
	 */
	private int mLastFrameNo;
	/**
	 * Wait in milliseconds before the last frame appears in playConstant; 0 keeps the constant
	 * duration for every frame.
	 */
	private long mBreakDelay;
	private AnimPlayCallback callback;

	/**
	 * The one pending step, overwritten by every schedule, so only the newest post ever needs
	 * removing.
	 */
	private Runnable runnable;

	private final int TYPE_ARRAY = 1;
	private final int TYPE_ONLY = 2;

	public SceneAnimation (ViewGroup viewGroup, int[] pFrameRess, int pDuration) {
		mViewGroup = viewGroup;
		mFrameRess = pFrameRess;
		mDuration = pDuration;
		mLastFrameNo = mFrameRess.length - 1;

		viewGroup.setBackgroundResource(mFrameRess[0]);
		// Frame 0 is already set, so the chain starts at 1; TYPE_ONLY makes every step wait
		// mDuration.
		playViewGroup(1, TYPE_ONLY);
	}

	public SceneAnimation (ViewGroup viewGroup, int[] pFrameRess, int[] pDurations) {
		mViewGroup = viewGroup;
		mFrameRess = pFrameRess;
		mDurations = pDurations;
		mLastFrameNo = mFrameRess.length - 1;

		viewGroup.setBackgroundResource(mFrameRess[0]);
		playViewGroup(1, TYPE_ARRAY);
	}

	public SceneAnimation (ImageView pImageView, int[] pFrameRess, int pDuration) {
		mImageView = pImageView;
		mFrameRess = pFrameRess;
		mDuration = pDuration;
		mLastFrameNo = mFrameRess.length - 1;

		mImageView.setBackgroundResource(mFrameRess[0]);
		playConstant(1);
	}

	public SceneAnimation (ImageView pImageView, int[] pFrameRess, int pDuration, long pBreakDelay) {
		mImageView = pImageView;
		mFrameRess = pFrameRess;
		mDuration = pDuration;
		mLastFrameNo = mFrameRess.length - 1;

		mBreakDelay = pBreakDelay;

		mImageView.setBackgroundResource(mFrameRess[0]);
		playConstant(1);
	}

	public SceneAnimation (ImageView pImageView, int[] pFrameRess, int[] pDurations) {
		mImageView = pImageView;
		mFrameRess = pFrameRess;
		mDurations = pDurations;
		mLastFrameNo = mFrameRess.length - 1;

		mImageView.setBackgroundResource(mFrameRess[0]);
		play(1);
	}

	public SceneAnimation (ImageView pImageView, int[] pFrameRess, int[] pDurations, AnimPlayCallback callback) {
		mImageView = pImageView;
		mFrameRess = pFrameRess;
		mDurations = pDurations;
		mLastFrameNo = mFrameRess.length - 1;

		mImageView.setBackgroundResource(mFrameRess[0]);

		this.callback = callback;
		playOnce(1);
	}

	/**
	 * Looping per-frame timing: the delay before frame N appears is mDurations[N], so mDurations
	 * needs at least as many entries as mFrameRess.
	 */
	private void play (final int pFrameNo) {
		this.runnable = new Runnable() {
			@Override
			public void run () {
				mImageView.setBackgroundResource(mFrameRess[pFrameNo]);

				if (pFrameNo == mLastFrameNo) {
					play(0);
				} else {
					play(pFrameNo + 1);
				}
			}
		};
		this.mImageView.postDelayed(runnable, mDurations[pFrameNo]);
	}

	private void playViewGroup (final int pFrameNo, final int timeType) {
		this.runnable = new Runnable() {
			@Override
			public void run () {
				mViewGroup.setBackgroundResource(mFrameRess[pFrameNo]);

				if (pFrameNo == mLastFrameNo) {
					playViewGroup(0, timeType);
				} else {
					playViewGroup(pFrameNo + 1, timeType);
				}
			}
		};
		// Example with TYPE_ARRAY and durations {50, 100, 200}: frame 1 appears 100 ms after
		// start, frame 2 200 ms later, then frame 0 50 ms after that.
		this.mViewGroup.postDelayed(runnable, timeType == TYPE_ARRAY ? mDurations[pFrameNo] : mDuration);
	}

	private void playConstant (final int pFrameNo) {
		this.runnable = new Runnable() {
			@Override
			public void run () {
				mImageView.setBackgroundResource(mFrameRess[pFrameNo]);

				if (pFrameNo == mLastFrameNo) {
					playConstant(0);
				} else {
					playConstant(pFrameNo + 1);
				}
			}
		};
		// Example with 4 frames, mDuration 100 and mBreakDelay 1000: frames 1 and 2 appear at 100
		// and 200 ms, frame 3 at 1200 ms, frame 0 at 1300 ms.
		this.mImageView.postDelayed(runnable, (pFrameNo == mLastFrameNo && mBreakDelay > 0) ? mBreakDelay : mDuration);
	}

	/**
	 * Single pass: once the requested index is past the last frame, nothing more is posted and
	 * onStop fires right away.
	 */
	private void playOnce (final int pFrameNo) {
		this.runnable = new Runnable() {
			@Override
			public void run () {
				mImageView.setBackgroundResource(mFrameRess[pFrameNo]);
				if (pFrameNo <= mLastFrameNo) {
					playOnce(pFrameNo + 1);
				} else {
					mImageView.removeCallbacks(runnable);

					if (callback != null) {
						callback.onStop();
					}
				}
			}
		};

		if (pFrameNo <= mLastFrameNo) {
			this.mImageView.postDelayed(runnable, mDurations[pFrameNo]);
		} else {
			if (callback != null) {
				callback.onStop();
			}
		}
	}

	/**
	 * Cancels the pending step and leaves the last frame showing on whichever target view is set.
	 */
	public void stopAnim () {
		if (mViewGroup != null) {
			mViewGroup.removeCallbacks(runnable);
			mViewGroup.clearAnimation();
			mViewGroup.setBackgroundResource(mFrameRess[mFrameRess.length-1]);
		}
		if (mImageView != null) {
			mImageView.removeCallbacks(runnable);
			mImageView.clearAnimation();
			mImageView.setBackgroundResource(mFrameRess[mFrameRess.length-1]);
		}
	}

	public interface AnimPlayCallback{
		void onStop();
	}
}
