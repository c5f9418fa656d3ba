/*
 * One layout serves two modes, chosen by the "notice" extra. With a Notice, the list is hidden and
 * title, date and content are filled from that object, with no request. Without one, notices are
 * requested for the screen company and the user's company type and shown in the list. A tapped row
 * starts this same activity again in detail mode.
 */
package com.app.qixin.qixinscreen.gonggao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.adapter.ItemHomeGonggaoAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.Notice;
import com.app.qixin.qixinscreen.userset.PageCallback;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices: with a notice, its detail (title, date, content); without, the company's notice list,
 * each opening its detail.
 */
public class GonggaoManageActivity extends BaseActivity {

    /**
     * Filled only in list mode, by the notice request, and shared with the adapter.
     */
    List<Notice> noticeList = new ArrayList<>();

    public static void actionStartToGonggaoDetail(Activity activity, Notice notice) {
        Intent intent = new Intent(activity, GonggaoManageActivity.class);
        intent.putExtra("notice", notice);
        activity.startActivity(intent);
    }

    public static void actionStartToGonggaoList(Activity activity) {
        activity.startActivity(new Intent(activity, GonggaoManageActivity.class));
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.user_gonggao;
    }

    @Override
    protected void init() {
        EnjoyshopToolBar toolbar = findViewById(R.id.user_gonggaoToolbar);
        toolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        RecyclerView gonggaoRv = findViewById(R.id.user_gonggaoRv);
        Notice notice = (Notice) getIntent().getSerializableExtra("notice");
        // Detail mode returns early, so the list adapter and the request are never set up.
        if (notice != null) {
            toolbar.setTitle("公告详情");
            findViewById(R.id.user_gonggaoLy).setVisibility(View.VISIBLE);
            gonggaoRv.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.user_gonggaoTitle)).setText(notice.getTitle());
            ((TextView) findViewById(R.id.user_gonggaoDate)).setText(notice.getCreatedate());
            ((TextView) findViewById(R.id.user_gonggaoContent)).setText(notice.getContent());
            return;
        }
        toolbar.setTitle("公告");
        ItemHomeGonggaoAdapter adapter = new ItemHomeGonggaoAdapter(mContext, noticeList);
        // Each tap starts a new instance carrying that notice, so back from the detail returns to
        // this list.
        adapter.setRecycleViewCliclListener((bean, position) -> actionStartToGonggaoDetail(this, (Notice) bean));
        gonggaoRv.setLayoutManager(new LinearLayoutManager(mContext));
        gonggaoRv.setAdapter(adapter);
        // Without user info, an empty company type is sent.
        String ourcompanytype = app.getUserInfo() == null ? "" : app.getUserInfo().getOurcompanytype();
        HttpDataRequest.getGonggaoInfoList(app.getScreenCompanyID(), ourcompanytype, new PageCallback(mContext, data -> {
            // Results are appended. The list starts empty because init builds the screen once per
            // activity.
            noticeList.addAll(JSON.parseArray(data, Notice.class));
            adapter.notifyDataSetChanged();
        }));
    }
}
