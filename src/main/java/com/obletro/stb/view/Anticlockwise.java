package com.obletro.stb.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件：shows the remaining time as mm:ss and counts it down once a second after reStart();
 * at 0 it stops and calls OnTimeCompleteListener.
 */
public class Anticlockwise extends TextView {

    /**
     * 剩余秒数
     */
    private long time;
    private boolean running;
    private OnTimeCompleteListener listener;
    private final Handler handler = new Handler();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            time--;
            updateText();
            if (time <= 0) {
                running = false;
                if (listener != null) {
                    listener.onTimeComplete();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Anticlockwise(Context context) {
        super(context);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the seconds to count down from and shows them; a running count goes on from there.
     */
    public void initTime(long seconds) {
        time = seconds;
        updateText();
    }

    /**
     * 从当前剩余时间开始倒数
     */
    public void reStart() {
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.listener = listener;
    }

    private void updateText() {
        setText(String.format("%02d:%02d", time / 60, time % 60));
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
