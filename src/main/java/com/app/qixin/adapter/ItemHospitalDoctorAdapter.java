/*
 * Renders each hospital row with its avatar, name and phone, then builds one plain TextView per
 * doctor inside the row's container at bind time.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.DataUtil;
import com.app.qixin.data.TbAdminBean;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 医院及其医生：医院图标、名称、电话，下面每位医生一行（姓名 科室 职称）。
 */
public class ItemHospitalDoctorAdapter extends BaseRecyclerViewAdapter<TbAdminBean> {

    public ItemHospitalDoctorAdapter(Context context, List<TbAdminBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.menu_hospitaldoctor_item;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, TbAdminBean hospital, int position) {
        ImageView hospitalImg = holder.getView(R.id.hospitalImg);
        TextView nameTv = holder.getView(R.id.hospitalName);
        TextView phoneTv = holder.getView(R.id.hospitalPhone);
        LinearLayout doctorsLy = holder.getView(R.id.hospitalDoctorsLy);
        // The avatar URL is the server base URL plus DataUtil.STOREHEADPATH plus the avatar name;
        // a failed load shows the nonehead drawable.
        Glide.with(mContext).load(getApp().getAppServerUrl() + DataUtil.STOREHEADPATH + hospital.getAvatarName())
                .error(R.drawable.nonehead).into(hospitalImg);
        nameTv.setText(hospital.getFullname());
        phoneTv.setText(hospital.getPhone());
        // 复用的行先清掉上一家医院的医生
        doctorsLy.removeAllViews();
        // A null doctor list leaves the container empty after the clear above, just as an empty
        // list does.
        if (hospital.getDoctorList() != null) {
            for (TbAdminBean doctor : hospital.getDoctorList()) {
                TextView doctorTv = new TextView(mContext);
                // The padding values are raw pixels, not dp.
                doctorTv.setPadding(0, 6, 0, 6);
                // Fields are joined by two spaces, e.g. name, department, title; a null field
                // prints as the word null through string concatenation.
                doctorTv.setText(doctor.getFullname() + "  " + doctor.getDepartment() + "  " + doctor.getTitle());
                doctorsLy.addView(doctorTv);
            }
        }
    }

    @Override
    public void itemViewClickListener(TbAdminBean hospital, int position) {

    }
}
