/*
 * Plays frame animations by swapping the background resource of one ImageView or ViewGroup on a
 * chain of postDelayed calls. Each constructor shows frame 0 at once and schedules frame 1. Each
 * scheduled step shows its frame and schedules the next one, wrapping to 0 after the last. The
 * play-once mode instead stops after the last frame and calls AnimPlayCallback. The delay before a
 * frame appears comes either from one shared duration or from a per-frame array indexed by frame
 * number.
 */
package com.obletro.stb.view;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 帧动画
 */
public class SceneAnimation {
    /**
     * 控件类型
     */
    private ImageView mImageView;
    /**
     * 父组件 设置子动画
     */
    private ViewGroup mViewGroup;
    /**
     * 动画资源
     */
    private int[] mFrameRess;
    /**
     * 持续时间 / 最后一帧的序号
     */
    private int mDuration, mLastFrameNo;
    /**
     * 每帧的时间 动画时间
     */
    private int[] mDurations;
    /**
     * 停留时间
     */
    private long mBreakDelay;
    /**
     * Replaced at each scheduled step, so while the animation runs it holds the step pending on
     * the view, which is what stopAnim cancels.
     */
    private Runnable runnable;
    /**
     * Choose in playViewGroup whether each delay comes from mDurations per frame or from the
     * single mDuration.
     */
    private final int TYPE_ARRAY = 0x00001;
    private final int TYPE_ONLY = 0x00002;
    private AnimPlayCallback callback;

    public interface AnimPlayCallback {
        /**
         * 动画播放完毕之后的回调
         */
        public void onStop();
    }

    /**
     * 静态
     *
     * @param pImageView   控件
     * @param pFrameRess   图片资源
     * @param pDuration    动画时长
     * @param pBreakDelay  停留时间
     */
    public SceneAnimation(ImageView pImageView,
                          int[] pFrameRess, int pDuration, long pBreakDelay) {
        mImageView = pImageView;
        mFrameRess = pFrameRess;
        mDuration = pDuration;
        // The frames array needs at least two entries, because frame 1 is scheduled right away.
        mLastFrameNo = pFrameRess.length - 1;
        mBreakDelay = pBreakDelay;

        mImageView.setBackgroundResource(mFrameRess[0]);
        playConstant(1);
    }

    /**
     * 静态
     * param pDuration idcon在静帧停留的时间
     */
    public SceneAnimation(ImageView pImageView,
                          int[] pFrameRess, int pDuration) {
        mImageView = pImageView;
        mFrameRess = pFrameRess;
        mDuration = pDuration;
        mLastFrameNo = pFrameRess.length - 1;
        // Without a break delay argument mBreakDelay stays 0, so every step waits mDuration.
        mImageView.setBackgroundResource(mFrameRess[0]);

        playConstant(1);

    }

    /**
     * 组件动画/静态/启屏
     *
     * @param viewGroup   控件
     * @param pDuration   idcon在静帧停留的时间
     * @param pFrameRess 各图片的资源
     */
    public SceneAnimation(ViewGroup viewGroup, int[] pFrameRess, int pDuration) {
        mViewGroup = viewGroup;
        mFrameRess = pFrameRess;
        mDuration = pDuration;
        mLastFrameNo = pFrameRess.length - 1;

        viewGroup.setBackgroundResource(mFrameRess[0]);
        playViewGroup(1, TYPE_ONLY);
    }

    /**
     * 组件动画/静态/帧动画
     *
     * @param pDurations idcon在每一帧停留的时间
     */
    public SceneAnimation(ImageView pImageView, int[] pFrameRess,
                          int[] pDurations) {
        mImageView = pImageView;
        mFrameRess = pFrameRess;
        mDurations = pDurations;
        mLastFrameNo = pFrameRess.length - 1;

        mImageView.setBackgroundResource(mFrameRess[0]);

        play(1);

    }

    /**
     * 动画/启屏
     *
     * @param viewGroup   控件
     * @param pFrameRess  图片资源
     * @param pDurations  时间
     */
    public SceneAnimation(ViewGroup viewGroup, int[] pFrameRess, int[] pDurations) {
        mViewGroup = viewGroup;
        mFrameRess = pFrameRess;
        mDurations = pDurations;
        mLastFrameNo = pFrameRess.length - 1;
        viewGroup.setBackgroundResource(mFrameRess[0]);
        playViewGroup(1, TYPE_ARRAY);
    }

    /**
     * 帧动画/播放一次 只播放一次 没有停留的时间
     */
    public SceneAnimation(ImageView pImageView, int[] pFrameRess,
                          int[] pDurations, AnimPlayCallback callback) {
        mImageView = pImageView;
        mFrameRess = pFrameRess;
        mDurations = pDurations;
        mLastFrameNo = pFrameRess.length - 1;

        mImageView.setBackgroundResource(mFrameRess[0]);
        this.callback = callback;

        playOnce(1);
    }

    /**
     * 循环播放，每帧时长相同
     */
    private void playConstant(final int pFrameNo) {
        runnable = new Runnable() {

            @Override
            public void run() {
                mImageView.setBackgroundResource(mFrameRess[pFrameNo]);// 每次更换背景就能动起来了

                if (pFrameNo == mLastFrameNo) {
                    // 激活第一张图
                    playConstant(0);
                } else {
                    playConstant(pFrameNo + 1);
                }

            }
        };
        // The delay before the last frame appears is mBreakDelay when it is positive. With 3
        // frames, 100 ms and 500 ms, frame 1 appears at 100, frame 2 at 600 and frame 0 at 700, so
        // frame 1 is the frame that lingers.
        mImageView
                .postDelayed(
                        runnable, // 延迟执行
                        // 最后一帧停留用户设置的时间（若已设置）
                        pFrameNo == mLastFrameNo ? (mBreakDelay > 0 ? mBreakDelay : mDuration) : mDuration);
    }

    /**
     * 组件播放动画  设置子动画
     */
    private void playViewGroup(final int pFrameNo, final int timeType) {
        runnable = new Runnable() {
            @Override
            public void run() {
                mViewGroup.setBackgroundResource(mFrameRess[pFrameNo]);
                if (pFrameNo == mLastFrameNo) {
                    // 激活第一张图
                    playViewGroup(0, timeType);
                } else {
                    playViewGroup(pFrameNo + 1, timeType);
                }
            }
        };
        // Per-frame delay mDurations[n] is the wait before frame n appears, so the array needs at
        // least as many entries as there are frames.
        mViewGroup.postDelayed(runnable, timeType == TYPE_ARRAY ? mDurations[pFrameNo] : mDuration);
    }


    /**
     * 动画
     */
    private void play(final int pFrameNo) {
        runnable = new Runnable() {            @Override
        public void run() {
            mImageView.setBackgroundResource(mFrameRess[pFrameNo]);

            if (pFrameNo == mLastFrameNo) {
                play(0);
            } else {
                play(pFrameNo + 1);
            }

        }
        };
        // Looping from frame 1, the waits are d1, d2 and so on, then d0 before frame 0 comes back,
        // so each mDurations entry is the time the previous frame stays.
        mImageView.postDelayed(runnable, mDurations[pFrameNo]);
    }

    /**
     * 只播放一次
     *
     * @param pFrameNo 帧序号
     */
    private void playOnce(final int pFrameNo) {
        runnable = new Runnable() {            @Override
        public void run() {
            mImageView.setBackgroundResource(mFrameRess[pFrameNo]);
            if (pFrameNo <= mLastFrameNo) {
                playOnce(pFrameNo + 1);
            } else {
                //取消回调
                mImageView.removeCallbacks(runnable);
                // 播放结束回调
                if (callback != null) {
                    callback.onStop();
                }
            }
        }
        };

        // Schedules only while the frame number is in range; the call made after the last frame is
        // shown falls to the else branch and fires onStop. With durations {d0, d1, d2}, frame 1
        // appears at d1, frame 2 at d1 + d2, and onStop follows at once; d0 is never used.
        if (pFrameNo <= mLastFrameNo) {
            mImageView.postDelayed(runnable, mDurations[pFrameNo]);
        } else { // 已超过最后一帧，播放结束回调
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    /**
     * 停止播放启屏动画
     */
    public void stopAnim() {
        // Cancels the pending step on whichever target this instance drives and leaves the last
        // frame as the background.
        if (mViewGroup != null) {

            mViewGroup.removeCallbacks(runnable);
            //清除当前动画
            mViewGroup.clearAnimation();
            //恢复到最后一张图片
            mViewGroup.setBackgroundResource(mFrameRess[mFrameRess.length - 1]);
        }
        if (mImageView != null) {
            mImageView.removeCallbacks(runnable);
            mImageView.clearAnimation();
            mImageView.setBackgroundResource(mFrameRess[mFrameRess.length - 1]);
        }

    }

}
