/*
 * Builds a popup with one row per order item, each a checkbox and a quantity field; the tapped
 * item's row starts checked and every field starts at the bought quantity. The checkboxes and
 * fields are kept in two lists filled in the same order as items, so index i links a row back to
 * its item. The next button walks those lists and checks each ticked quantity. If every ticked
 * quantity is valid and at least one row is ticked, it dismisses the popup and then hands the
 * chosen items to the listener.
 */
package com.app.qixin.qixinscreen.refund;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要退款的商品及数量（默认选中点击的商品、数量为购买数量），“下一步”把选中的商品（带 refundNumber）交给监听。
 */
public class SelectRefundItemPopup extends PopupWindow {

    public interface RefundClickListener {
        void OnNextListener(List<OrderItemBean> chosen);
    }

    public SelectRefundItemPopup(Activity activity, OrderItemBean current, List<OrderItemBean> items, RefundClickListener listener) {
        // The final true makes the popup focusable, which the quantity fields need to take
        // keyboard input; the width fills the screen and the height wraps the rows.
        super(View.inflate(activity, R.layout.order_refund_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Restores the window alpha to 1 on every dismissal, including the one the next button
        // makes.
        setOnDismissListener(() -> CommonUtil.bgAlpha(activity, 1.0f));
        LinearLayout itemsLy = getContentView().findViewById(R.id.refundItemsLy);
        List<CheckBox> checks = new ArrayList<>();
        List<EditText> numbers = new ArrayList<>();
        for (OrderItemBean item : items) {
            View row = View.inflate(activity, R.layout.order_refund_item, null);
            CheckBox check = row.findViewById(R.id.refundItemCheck);
            check.setText(item.getProductname() + " x" + CommonUtil.formatScale2(item.getNumber()));
            // Only rows whose id matches the tapped item's id start checked.
            check.setChecked(item.getId() == current.getId());
            EditText number = row.findViewById(R.id.refundItemNumber);
            number.setText(CommonUtil.formatScale2(item.getNumber()));
            itemsLy.addView(row);
            checks.add(check);
            numbers.add(number);
        }
        getContentView().findViewById(R.id.refundNextBtn).setOnClickListener(v -> {
            List<OrderItemBean> chosen = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (checks.get(i).isChecked()) {
                    // The text is rounded to two decimals before the range check, and text that
                    // does not parse becomes 0, which is rejected. Example: bought 3, so entries
                    // of 3 or 1.5 pass, while 0, 3.5 or letters show the toast.
                    float n = CommonUtil.formatScale2F(parse(numbers.get(i).getText().toString()));
                    if (n <= 0 || n > items.get(i).getNumber()) {
                        MyToast.show(items.get(i).getProductname() + "的退款数量不正确");
                        // One bad quantity ends the whole click with the popup still open, but
                        // items ticked earlier in the loop already carry their new refundNumber.
                        return;
                    }
                    items.get(i).setRefundNumber(n);
                    chosen.add(items.get(i));
                }
            }
            if (chosen.isEmpty()) {
                MyToast.show("请选择退款商品");
                return;
            }
            // Dismisses before calling the listener, so the background alpha is already restored
            // when the next step starts.
            dismiss();
            listener.OnNextListener(chosen);
        });
    }

    /**
     * Maps text that is not a number to 0, which the caller treats as an invalid quantity.
     */
    private static float parse(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
