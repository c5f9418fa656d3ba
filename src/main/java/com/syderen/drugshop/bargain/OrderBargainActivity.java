/*
 * init shows the order number and total, then asks for the bargain state, while submit posts the
 * typed amount and note. Both answers go through one callback factory. It renders the state text
 * and shows the input fields and button only while a new bid is allowed. The submitted flag is the
 * only difference between the two: just the answer to a submission shows the confirmation toast
 * and posts an EventBus event so order lists reload. The order extra must be present, since init
 * reads it directly.
 */
package com.syderen.drugshop.bargain;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.base.event.EventOfUpdateOrderList;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * 订单议价（extra "userOrderInfo"）：显示订单的议价状态，未议价或被拒绝时可提交期望金额。
 * bargainType：-1 未议价，0 待商家审核，1 商家已同意，2 商家已拒绝。
 */
public class OrderBargainActivity extends BaseActivity {
    /**
     * Indexed by bargainType 0 to 2; any other value, including -1, shows 尚未议价 instead.
     */
    private static final String[] STATES = {"议价待商家审核", "商家已同意议价", "商家已拒绝议价"};
    private UserOrderInfoBean order;
    private TextView stateTv, submitBtn;
    private EditText priceEdit, noteEdit;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.order_bargain;
    }

    @Override
    protected void init() {
        order = (UserOrderInfoBean) getIntent().getSerializableExtra("userOrderInfo");
        EnjoyshopToolBar toolBar = findViewById(R.id.bargainToolbar);
        toolBar.setLeftButtonOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.bargainOrderTv)).setText("订单号：" + order.getOrdercode() + "\n订单金额：¥" + CommonUtil.formatScale2(order.getTotal()));
        stateTv = findViewById(R.id.bargainStateTv);
        priceEdit = findViewById(R.id.bargainPriceEdit);
        noteEdit = findViewById(R.id.bargainNoteEdit);
        submitBtn = findViewById(R.id.bargainSubmitBtn);
        submitBtn.setOnClickListener(v -> submit());
        // The first load passes false, so it shows no toast and posts no event.
        HttpDataRequest.getOrderBargain(order.getId(), callback(false));
    }

    private void submit() {
        // The decimal input also takes a lone ".", which is no amount.
        if (TextUtils.isEmpty(priceEdit.getText()) || ".".equals(priceEdit.getText().toString())) {
            MyToast.show("请输入期望支付金额");
            return;
        }
        // Sent with the logged-in user's id and the order id; the note may be empty.
        HttpDataRequest.submitBargain(app.getUserInfo().getId(), order.getId(), Float.parseFloat(priceEdit.getText().toString()),
                noteEdit.getText().toString(), callback(true));
    }

    /**
     * submitted only decides the toast and the event; the state is rendered the same way for load
     * and submit answers.
     */
    private HttpRequestManage.httpCallback callback(final boolean submitted) {
        return new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() != 1) {
                    MyToast.show(result.getErrmsg());
                    return;
                }
                JSONObject bargain = JSON.parseObject(result.getData());
                // getIntValue returns 0 when the key is missing, which then reads as pending.
                int type = bargain.getIntValue("bargainType");
                // Bidding is open for -1 (none) and 2 (refused), and closed for 0 (pending) and 1
                // (accepted); any value outside 0 and 1 also opens it.
                boolean open = type != 0 && type != 1;
                // Example: type 1 with price 80 and an empty note shows 商家已同意议价，议价金额：¥80 with no
                // 说明 line.
                stateTv.setText(type < 0 || type >= STATES.length ? "尚未议价" : STATES[type] + "，议价金额：¥" + bargain.getString("bargainprice")
                        + (TextUtils.isEmpty(bargain.getString("bargainnote")) ? "" : "\n说明：" + bargain.getString("bargainnote")));
                priceEdit.setVisibility(open ? View.VISIBLE : View.GONE);
                noteEdit.setVisibility(open ? View.VISIBLE : View.GONE);
                submitBtn.setVisibility(open ? View.VISIBLE : View.GONE);
                if (submitted) {
                    MyToast.show("议价已提交，请等待商家审核");
                    // Posted only after a submission answered with state 1, so order lists refresh
                    // once per successful bid.
                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
                // A network failure leaves the current state text and fields unchanged.
                MyToast.show("网络访问错误");
            }
        };
    }
}
