/*
 * Binds account ledger rows, choosing the type text, signed amount, optional gift description and
 * status label from the record's order type. Recharge rows describe a gift coupon, gift goods or a
 * gift amount. Purchase, refund and withdraw rows show a fixed title and the raw amount. The
 * creation time is set for every row.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.FloatUtil;
import com.app.qixin.data.Rechargeorder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemRechargeOrderAdapter extends BaseRecyclerViewAdapter<Rechargeorder> {



    public ItemRechargeOrderAdapter(Context context, List<Rechargeorder> list) {
        super(context, list);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Rechargeorder rechargeorder, int position) {
        //依次是类型，描述，时间，总价
        TextView typeTv = (TextView) holder.getView(R.id.rechargeOrderType);
        TextView goodDesTv = (TextView) holder.getView(R.id.rechargeGoodDes);
        // Hidden first so a recycled row drops an earlier description; only recharge gifts show it
        // again.
        goodDesTv.setVisibility(View.GONE);
        TextView timeTv = (TextView) holder.getView(R.id.rechargeTimeTv);
        TextView totalTv = (TextView) holder.getView(R.id.rechargeOrderTotal);
        TextView stateTv = (TextView) holder.getView(R.id.rechargeStateTv);

        // getOrdertype is dereferenced, so it must be non-null, and the string comparisons are
        // case-sensitive.
        if (rechargeorder.getOrdertype().equals("recharge")){
            stateTv.setVisibility(View.VISIBLE);
            typeTv.setText("账户充值"+CommonUtil.formatScale2(rechargeorder.getAmount())+"元");
            // Gift precedence: a positive coupon id wins, then a non-empty gift good name, then a
            // gift amount. Only the last case adds the gift into the total; for example, amount
            // 100 with give amount 20 shows +120, formatted by formatScale2.
            if (rechargeorder.getCouponid() != null && rechargeorder.getCouponid() > 0){
                totalTv.setText("+"+CommonUtil.formatScale2(rechargeorder.getAmount()));
                // With a coupon id but no coupon object, the total still shows but the description
                // stays hidden.
                if (rechargeorder.getCoupon() != null){
                    goodDesTv.setText("获赠"+CommonUtil.formatScale2(rechargeorder.getCoupon().getFullprice())+"减"+CommonUtil.formatScale2(rechargeorder.getCoupon().getCouponprice())+"优惠券"+rechargeorder.getCoupon().getSinglegetnumber()+"张");
                    goodDesTv.setVisibility(View.VISIBLE);
                }
            }else if (!TextUtils.isEmpty(rechargeorder.getGivegoodname())){
                totalTv.setText("+"+CommonUtil.formatScale2(rechargeorder.getAmount()));
                goodDesTv.setText("获赠价值"+CommonUtil.formatScale2(rechargeorder.getGiveamount())+"元"+rechargeorder.getGivegoodname());
                goodDesTv.setVisibility(View.VISIBLE);
            }else{
                if (rechargeorder.getGiveamount() != null && rechargeorder.getGiveamount() > 0f){
                    totalTv.setText("+"+CommonUtil.formatScale2(FloatUtil.add(rechargeorder.getAmount(),rechargeorder.getGiveamount())));
                }else{
                    totalTv.setText("+"+CommonUtil.formatScale2(rechargeorder.getAmount()));
                }
            }
            //显示充值充值状态
            if (rechargeorder.getStatus().equals("finish")){
                stateTv.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_dark));
                stateTv.setText("充值成功");
            }else if (rechargeorder.getPaytype().equals("bill") && rechargeorder.getStatus().equals("waitPay")){
                stateTv.setTextColor(mContext.getResources().getColor(android.R.color.holo_orange_dark));
                stateTv.setText("线下打款处理中");
            }else if(rechargeorder.getStatus().equals("waitPay")){
                stateTv.setTextColor(mContext.getResources().getColor(android.R.color.holo_orange_dark));
                stateTv.setText("待支付");
            }else{
                // Any other status (e.g. cancelled) shows no status, not a recycled row's.
                stateTv.setVisibility(View.GONE);
            }

        }else if (rechargeorder.getOrdertype().equals("purchase")){
            stateTv.setVisibility(View.GONE);
            typeTv.setText("消费");
            // Purchase and refund amounts are concatenated unformatted, unlike the recharge
            // totals.
            totalTv.setText("-"+rechargeorder.getAmount());
        }else if (rechargeorder.getOrdertype().equals("refund")){
            stateTv.setVisibility(View.GONE);
            typeTv.setText("退款");
            totalTv.setText("+"+rechargeorder.getAmount());
        }else if (rechargeorder.getOrdertype().equals("withdraw")){
            typeTv.setText("提现");
            totalTv.setText("-"+rechargeorder.getAmount());
            // Withdrawals show green when finished and orange for any other status, and the status
            // view is always made visible.
            if(rechargeorder.getStatus().equals("finish")){
                stateTv.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_dark));
                stateTv.setText("已提现");
            }else{
                stateTv.setTextColor(mContext.getResources().getColor(android.R.color.holo_orange_dark));
                stateTv.setText("待处理");
            }
            stateTv.setVisibility(View.VISIBLE);
        }
        // The creation date is shown as received, for every order type.
        timeTv.setText(rechargeorder.getCreatedate());
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_rechargeorder;
    }

    @Override
    public void itemViewClickListener(Rechargeorder bean, int position) {

    }
}
