/*
 * Shows the addresses of the user passed in the starting Intent and loads them from the server
 * once in init. A tap acts only in pick mode, where it posts the tapped AddressBean on the default
 * EventBus and finishes, so the opener must already be registered for EventOfSelectedAddress. The
 * inner adapter reads the activity's addressList and selectedAddressId fields directly. It relies
 * on the list being refilled in place.
 */
package com.app.qixin.qixinscreen.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfSelectedAddress;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.AddressBean;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 收货地址列表。选择模式下点击一个地址发送 EventOfSelectedAddress 并关闭页面；selectedAddressId 对应的地址标为已选。
 */
public class AddressManager_Activity extends BaseActivity {
    EnjoyshopToolBar addressToolbar;
    RecyclerView addressRv;
    /**
     * Shared with AddressAdapter by reference. It must be changed in place, not reassigned, or the
     * adapter keeps showing the old list.
     */
    List<AddressBean> addressList = new ArrayList<>();
    boolean pickMode;
    /**
     * 0 when the extra is absent; the row whose address id equals it shows the chosen marker.
     */
    int selectedAddressId;
    /**
     * Required: getAddressList calls user.getId(), so the Intent must carry a non-null user extra.
     */
    UserBean user;

    /**
     * type 为页面类型（调用方都传 1：地址列表）；user 为地址所属的用户。
     */
    public static void actionStart(Activity activity, int type, boolean pickMode, int selectedAddressId, UserBean user) {
        Intent intent = new Intent(activity, AddressManager_Activity.class);
        intent.putExtra("pickMode", pickMode);
        intent.putExtra("selectedAddressId", selectedAddressId);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.product_address_activity;
    }

    @Override
    protected void init() {
        pickMode = getIntent().getBooleanExtra("pickMode", false);
        selectedAddressId = getIntent().getIntExtra("selectedAddressId", 0);
        user = (UserBean) getIntent().getSerializableExtra("user");
        addressToolbar = findViewById(R.id.addressToolbar);
        addressToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressRv = findViewById(R.id.addressRv);
        addressRv.setLayoutManager(new LinearLayoutManager(mContext));
        AddressAdapter adapter = new AddressAdapter(mContext, addressList);
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener<AddressBean>() {
            @Override
            public void onItemViewClick(AddressBean addressBean, int position) {
                // Outside pick mode a tap does nothing.
                if (pickMode) {
                    EventOfSelectedAddress event = new EventOfSelectedAddress();
                    event.addressBean = addressBean;
                    // This is a plain post, not a sticky one, so only subscribers registered at
                    // this moment receive it.
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
        addressRv.setAdapter(adapter);
        getAddressList();
    }

    private void getAddressList() {
        // The dialog is closed again in both the success and error callbacks.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getAddressList(user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                // State 1 means success. Any other state shows errmsg and leaves the current list
                // as it was.
                if (jsonResultData.getState() == 1) {
                    // Clearing and then adding keeps the same list object the adapter holds, so a
                    // reload replaces the rows rather than appending to them.
                    addressList.clear();
                    addressList.addAll(JSON.parseArray(jsonResultData.getData(), AddressBean.class));
                    addressRv.getAdapter().notifyDataSetChanged();
                } else {
                    MyToast.show(jsonResultData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                // On a network failure a fixed message is shown and the list keeps its previous
                // rows.
                MyToast.show("网络连接异常，请稍后再试");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * Declared as an inner, non-static class so convert can read selectedAddressId from the
     * enclosing activity.
     */
    class AddressAdapter extends BaseRecyclerViewAdapter<AddressBean> {

        AddressAdapter(Context context, List<AddressBean> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutResourseId() {
            return R.layout.product_item_address;
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, AddressBean addressBean, int position) {
            TextView addressName = holder.getView(R.id.addressName);
            TextView addressDetail = holder.getView(R.id.addressDetail);
            TextView addressDefault = holder.getView(R.id.addressDefault);
            TextView addressChosed = holder.getView(R.id.addressChosed);
            addressName.setText(addressBean.getReceiver() + "  " + addressBean.getMobile());
            // The two parts are joined with no separator, so "Area" and "No. 5" display as
            // "AreaNo. 5".
            addressDetail.setText(addressBean.getFuzzyAddress() + addressBean.getDetailedAddress());
            // defaul 1 或 2 为默认地址
            addressDefault.setVisibility(addressBean.getDefaul() > 0 ? View.VISIBLE : View.GONE);
            // Compares by id against the value from the Intent. With the default 0, no row is
            // marked unless an address has id 0.
            addressChosed.setVisibility(addressBean.getId() == selectedAddressId ? View.VISIBLE : View.GONE);
        }

        @Override
        public void itemViewClickListener(AddressBean addressBean, int position) {
        }
    }
}
