/*
 * Runs points lottery draws for the current user. initView shows the user's points and wires the
 * draw button and the toolbar's right button, which asks the host HomeMenuManageActivity to show
 * the prize list. initData loads the draw cost and the prize names into text. draw asks the server
 * for one draw, then updates the shown points and the result from the record it returns.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.ActivityIntegrallog;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 * 积分抽奖：显示奖品和每次消耗的积分，抽奖由服务器扣积分并给出奖品。
 */
public class IntegralLuckyWheelFragment extends BaseFragment {
    /**
     * Hold the points line, the prize description and the last draw result; the draw callback
     * updates the first and the last.
     */
    TextView wheelJifenTv, wheelPrizesTv, wheelResultTv;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_luckywheel_layout;
    }

    @Override
    public void initView(View view) {
        EnjoyshopToolBar toolbar = view.findViewById(R.id.wheelToolbar);
        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The cast requires the hosting activity to be a HomeMenuManageActivity; any other host
        // throws ClassCastException on this tap.
        toolbar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeMenuManageActivity) getActivity()).showUserPrizeList();
            }
        });
        wheelJifenTv = view.findViewById(R.id.wheelJifenTv);
        wheelPrizesTv = view.findViewById(R.id.wheelPrizesTv);
        wheelResultTv = view.findViewById(R.id.wheelResultTv);
        // Shows the points value held at creation; on this screen only a successful draw changes
        // it afterwards.
        wheelJifenTv.setText("我的积分：" + app.getUserInfo().getIntegral());
        view.findViewById(R.id.wheelDrawBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draw();
            }
        });
    }

    @Override
    public void initData() {
        HttpDataRequest.getDrawPrizes(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    JSONObject lottery = JSON.parseObject(resultData.getData());
                    // Builds one text block from the data object: first its cost field, then each
                    // element of its prizes array by name on its own line. For example, cost 50
                    // with prizes A and B gives the cost sentence followed by a line A and a line
                    // B.
                    StringBuilder prizes = new StringBuilder("每次抽奖消耗" + lottery.getIntValue("cost") + "积分，奖品：");
                    for (Object prize : lottery.getJSONArray("prizes")) {
                        prizes.append("\n").append(((JSONObject) prize).getString("name"));
                    }
                    wheelPrizesTv.setText(prizes);
                } else {
                    // A rejected request shows the server's message in the prize text in place of
                    // the list; a failed request leaves the text as it was laid out.
                    wheelPrizesTv.setText(resultData.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int code) {

            }
        });
    }

    private void draw() {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        final UserBean user = app.getUserInfo();
        HttpDataRequest.userIntegralLotteryDraw(user.getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int code) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // 返回的中奖记录带本次消耗的积分（负数）
                    ActivityIntegrallog prize = JSON.parseObject(resultData.getData(), ActivityIntegrallog.class);
                    // Adds the record's integral to the user's points, for example 500 + (-50) =
                    // 450, then shows the new total and uses the record's remarks as the draw
                    // result.
                    user.setIntegral(user.getIntegral() + prize.getIntegral());
                    wheelJifenTv.setText("我的积分：" + user.getIntegral());
                    wheelResultTv.setText(prize.getRemarks());
                } else {
                    MyToast.show(resultData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
