/*
 * Shows a list of strings under a title in a full-width popup, built from the home_charlist_popup
 * layout and made focusable by the constructor. Tapping an entry passes that entry's string to the
 * listener set through setSelectListener, if there is one, and then closes the popup. The cancel
 * view and a touch outside the popup only close it.
 */
package com.app.qixin.qixinscreen.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * Bottom popup with a title and a list of strings; a tap on an entry reports it and closes the
 * popup.
 */
public class CharListTypePopup extends PopupWindow {
    /**
     * This listener is optional. When it is null, a tap still closes the popup but reports
     * nothing. Set it before the user can tap, or the choice is not delivered.
     */
    private onReasonContentSelect selectListener;

    public interface onReasonContentSelect {
        void onSelect(String content);
    }

    public CharListTypePopup(Activity activity, String title, final List<String> list) {
        super(View.inflate(activity, R.layout.home_charlist_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.charListTitle)).setText(title);
        ListView listView = view.findViewById(R.id.charListLv);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (selectListener != null) {
                    // position indexes the same list the ArrayAdapter shows, so tapping the third
                    // row passes list.get(2).
                    selectListener.onSelect(list.get(position));
                }
                // The popup is dismissed after the callback, so the listener runs while the popup
                // is still showing.
                dismiss();
            }
        });
        view.findViewById(R.id.charListCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A background lets a touch outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupWindow);
    }

    public void setSelectListener(onReasonContentSelect selectListener) {
        this.selectListener = selectListener;
    }
}
