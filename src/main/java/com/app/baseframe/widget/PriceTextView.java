/*
 * TextView that renders prices with a leading "¥". setPriceText formats the amount through
 * CommonUtil.formatScale2, and the other two setters fall back to it when their extra text is
 * empty. Only the XML-inflation constructor exists, so the view has to be built with an
 * AttributeSet.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.baseframe.tool.CommonUtil;

public class PriceTextView extends AppCompatTextView {

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * For des "Total " the text becomes "Total ¥" followed by the formatted price; a null or empty
     * des shows only the price.
     */
    public void setPriceTextWithDes(CharSequence des, float price) {
        if (!TextUtils.isEmpty(des)) {
            super.setText(des + "¥" + CommonUtil.formatScale2(price), TextView.BufferType.NORMAL);
        } else {
            setPriceText(price);
        }
    }

    public void setPriceTextWithCompany(float price, String company, boolean hasCompany) {
        if (!TextUtils.isEmpty(company) && hasCompany) {
            // The price uses Java float formatting, not formatScale2: 12.5f with company "box"
            // shows "¥12.5/box". The suffix is added only when hasCompany is true and company is
            // non-empty.
            super.setText("¥" + price + "/" + company, TextView.BufferType.NORMAL);
        } else {
            setPriceText(price);
        }
    }

    public void setPriceText(float price) {
        super.setText("¥" + CommonUtil.formatScale2(price), TextView.BufferType.NORMAL);
    }
}
