/*
 * Binds a product's open group-purchase teams. Each row shows its members' avatars and names in
 * two horizontal nested lists, plus a join button. Each bind attaches fresh layout managers and
 * adapters built on the team's user list. Join taps go to the optional onTeamClickListener with
 * the team and its position.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.OverlapDecoration;
import com.app.qixin.data.GroupPurchaseTeam;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemProductGroupTeamAdapter extends BaseRecyclerViewAdapter<GroupPurchaseTeam> {


    private onTeamClickListener clickListener;

    public void setClickListener(onTeamClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ItemProductGroupTeamAdapter(Context context, List<GroupPurchaseTeam> list) {
        super(context, list);
    }
    public interface onTeamClickListener{
        public void onJoinGroupClick(GroupPurchaseTeam bean,int position);
    }
    @Override
    public void convert(BaseRecyclerViewHolder holder, GroupPurchaseTeam groupPurchaseTeam, int position) {
        RecyclerView headRv = (RecyclerView) holder.getView(R.id.userHeadRv);
        RecyclerView nameRv = (RecyclerView) holder.getView(R.id.userNameRv);
        TextView joinTv = (TextView) holder.getView(R.id.joinGroup);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        headRv.setLayoutManager(layoutManager);
        // A recycled holder already carries the overlap decoration from its last bind. Removing
        // index 0 first keeps decorations from stacking and pushing the avatars further together
        // on each rebind. Any exception here is only logged.
        try{
            if (headRv.getItemDecorationCount() > 0){
                headRv.removeItemDecorationAt(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Neighbouring avatars overlap by 20dp, converted to pixels for the current screen
        // density.
        int overPX = DensityUtil.dp2px(mContext,20);
        headRv.addItemDecoration(new OverlapDecoration(overPX));
        ItemUserHeadAdapter itemUserHeadAdapter = new ItemUserHeadAdapter(mContext,groupPurchaseTeam.getGroupBuyUserList());
        headRv.setAdapter(itemUserHeadAdapter);

        LinearLayoutManager nameLayoutManager = new LinearLayoutManager(mContext);
        nameLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        nameRv.setLayoutManager(nameLayoutManager);
        ItemUserNameAdapter itemUserNameAdapter = new ItemUserNameAdapter(mContext,groupPurchaseTeam.getGroupBuyUserList());
        nameRv.setAdapter(itemUserNameAdapter);

        // The team and position are captured at bind time, so the callback reports the values from
        // this holder's most recent bind.
        joinTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onJoinGroupClick(groupPurchaseTeam,position);
                }
            }
        });
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_productgrouppeople;
    }

    @Override
    public void itemViewClickListener(GroupPurchaseTeam bean, int position) {

    }
}
