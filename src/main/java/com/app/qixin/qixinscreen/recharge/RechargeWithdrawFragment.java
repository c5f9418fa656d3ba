/*
 * Lets the user withdraw part or all of the withdrawable balance: the label and input are filled
 * from the user info cached in the app, and the submit button checks that the input parses as a
 * float and sends it to the server behind a loading dialog. A success tells the host activity to
 * switch to the success page. When the fragment is shown again after being hidden, it reloads the
 * user from the server, stores it back in the app and resets the input and label.
 */
package com.app.qixin.qixinscreen.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class RechargeWithdrawFragment extends BaseFragment {

    EnjoyshopToolBar withdrawToolbar;
    TextView withdrawBalanceTv;
    EditText withdrawEt;
    TextView allBalanceWithdrawBtn;
    TextView withdrawSureBtn;
    /**
     * Cast in initView; the host must be RechargeManageActivity.
     */
    RechargeManageActivity activity;
    UserBean userinfo;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.rechargewithdraw_layout;
    }

    @Override
    public void initView(View rootView) {
        userinfo = app.getUserInfo();
        activity = (RechargeManageActivity) getActivity();
        withdrawToolbar = rootView.findViewById(R.id.withdrawToolbar);
        withdrawBalanceTv = rootView.findViewById(R.id.withdrawBalanceTv);
        withdrawEt     = rootView.findViewById(R.id.withdrawEt);
        allBalanceWithdrawBtn = rootView.findViewById(R.id.allBalanceWithdrawBtn);
        withdrawSureBtn       = rootView.findViewById(R.id.withdrawSureBtn);
        // The input starts empty each time the view is built.
        withdrawEt.setText("");
        initClickListener();
        // The withdrawable balance is shown through formatScale2 with a currency suffix.
        withdrawBalanceTv.setText(CommonUtil.formatScale2(userinfo.getCanWithdrawBalance())+"元");
    }

    private void initClickListener() {

        withdrawToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        allBalanceWithdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the input with the same formatted figure as the label, but without the 元
                // suffix.
                withdrawEt.setText(CommonUtil.formatScale2(userinfo.getCanWithdrawBalance()));
            }
        });

        withdrawSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input and input that is no number are rejected here. Other limits
                // are left to the server, whose errmsg is shown.
                if(!TextUtils.isEmpty(withdrawEt.getText())){
                    float withdraw;
                    try {
                        // Example: "12.5" gives 12.5f, while "abc" throws and shows the same
                        // prompt as empty input, without any request.
                        withdraw = Float.parseFloat(withdrawEt.getText().toString());
                    } catch (NumberFormatException e) {
                        MyToast.show("请输入提现金额");
                        return;
                    }
                    // The dialog is closed in both the success and the error callback, so each
                    // must keep its closeLoadingDialog call.
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    // The user id is read from app.getUserInfo() at click time, not from the
                    // userinfo field.
                    HttpDataRequest.submitRechargeWithdraw(app.getUserInfo().getId(), withdraw, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result, int requestCode) {
                            JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                            // Only state 1 moves on to the success page; any other state shows the
                            // server's errmsg and leaves the input as typed.
                            if(resultData.getState() == 1){
                                activity.showWithdrawSuccess();
                            }else{
                                MyToast.show(resultData.getErrmsg());
                            }
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void error(Call call, Exception e, int requestCode) {
                            MyToast.show("提交提现申请失败");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }else{
                    MyToast.show("请输入提现金额");
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show and hide but not on the first add, so initView sets the
        // label itself and this refresh covers the fragment being shown again.
        if(!hidden){
            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int requestCode) {
                    JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                    if(resultData.getState() == 1){
                        UserBean user = JSON.parseObject(resultData.getData(), UserBean.class);
                        // The fresh user replaces the app-wide copy, so later app.getUserInfo()
                        // calls see the new balance.
                        app.setUserInfo(user);
                        withdrawEt.setText("");
                        withdrawBalanceTv.setText(CommonUtil.formatScale2(user.getCanWithdrawBalance())+"元");
                    }
                }

                // Errors are ignored, leaving the previous label and input in place.
                @Override
                public void error(Call call, Exception e, int requestCode) {

                }
            });
        }
    }
}
