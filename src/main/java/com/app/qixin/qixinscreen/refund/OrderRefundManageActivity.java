/*
 * Serves two screens from one layout, chosen by whether the Intent carries an "item". With an
 * item, it hides the reason picker and submit button and fetches that order line to show its
 * refund status. Otherwise it lists the order's ticked lines with their refund quantities, offers
 * the reasons from DataUtil.refundReasons, and submits the lines with the order id, type and
 * chosen reason. Both requests share callback, whose flag decides between closing after a
 * submission and filling the info text with the status.
 */
package com.app.qixin.qixinscreen.refund;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfUpdateOrderList;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.DataUtil;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 退款：actionStart 为订单中选中的商品（chosed，数量 refundNumber，不含运费）选原因后提交申请；
 * actionStartState 显示一个订单商品的退款状态。
 */
public class OrderRefundManageActivity extends BaseActivity {
    private TextView infoTv;

    /*type：0 已发货（退货退款），1 未发货（仅退款）*/
    public static void actionStart(Activity activity, int type, UserOrderInfoBean order) {
        activity.startActivity(new Intent(activity, OrderRefundManageActivity.class).putExtra("type", type).putExtra("order", order));
    }

    public static void actionStartState(Activity activity, OrderItemBean item) {
        activity.startActivity(new Intent(activity, OrderRefundManageActivity.class).putExtra("item", item));
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.order_refund;
    }

    @Override
    protected void init() {
        EnjoyshopToolBar toolBar = findViewById(R.id.refundToolbar);
        toolBar.setLeftButtonOnClickListener(v -> finish());
        infoTv = findViewById(R.id.refundInfoTv);
        Spinner reasonSp = findViewById(R.id.refundReasonSp);
        View submitBtn = findViewById(R.id.refundSubmitBtn);
        OrderItemBean stateItem = (OrderItemBean) getIntent().getSerializableExtra("item");
        // The item extra takes precedence: a start carrying both item and order shows the status
        // screen.
        if (stateItem != null) {
            toolBar.setTitle("退款详情");
            reasonSp.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            // Only the item's id is used here; the text shown comes from the server response.
            HttpDataRequest.getOrderitemData(stateItem.getId(), callback(false));
            return;
        }
        // A missing type reads as 0.
        int type = getIntent().getIntExtra("type", 0);
        // The apply screen needs an "order" extra; without one, getOrdercode throws.
        UserOrderInfoBean order = (UserOrderInfoBean) getIntent().getSerializableExtra("order");
        toolBar.setTitle(type == 1 ? "申请退款" : "申请退货退款");
        List<OrderItemBean> chosen = new ArrayList<>();
        StringBuilder text = new StringBuilder("订单号：" + order.getOrdercode());
        for (OrderItemBean item : order.getOrderItems()) {
            // Only lines ticked on the order screen with a positive pid are listed and submitted.
            // Each shows its refundNumber as formatted by formatScale2.
            if (item.getChosed() && item.getPid() > 0) {
                chosen.add(item);
                text.append("\n").append(item.getProductname()).append("  退款数量：").append(CommonUtil.formatScale2(item.getRefundNumber()));
            }
        }
        infoTv.setText(text.append("\n退款原因：").toString());
        reasonSp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, DataUtil.refundReasons));
        // The chosen list is fixed when the screen opens, while the reason is read from the
        // spinner at the moment of the tap.
        submitBtn.setOnClickListener(v -> HttpDataRequest.submitRefundItems(app.getUserInfo().getId(), order.getId(), type,
                (String) reasonSp.getSelectedItem(), chosen, callback(true)));
    }

    private HttpRequestManage.httpCallback callback(final boolean submitted) {
        return new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int state) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // In both modes, any state other than 1 only shows the server's message and leaves
                // the screen open.
                if (result.getState() != 1) {
                    MyToast.show(result.getErrmsg());
                } else if (submitted) {
                    MyToast.show("退款申请已提交，请等待商家审核");
                    // Posted so that subscribers to EventOfUpdateOrderList can refresh; the screen
                    // then closes.
                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                    finish();
                } else {
                    OrderItemBean item = JSON.parseObject(result.getData(), OrderItemBean.class);
                    // The status strings map as follows: waitRefund to under review, RefundFinish
                    // to finished, RefundRefuse to refused. Any other value, including null, shows
                    // not applied, because equals is called on the literal.
                    String status = "waitRefund".equals(item.getStatus()) ? "退款审核中" : "RefundFinish".equals(item.getStatus()) ? "退款完成"
                            : "RefundRefuse".equals(item.getStatus()) ? "退款被拒绝" : "未申请退款";
                    infoTv.setText(item.getProductname() + "\n退款状态：" + status + "\n退款数量：" + CommonUtil.formatScale2(item.getRefundNumber()));
                }
            }

            @Override
            public void error(Call call, Exception e, int state) {
                MyToast.show("网络访问错误");
            }
        };
    }
}
