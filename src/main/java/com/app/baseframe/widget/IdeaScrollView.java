/*
 * A ScrollView subclass that adds no behaviour; its two constructors only pass through to
 * ScrollView.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class IdeaScrollView extends ScrollView {

    public IdeaScrollView(Context context) {
        super(context);
    }

    public IdeaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
