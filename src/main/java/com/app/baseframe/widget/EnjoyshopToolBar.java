package com.app.baseframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syderen.ylyt.drugshop.R;

/**
 * A toolbar with a back button on the left, a centred title and a text button on the right. The
 * title comes from app:title or setTitle, the right text from app:rightButtonText. The back button
 * shows once it has a listener, the right button once it has text.
 */
public class EnjoyshopToolBar extends Toolbar {
    private ImageButton leftButton;
    private TextView titleView;
    private TextView rightButton;
    private CharSequence xmlTitle;

    public EnjoyshopToolBar(Context context) {
        this(context, null);
    }

    public EnjoyshopToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public EnjoyshopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentInsetsAbsolute(0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_toolbar, this, false);
        leftButton = (ImageButton) view.findViewById(R.id.toolbar_leftButton);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        rightButton = (TextView) view.findViewById(R.id.toolbar_rightButton);
        addView(view, new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView.setText(xmlTitle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnjoyshopToolBar);
        CharSequence rightText = a.getText(R.styleable.EnjoyshopToolBar_rightButtonText);
        a.recycle();
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            // Called by Toolbar's constructor for app:title, before the views exist.
            xmlTitle = title;
            return;
        }
        titleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return titleView == null ? xmlTitle : titleView.getText();
    }

    @Override
    public void setTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightButtonTextOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
