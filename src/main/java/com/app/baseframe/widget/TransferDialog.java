/*
 * A modal bank-transfer dialog. The constructor wires the confirm and cancel buttons, and
 * setTransferInfo fills in the account and amount lines. setsConfirm and setsCancel store the
 * callbacks and return the dialog for chaining. Both buttons dismiss the dialog first and then
 * call their callback, if one was set.
 */
package com.app.baseframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.baseframe.tool.CommonUtil;
import com.syderen.ylyt.drugshop.R;

/**
 * Shows the shop's public account and the amount to transfer for an order. Not cancelable by back
 * or outside touch: the caller resets its paying state only in the cancel listener.
 */
public class TransferDialog extends Dialog {
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public TransferDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_transfer_dialog);
        // Back press and outside touch do nothing, so the dialog closes only through its buttons
        // or a dismiss call in code.
        setCancelable(false);
        findViewById(R.id.transfer_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the callback finds the dialog already
                // closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        findViewById(R.id.transfer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * Finds the views by id in the layout set in the constructor; each call replaces all five
     * lines, and the amount is shown through CommonUtil.formatScale2.
     */
    public void setTransferInfo(String accountName, String accountCode, String bankName, String orderCode, float money) {
        ((TextView) findViewById(R.id.transfer_accountName)).setText("户名：" + accountName);
        ((TextView) findViewById(R.id.transfer_accountCode)).setText("账号：" + accountCode);
        ((TextView) findViewById(R.id.transfer_bankName)).setText("开户行：" + bankName);
        ((TextView) findViewById(R.id.transfer_orderCode)).setText("订单号：" + orderCode);
        ((TextView) findViewById(R.id.transfer_money)).setText("转账金额：¥" + CommonUtil.formatScale2(money));
    }

    /**
     * Replaces any earlier confirm callback; with null the button only dismisses.
     */
    public TransferDialog setsConfirm(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Replaces any earlier cancel callback; with null the button only dismisses.
     */
    public TransferDialog setsCancel(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
