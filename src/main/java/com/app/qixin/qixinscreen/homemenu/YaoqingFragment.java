/*
 * Builds the user's invite link from the app's invite server path, the user id and the invite link
 * id, shows it as text, and offers two actions on it: copy it to the clipboard, or share it to
 * WeChat as a custom card titled with the inviter's full name. Sharing creates and registers a
 * WeChat API client on every tap, and it stops with a prompt when the WeChat client is not
 * installed.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.CategoryHome;
import com.app.qixin.qixinscreen.wxshare.WXCustomShareHelper;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 邀请有奖：显示用户的邀请链接，可复制或分享给微信好友。
 */
public class YaoqingFragment extends BaseFragment {
    /**
     * Kept in a field so both click listeners, which run after initView returns, read the same
     * link built once here.
     */
    String linkUrl;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.menu_yaoqing_layout;
    }

    @Override
    public void initView(View view) {
        CategoryHome categoryHome = (CategoryHome) getArguments().getSerializable("homecategory");
        EnjoyshopToolBar toolbar = view.findViewById(R.id.yaoqingToolbar);
        // The title falls back to the fixed invite text when no "homecategory" argument was
        // passed.
        toolbar.setTitle(categoryHome == null ? "邀请有奖" : categoryHome.getName());
        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        linkUrl = app.getYaoqingServerUrlPath() + "open/ulink?companyID=13&uid=" + app.getUserInfo().getId() + "&linkid=" + app.getYaoqingLinkID();
        TextView linkTv = view.findViewById(R.id.yaoqingLinkTv);
        linkTv.setText(linkUrl);
        view.findViewById(R.id.yaoqingCopyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.copy(mContext, linkUrl);
                MyToast.show("邀请链接已复制");
            }
        });
        view.findViewById(R.id.yaoqingShareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appId = getResources().getString(R.string.wechat_APPID);
                IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), appId, true);
                wxApi.registerApp(appId);
                // Registration comes before the install check and the share; if WeChat is missing,
                // nothing is sent.
                if (!wxApi.isWXAppInstalled()) {
                    MyToast.show("您还未安装微信客户端");
                    return;
                }
                // The card title is "invited by" plus the inviter's full name, and the subtitle is
                // the admin's full name.
                new WXCustomShareHelper(wxApi).shareCustomCard(linkUrl, "由" + app.getUserInfo().getFullname() + "邀请", app.getAdminBean().getFullname(), null, false);
            }
        });
    }
}
