package com.app.baseframe.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * A countdown that writes the time left into a TextView as "mm分ss秒" ("h小时mm分ss秒" from one
 * hour up). The first value is written at once, so a caller may read it back and put a label in
 * front; each tick then replaces only the time at the end of the text and keeps that label.
 */
public class CountDownTimerView extends CountDownTimer {
    private final TextView textView;
    private String lastTime;
    private countDownTimerListener listener;

    public interface countDownTimerListener {
        void timeFinish();
    }

    public CountDownTimerView(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        lastTime = format(millisInFuture);
        textView.setText(lastTime);
    }

    public void setCountDownTimerListener(countDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        showTime(format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        showTime(format(0));
        if (listener != null) {
            listener.timeFinish();
        }
    }

    private void showTime(String time) {
        String text = textView.getText().toString();
        String label = text.endsWith(lastTime) ? text.substring(0, text.length() - lastTime.length()) : "";
        lastTime = time;
        textView.setText(label + time);
    }

    private static String format(long millis) {
        long seconds = (millis + 999) / 1000;
        long hours = seconds / 3600;
        String time = String.format("%02d分%02d秒", seconds % 3600 / 60, seconds % 60);
        return hours > 0 ? hours + "小时" + time : time;
    }
}
