/*
 * Fetches the store list and parses the response data as a JSON array of TbAdminBean. It then
 * fills a ListView with each store's fullname through a simple ArrayAdapter. The click listener
 * keeps the parsed list, so a row position maps straight to the store whose id is passed, along
 * with the user info, to StoreMainActivity.
 */
package com.app.qixin.qixinscreen.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.qixinscreen.store.StoreMainActivity;
import com.app.qixin.qixinscreen.userset.PageCallback;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores, by name; a tap opens the store's page.
 */
public class StoreListShowActivity extends BaseActivity {

    @Override
    protected int getContentViewResourseId() {
        return R.layout.user_storelist;
    }

    @Override
    protected void init() {
        EnjoyshopToolBar toolbar = findViewById(R.id.user_storeListToolbar);
        toolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        ListView storeLv = findViewById(R.id.user_storeListLv);
        // The list and its listener are set up only inside this callback, so the ListView stays
        // empty until PageCallback hands over the data string.
        HttpDataRequest.getStoreListShowData(new PageCallback(mContext, data -> {
            List<TbAdminBean> stores = JSON.parseArray(data, TbAdminBean.class);
            List<String> names = new ArrayList<>();
            for (TbAdminBean store : stores) {
                names.add(store.getFullname());
            }
            // names is built in the same order as stores, which is what lets position index back
            // into stores in the listener below.
            storeLv.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
            storeLv.setOnItemClickListener((parent, view, position, id) ->
                    StoreMainActivity.actionStart(this, app.getUserInfo(), stores.get(position).getId()));
        }));
    }
}
