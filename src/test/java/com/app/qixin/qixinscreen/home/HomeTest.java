package com.app.qixin.qixinscreen.home;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Starts MainActivity (the launcher) against the server stand-in and finds the home page it shows. */
@Config(qualifiers = "w360dp-h720dp")
public abstract class HomeTest extends ShopTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Logs the user in (config first, as the app does) so that the start skips the guest login. */
    protected void loginAs(String phone, int uid) {
        loadConfig();
        login(phone, "123456");
        waitFor(() -> app.getUserInfo() != null && app.getUserInfo().getId() == uid);
    }

    /** A fresh launcher (the previous one is destroyed), waited until its home page is up. */
    protected void start() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> home() != null && page() != null && page().getView() != null);
    }

    protected HomeFrameLayoutFragment home() {
        return (HomeFrameLayoutFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFrameLayoutFragment.class.getName());
    }

    /** The page inside the home frame: 商城 (one of the two home pages) or 极简. */
    protected Fragment page() {
        return home().getChildFragmentManager().findFragmentById(R.id.homefl);
    }

    protected <T extends View> T pageView(int id) {
        return page().getView().findViewById(id);
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** A pull on the layout: its own refresh listener (the gesture does not reach it under Robolectric). */
    protected static void pull(SmartRefreshLayout layout) throws Exception {
        ((OnRefreshListener) listener(layout, "mRefreshListener")).onRefresh(layout);
    }

    /** A load-more on the layout: its own listener (autoLoadMore() does not reach it under Robolectric). */
    protected static void loadMore(SmartRefreshLayout layout) throws Exception {
        ((OnLoadMoreListener) listener(layout, "mLoadMoreListener")).onLoadMore(layout);
    }

    private static Object listener(SmartRefreshLayout layout, String name) throws Exception {
        Field field = SmartRefreshLayout.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(layout);
    }

    /** From now on, each insertion the list's adapter reports, as "first position+count". */
    protected static List<String> insertions(RecyclerView list) {
        List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        return inserted;
    }

    /** The page's handler of that name (a countdown tick). */
    protected static Handler handler(Fragment page, String name) throws Exception {
        Field field = page.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Handler) field.get(page);
    }

    /** Messages for the handler waiting on the main looper. */
    protected static long queued(Handler handler) {
        StringBuilder dump = new StringBuilder();
        Looper.getMainLooper().dump(line -> dump.append(line).append('\n'), "");
        Matcher target = Pattern.compile(" target=(\\S+)").matcher(dump);
        long count = 0;
        while (target.find()) {
            count += target.group(1).equals(handler.getClass().getName()) ? 1 : 0;
        }
        return count;
    }

    /** The message of the latest shown alert (loading dialogs have none). */
    protected static String lastAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView message = dialogs.get(i).findViewById(android.R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }
}
