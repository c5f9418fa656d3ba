/*
 * Shows the current user's cart as held on the server and keeps it in step with the server. Every
 * onResume reloads the list, and each list change ends in updateList, which refreshes the adapter
 * and the empty view and then calls countShopcart. countShopcart sends the ids of ticked lines to
 * the server and shows the total it returns. Quantity changes go through ShopCartService;
 * deletions go through HttpDataRequest and then post EventOfUpdateCartNum for
 * ProductManageActivity. settle collects the ticked lines, computes a local order price and checks
 * the user's audit and licence state before opening order payment.
 */
package com.app.qixin.qixinscreen.product;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.CartCallBack;
import com.app.base.event.EventOfUpdateCartNum;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.adapter.ItemShopcartProductAdapter;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.ShopcartCount;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.pay.OrderPayManageActivity;
import com.app.qixin.qixinscreen.popup.OrderDiscountDetailPopup;
import com.app.qixin.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 购物车：列出服务器上当前用户的购物车，改数量、选择、删除，合计由服务器按选中的条目结算（满减、优惠券），
 * 去结算进入确认订单。参数 "orderItems"：不为 null 时打开后只选中这些条目。
 */
public class ShopcartFragment extends BaseFragment {
    EnjoyshopToolBar shopcartToolbar;
    RecyclerView shopcartRv;
    TextView shopcartEmpty, shopcartDiscountBtn, shopcartSettleBtn;
    PriceTextView shopcartTotal;
    /**
     * The adapter holds this same list, so it is only changed in place and the adapter is notified
     * afterwards.
     */
    List<OrderItemBean> cartList = new ArrayList<>();
    /**
     * Lines to preselect, taken from the arguments; set to null once they have been applied.
     */
    List<OrderItemBean> chooseItems;
    /**
     * The last successful count result. It stays null until the first count returns, so the
     * discount button does nothing before then.
     */
    ShopcartCount shopcartCount;
    UserBean user;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.product_shopcart_layout;
    }

    @Override
    public void initView(View view) {
        // Read once here, so the same UserBean object is used for every request and by the
        // adapter.
        user = app.getUserInfo();
        chooseItems = (List<OrderItemBean>) getArguments().getSerializable("orderItems");
        shopcartToolbar = view.findViewById(R.id.shopcartToolbar);
        shopcartRv = view.findViewById(R.id.shopcartRv);
        shopcartEmpty = view.findViewById(R.id.shopcartEmpty);
        shopcartTotal = view.findViewById(R.id.shopcartTotal);
        shopcartDiscountBtn = view.findViewById(R.id.shopcartDiscountBtn);
        shopcartSettleBtn = view.findViewById(R.id.shopcartSettleBtn);
        shopcartRv.setLayoutManager(new LinearLayoutManager(mContext));
        ItemShopcartProductAdapter cartAdapter = new ItemShopcartProductAdapter(mContext, cartList);
        cartAdapter.setUser(user);
        cartAdapter.setItemShopcartProductClickListener(new ItemShopcartProductAdapter.ItemShopcartProductClickListener() {
            @Override
            public void OnClickItemViewListener(int position) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), user, 0, cartList.get(position).getProduct());
            }

            @Override
            public void OnAddProductNum(int position) {
                OrderItemBean line = cartList.get(position);
                // ShopCartService works out the new quantity from the current number and the
                // product's minnumber, and changeNumber sends it to the server. The line itself
                // changes only after the server answers.
                changeNumber(line, ShopCartService.getInstance().addCartNumber(line.getNumber(), line.getProduct().getMinnumber()));
            }

            @Override
            public void OnDecreaseProductNum(int position) {
                OrderItemBean line = cartList.get(position);
                float number = ShopCartService.getInstance().reduceCartNumber(line.getNumber(), line.getProduct().getMinnumber());
                // 减到最小包装以下时不减，删除用删除按钮
                if (number <= 0) {
                    MyToast.show("商品数量不能小于" + line.getProduct().getMinnumber());
                    return;
                }
                changeNumber(line, number);
            }

            @Override
            public void OnCheckListener(boolean isChecked, int position) {
                // Ticking only changes the local flag; the count request that follows tells the
                // server the new selection.
                cartList.get(position).setChosed(isChecked);
                shopcartRv.getAdapter().notifyDataSetChanged();
                countShopcart();
            }

            @Override
            public void OnModifyProductNum(float number, int position) {
                changeNumber(cartList.get(position), number);
            }

            @Override
            public void OnClickExchangeProduct(OrderItemBean orderItem) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), user, 0, orderItem.getProduct());
            }

            // 换购商品列在商品详情页中
            @Override
            public void onClickToExchange(OrderItemBean orderItem, int position) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), user, 0, orderItem.getProduct());
            }

            @Override
            public void onSlideDeleteProduct(OrderItemBean orderItem, int pos) {
                deleteCartItem(orderItem);
            }
        });
        shopcartRv.setAdapter(cartAdapter);
        shopcartToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shopcartDiscountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopcartCount != null) {
                    OrderDiscountDetailPopup popup = new OrderDiscountDetailPopup(app, getActivity(), shopcartCount);
                    popup.showAtLocation(v, Gravity.BOTTOM, 0, navigationBarHeight);
                    CommonUtil.bgAlpha(getActivity(), 0.3f);
                }
            }
        });
        shopcartSettleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settle();
            }
        });
    }

    /**
     * 每次回到购物车都重新读取，其它页面可能改了购物车。
     */
    @Override
    public void onResume() {
        super.onResume();
        getCartList();
    }

    private void getCartList() {
        // The loading dialog is closed in both success and error, whatever state the server
        // returns.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getShopcartList(user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // The list is replaced only on a state of 1; on a server error the old lines
                    // stay on screen.
                    cartList.clear();
                    cartList.addAll(JSON.parseArray(jsonResultData.getData(), OrderItemBean.class));
                    if (chooseItems != null) {
                        // Each line is first unticked, then ticked if any preset item has the same
                        // id. Presets with ids 7 and 9 leave just those two lines ticked, whatever
                        // the server sent.
                        for (OrderItemBean line : cartList) {
                            line.setChosed(false);
                            for (OrderItemBean item : chooseItems) {
                                if (item.getId() == line.getId()) {
                                    line.setChosed(true);
                                }
                            }
                        }
                        // Cleared after one use, so later onResume reloads keep the chosed flags
                        // parsed from the server data instead of reapplying the preset.
                        chooseItems = null;
                    }
                    updateList();
                } else {
                    MyToast.show(jsonResultData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                MyToast.show("网络连接异常，请稍后再试");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void updateList() {
        shopcartRv.getAdapter().notifyDataSetChanged();
        // The empty view shows only when the list has no lines, for example after the last line is
        // deleted.
        shopcartEmpty.setVisibility(cartList.isEmpty() ? View.VISIBLE : View.GONE);
        countShopcart();
    }

    /**
     * 服务器记下选中的条目并按它们结算合计、满减和优惠券。
     */
    private void countShopcart() {
        StringBuilder ids = new StringBuilder();
        int chosen = 0;
        for (OrderItemBean line : cartList) {
            if (line.getChosed()) {
                // Each id is followed by a comma, so ticked ids 5 and 9 produce "5,9,".
                ids.append(line.getId()).append(",");
                chosen++;
            }
        }
        // The button count updates at once, before the server replies.
        shopcartSettleBtn.setText("去结算(" + chosen + ")");
        HttpDataRequest.countShopcart(user.getId(), ids.toString(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    shopcartCount = JSON.parseObject(jsonResultData.getData(), ShopcartCount.class);
                    // The total shown is the server's item total less its discount and coupon
                    // amounts, for example 100 − 10 − 5 = 95. On failure, the previous total and
                    // shopcartCount stay as they were.
                    shopcartTotal.setPriceText(shopcartCount.getTotalOrderitemPrice() - shopcartCount.getDiscountPrice()
                            - shopcartCount.getCouponTotalPrice());
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
            }
        });
    }

    private void changeNumber(OrderItemBean line, float number) {
        ShopCartService.getInstance().updateProductNumber(user, line.getProduct(), number, 0, true, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                // Only the number from the returned cart line is copied back, so the quantity
                // shown is the one the server accepted. A failure only shows a message and leaves
                // the line unchanged.
                line.setNumber(addCartData.getCartOrderitem().getNumber());
                updateList();
            }

            @Override
            public void failed(String msg, String data) {
                MyToast.show(msg);
            }

            @Override
            public void error(String msg) {
                MyToast.show(msg);
            }
        });
    }

    private void deleteCartItem(OrderItemBean line) {
        HttpDataRequest.deleteCartProduct(user.getId(), line.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // The line is removed locally only after the server confirms. The count is
                    // then redone, and EventOfUpdateCartNum makes ProductManageActivity refetch
                    // the cart count.
                    cartList.remove(line);
                    updateList();
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                } else {
                    MyToast.show(jsonResultData.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                MyToast.show("网络连接异常，请稍后再试");
            }
        });
    }

    /**
     * 与详情页的立即购买一样，订单金额按单价类型 0 计算，资质未审核或证照过期不能下单。
     */
    private void settle() {
        List<OrderItemBean> chosenItems = new ArrayList<>();
        // Built from local data only. Nothing from shopcartCount's discount or coupon amounts is
        // subtracted from it.
        float orderPrice = 0;
        for (OrderItemBean line : cartList) {
            if (line.getChosed()) {
                chosenItems.add(line);
                // 2 units at a unit price of 12.5 add 25. The price comes from getDiscountPrice
                // with price type 0 and the app's scale number.
                orderPrice += line.getNumber() * line.getProduct().getDiscountPrice(0, app.getScalenumber());
            }
        }
        // The checks run in order: nothing ticked, then an audit type other than 1, then an
        // expired licence. Payment opens with the ticked lines and orderPrice only when all three
        // pass.
        if (chosenItems.isEmpty()) {
            MyToast.show("请选择要结算的商品");
        } else if (user.getAudittype() != 1) {
            Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
        } else if (user.isLicenseTimeout()) {
            Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
        } else {
            OrderPayManageActivity.actionStart(getActivity(), 0, chosenItems, user, 0, orderPrice, 0);
        }
    }
}
