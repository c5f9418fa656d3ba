/*
 * Shows the company record that the server returns for the basic company ID. The avatar is loaded
 * with Glide, and one text block lists the name, phone, minimum payment, optional logistics
 * remarks and the public account details. The parsed record is kept in the admin field so that the
 * chat button can pass it on to CustomerActivity. Until the request's callback runs, that field is
 * null and the chat button does nothing for a logged-in user.
 */
package com.app.qixin.qixinscreen.admin;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.qixinscreen.customer.CustomerActivity;
import com.app.qixin.qixinscreen.userset.PageCallback;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

/**
 * The shop's information (the app's company, from the server) and the way to its online service.
 */
public class AdminManageActivity extends BaseActivity {

    /**
     * Null until the company-info callback parses the response. The chat button's click handler
     * reads it.
     */
    TbAdminBean admin;

    /** type 0 is the only page: the shop's information. */
    public static void actionStart(Activity activity, int type) {
        Intent intent = new Intent(activity, AdminManageActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.user_admin;
    }

    @Override
    protected void init() {
        EnjoyshopToolBar toolbar = findViewById(R.id.user_adminToolbar);
        toolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        ImageView adminImg = findViewById(R.id.user_adminImg);
        TextView infoTv = findViewById(R.id.user_adminInfoTv);
        // All view filling happens inside this callback, from the data string that PageCallback
        // hands over, so the views show nothing from the server until it runs.
        HttpDataRequest.getTbCompanyInfo(app.getBasicCompanyID(), new PageCallback(mContext, data -> {
            admin = JSON.parseObject(data, TbAdminBean.class);
            // The avatar URL is the app server URL followed by "avatar/admin/" and the avatar
            // name. For example, an avatar name "a.png" gives a URL ending in
            // "avatar/admin/a.png".
            Glide.with(mContext).load(app.getAppServerUrl() + "avatar/admin/" + admin.getAvatarName()).into(adminImg);
            String text = "名称：" + admin.getFullname() + "\n电话：" + admin.getPhone() + "\n起付金额：" + admin.getMinpayamount() + "元";
            // The logistics line is added only when logistics data is present, so a record without
            // it still produces the rest of the text.
            if (admin.getLogisticsData() != null) {
                text += "\n物流说明：" + admin.getLogisticsData().getRemarks();
            }
            infoTv.setText(text + "\n对公账户：" + admin.getPublicAccountName() + "\n开户银行：" + admin.getPublicBankName()
                    + "\n账号：" + admin.getPublicAccountCode());
        }));
        findViewById(R.id.user_adminChatBtn).setOnClickListener(v -> {
            // A null user or audittype -5 counts as not logged in; -5 is the tourist state that
            // MainActivity's guest flow can set. Either case gets the login prompt instead of the
            // chat.
            if (app.getUserInfo() == null || app.getUserInfo().getAudittype() == -5) {
                MyToast.show("您还没有登录，请先登录");
            } else if (admin != null) {
                CustomerActivity.actionStart(this, admin, null, null);
            }
        });
    }
}
