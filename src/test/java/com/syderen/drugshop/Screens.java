package com.syderen.drugshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.qixin.qixinscreen.home.HomeFrameLayoutFragment;
import com.app.qixin.qixinscreen.home.MainActivity;
import com.app.qixin.qixinscreen.home.UserCenterFragment;
import com.syderen.ylyt.drugshop.R;

import org.robolectric.Robolectric;

/** Steps through the app's screens that several tests share, and the texts a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** The launcher activity once its home page is up. */
    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopTest.waitFor(() -> fragment(main, HomeFrameLayoutFragment.class) != null);
        return main;
    }

    /** The launcher activity on its 我的 tab (the user must be logged in). */
    public static MainActivity userCentre() {
        MainActivity main = home();
        main.findViewById(R.id.userBtn).performClick();
        ShopTest.waitFor(() -> fragment(main, UserCenterFragment.class) != null && fragment(main, UserCenterFragment.class).getView() != null);
        return main;
    }

    /** Clicks the view and builds the activity the click started. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return started(from, type);
    }

    /** Builds the activity the given one started last. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** Every visible TextView's text under the view, one a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
