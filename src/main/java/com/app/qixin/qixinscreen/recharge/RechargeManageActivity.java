/*
 * Hosts the recharge screens in one fragment container: actionStart puts a fragment index into the
 * Intent, init reads it back and posts it to a Handler, and the Handler adds the matching
 * fragment. The fragments call the public show methods to move from the order list to the withdraw
 * form and then to the success page.
 */
package com.app.qixin.qixinscreen.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.app.baseframe.base.BaseActivity;
import com.syderen.ylyt.drugshop.R;

public class RechargeManageActivity extends BaseActivity {


    public static final int FRAGMENT_RECHARGEORDERLIST = 0;

    public static final int FRAGMENT_RECHARGEWITHDRAW = 1;

    public static final int FRAGMENT_WITHDRAWSUCCESS  = 2;

    /**
     * Defaults to 0, so an Intent without fragmentId opens the order list.
     */
    private int fragmentIndex = 0;

    public static void actionStart(Activity context,int fragment) {
            Intent intent  =  new Intent(context, RechargeManageActivity.class);
            intent.putExtra("fragmentId",fragment);
            context.startActivity(intent);
    }
    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent.hasExtra("fragmentId")){
            fragmentIndex = intent.getIntExtra("fragmentId",0);
        }
        // Posting the index instead of calling a show method directly runs the fragment change on
        // a later pass of the main looper, after init has returned.
        handler.sendEmptyMessage(fragmentIndex);

    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.rechargemanage_activity;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.rechargeFragmentContainer;
    }

    private void showRechargeOrderList(){
        addToFragment(RechargeOrderListFragment.class);
    }

    public void showRechargeWithdrawFragment(){
        addToFragment(RechargeWithdrawFragment.class);
    }

    public void showWithdrawSuccess(){
        replaceToFragment(new RechargeWithdrawSuccessFragment());
    }


    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only the order list and withdraw indices have cases here; the success page is
            // reached through showWithdrawSuccess.
            switch (msg.what) {
                case FRAGMENT_RECHARGEORDERLIST:
                    showRechargeOrderList();
                    break;
                case FRAGMENT_RECHARGEWITHDRAW:
                    showRechargeWithdrawFragment();
            }
        }
    };


}
