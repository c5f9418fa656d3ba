package com.app.qixin.qixinscreen.home;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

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
