/*
 * Shows the page reached after a successful withdraw request, where both the toolbar back button
 * and the finish button close the whole host activity rather than returning to an earlier
 * fragment.
 */
package com.app.qixin.qixinscreen.recharge;

import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

public class RechargeWithdrawSuccessFragment extends BaseFragment {

    EnjoyshopToolBar successToolbar;
    TextView finish;
    RechargeManageActivity activity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.withdrawsuccess_layout;
    }

    @Override
    public void initView(View rootView) {
        successToolbar = rootView.findViewById(R.id.successToolbar);
        finish = rootView.findViewById(R.id.finish);
        // The cast throws ClassCastException if the host is not RechargeManageActivity, so this
        // fragment only works inside that activity.
        activity = (RechargeManageActivity) getActivity();
        successToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

    }
}
