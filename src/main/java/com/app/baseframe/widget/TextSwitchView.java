/*
 * A TextSwitcher that cycles through a list of strings on the main thread. setResources shows the
 * first string at once, and setTextStillTime starts a runnable that reposts itself and moves one
 * entry forward each period. Attaching the view to a window restarts that runnable and detaching
 * it stops it. makeView supplies the switcher's child TextViews.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/** Shows one line of a list at a time and moves to the next every setTextStillTime milliseconds. */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> resources = new ArrayList<>();
    private int index;
    private long stillTime;

    /**
     * Reposts itself on every run, even with zero or one entry, so a longer list set later starts
     * cycling without another setTextStillTime call.
     */
    private final Runnable nextText = new Runnable() {
        @Override
        public void run() {
            if (resources.size() > 1) {
                // Wraps back to the start: with 3 entries the index runs 0, 1, 2, 0.
                index = (index + 1) % resources.size();
                // setText switches to the other child view; setResources uses setCurrentText,
                // which changes the current one in place.
                setText(resources.get(index));
            }
            handler.postDelayed(this, stillTime);
        }
    };

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory has to be set before any text is shown, since it creates the child views.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void setResources(List<String> list) {
        resources.clear();
        if (list != null) {
            resources.addAll(list);
        }
        // Resetting to 0 keeps the index in range when the new list is shorter.
        index = 0;
        setCurrentText(resources.isEmpty() ? "" : resources.get(0));
    }

    public void setTextStillTime(long time) {
        stillTime = time;
        // Removing first leaves only one pending runnable, so repeated calls never speed up the
        // cycle.
        handler.removeCallbacks(nextText);
        handler.postDelayed(nextText, stillTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only once a period has been set; before that the runnable was never posted.
        if (stillTime > 0) {
            handler.removeCallbacks(nextText);
            handler.postDelayed(nextText, stillTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing on detach stops the cycle while the view is off screen.
        handler.removeCallbacks(nextText);
        super.onDetachedFromWindow();
    }
}
