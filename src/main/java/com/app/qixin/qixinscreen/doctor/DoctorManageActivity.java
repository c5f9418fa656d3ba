/*
 * Opens a doctor screen whose fragment is picked by an integer carried in the launching intent.
 * actionStart stores the index under "fragmentId", init reads it back and posts it to the handler,
 * and the handler adds HomeHospitalDoctorFragment when the index is FRAGMENT_HOMEHOSPITALDOCTOR.
 */
package com.app.qixin.qixinscreen.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.syderen.ylyt.drugshop.R;

public class DoctorManageActivity extends BaseActivity {
    public static final int FRAGMENT_HOMEHOSPITALDOCTOR = 0;
    public static final int FRAGMENT_STOREDOCTORLIST = 1;
    private int fragmentIndex = 0;
    /**
     * Only a what value of 0 is acted on; any other value, FRAGMENT_STOREDOCTORLIST included, adds
     * no fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            if (index == FRAGMENT_HOMEHOSPITALDOCTOR) {
                showHospitalDoctorFragment();
            }
        }
    };

    @Override
    protected int getContentViewResourseId() {
        return R.layout.doctormain_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.doctorFragmentContainer;
    }

    public static void actionStart(Activity activity, int fragmentIndex) {
        Intent intent = new Intent(activity, DoctorManageActivity.class);
        intent.putExtra("fragmentId", fragmentIndex);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent.hasExtra("fragmentId")) {
            fragmentIndex = intent.getIntExtra("fragmentId", 0);
        }
        // With no extra, fragmentIndex keeps its default of 0. Posting through the handler adds
        // the fragment from the message queue after init returns, not during init.
        handler.sendEmptyMessage(fragmentIndex);
    }

    private void showHospitalDoctorFragment() {
        addToFragment(HomeHospitalDoctorFragment.class);
    }


}
