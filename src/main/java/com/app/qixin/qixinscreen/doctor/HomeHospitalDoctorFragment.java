/*
 * Shows the hospitals and doctors fetched from the server in a vertical list. initView binds the
 * views and builds the adapter over hospitalList. initData clears that same list, shows a loading
 * dialog and starts the request. The success callback fills the list in place and notifies the
 * adapter that initRv set, so it needs initView to have run first.
 */
package com.app.qixin.qixinscreen.doctor;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemHospitalDoctorAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.TbAdminBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class HomeHospitalDoctorFragment extends BaseFragment {

    EnjoyshopToolBar doctorMainToolbar;
    EditText doctorEdit;
    NiceSpinner allDepartmentSp;
    RecyclerView hospitalDoctorRv;
    /**
     * The adapter is built over this list. initData fills it in place rather than replacing it,
     * and then notifies the adapter.
     */
    List<TbAdminBean> hospitalList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.doctorslist_homelayout;
    }

    @Override
    public void initView(View view) {
        doctorMainToolbar = view.findViewById(R.id.doctorMainToolbar);
        doctorEdit = view.findViewById(R.id.doctorEdit);
        allDepartmentSp = view.findViewById(R.id.allDepartmentSp);
        hospitalDoctorRv = view.findViewById(R.id.hospitalDoctorRv);
        initRv();
        initClickListener();
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        hospitalDoctorRv.setLayoutManager(layoutManager);

        ItemHospitalDoctorAdapter adapter = new ItemHospitalDoctorAdapter(mContext, hospitalList);
        hospitalDoctorRv.setAdapter(adapter);
    }


    private void initClickListener() {
        doctorMainToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The list is cleared before each request, so a repeated initData does not append the same
        // hospitals a second time.
        hospitalList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getHospitalsAndDoctors(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int tag) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                // State 1 counts as success. A null or empty data array then leaves the list empty
                // and shows no message. Any other state shows the "no hospital available" toast.
                if (jsonResultData.getState() == 1) {
                    List<TbAdminBean> hospitals = JSON.parseArray(jsonResultData.getData(), TbAdminBean.class);
                    if (hospitals != null && hospitals.size() > 0) {
                        hospitalList.addAll(hospitals);
                        hospitalDoctorRv.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    MyToast.show("没有可以就诊的医院");
                }
                // The dialog is closed on both success branches, and the error callback closes it
                // as well.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(okhttp3.Call call, Exception e, int tag) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                MyToast.show("没有可以就诊的医院");
            }
        });

    }
}
