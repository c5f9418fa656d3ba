/*
 * Gives activities common setup and a single fragment container. onCreate fills the shared fields,
 * sets the subclass layout and only then calls init(), so init can rely on both. addToFragment
 * keeps one fragment per class in the container given by getFragmentLayoutId, showing that
 * fragment and hiding the others. replaceToFragment swaps the container content instead. Both add
 * a back-stack entry only when the container already holds a fragment. getNavigationBarHeight is
 * shared with BaseFragment.
 */
package com.app.baseframe.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syderen.drugshop.MainApplication;

/**
 * 所有页面的基类：设置布局后调用 init()；有 Fragment 容器的页面重写 getFragmentLayoutId()。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected MainApplication app;
    protected Context mContext;
    protected int navigationBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the manifest's application class is MainApplication; any other class makes this
        // cast throw ClassCastException.
        app = (MainApplication) getApplication();
        mContext = this;
        navigationBarHeight = getNavigationBarHeight(this);
        setContentView(getContentViewResourseId());
        init();
    }

    /**
     * Layout passed to setContentView before init() runs.
     */
    protected abstract int getContentViewResourseId();

    protected abstract void init();

    /**
     * @return Fragment 容器的 id，没有容器的页面返回 0
     */
    protected int getFragmentLayoutId() {
        return 0;
    }

    public void addToFragment(Class<? extends BaseFragment> fragmentClass) {
        addToFragment(fragmentClass, null);
    }

    /**
     * 每个类只添加一次（tag 为类名），再次调用时显示已有的并隐藏容器里的其它 Fragment。
     * 容器里已有内容时加入返回栈，返回键回到上一个。
     */
    public void addToFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = fragmentClass.getName();
        BaseFragment target = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if (target != null && !target.isAdded()) {
            target = null; // 已移除、仅由返回栈保留的不再复用
        }
        // An entry is added only when the container already shows something and the target is new
        // or hidden. For example, the first fragment, or a fragment that is already visible, adds
        // no entry.
        boolean backStack = fragmentManager.findFragmentById(getFragmentLayoutId()) != null
                && (target == null || target.isHidden());
        if (target == null) {
            target = FragmentFactory.getFragmentFactory().getFragment(fragmentClass, false);
            if (bundle != null) {
                target.setArguments(bundle);
            }
            // New fragments come uncached from the factory (isCache false) and are added with the
            // class name as tag, which is the tag the lookup above searches for.
            transaction.add(getFragmentLayoutId(), target, tag);
        } else {
            // setArguments on an added fragment whose state is already saved throws
            // IllegalStateException, so new arguments are skipped in that case.
            if (bundle != null && !target.isStateSaved()) {
                target.setArguments(bundle);
            }
            transaction.show(target);
            target.setFragmentHidden(false);
        }
        // Every other visible fragment in the same container is hidden; a BaseFragment is also
        // told so through setFragmentHidden.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != target && fragment.getId() == getFragmentLayoutId() && !fragment.isHidden()) {
                transaction.hide(fragment);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setFragmentHidden(true);
                }
            }
        }
        if (backStack) {
            transaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState, at the cost that the
        // change may be missing when state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts the given instance in the container under its class name. Unlike addToFragment, nothing
     * is reused by tag and the previous content is removed, not hidden.
     */
    public void replaceToFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = fragment.getClass().getName();
        if (fragmentManager.findFragmentById(getFragmentLayoutId()) != null) {
            transaction.addToBackStack(tag);
        }
        transaction.replace(getFragmentLayoutId(), fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Returns the system navigation bar height in pixels, or 0 when the framework lacks the bool
     * or the dimen, or when config_showNavigationBar is false. getIdentifier returns 0 for a
     * missing name, which is why both ids are checked against > 0.
     */
    static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int showId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (showId > 0 && heightId > 0 && resources.getBoolean(showId)) {
            return resources.getDimensionPixelSize(heightId);
        }
        return 0;
    }
}
