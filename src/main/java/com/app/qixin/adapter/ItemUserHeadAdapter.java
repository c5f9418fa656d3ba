/*
 * Shows each UserBean's avatar in the circular image of an item_userhead row. The name "none"
 * selects the bundled default drawable. Any other non-empty name becomes a URL, built as the app
 * server base plus "avatar/user/" plus the name, and Glide loads it. A null or empty name leaves
 * the image as it was, so a reused row keeps its earlier picture.
 */
package com.app.qixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.CircleImageView;
import com.app.qixin.data.UserBean;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemUserHeadAdapter extends BaseRecyclerViewAdapter<UserBean> {
    public ItemUserHeadAdapter(Context context, List<UserBean> listDatas) {
        super(context, listDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_userhead;
    }

    @Override
    public void itemViewClickListener(UserBean bean, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserBean bean, int position) {
        CircleImageView userHead = (CircleImageView) holder.getView(R.id.userHead);
        String avatarname = bean.getAvatarname();
        if(avatarname!=null&&!TextUtils.isEmpty(avatarname)) {
            if(avatarname.equals("none")){
                userHead.setImageDrawable(mContext.getDrawable(R.drawable.nonehead));
            }else{
                String url = getApp().getAppServerUrl()+"avatar/user/"+avatarname;
                // The context is cast to Activity, so the adapter must be built with an Activity.
                // The destroyed check comes first because Glide refuses to start a load for a
                // destroyed activity.
                if(!CommonUtil.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(url).into(userHead);
                }
            }
        }
    }
}
