/*
 * Base for fragments hosted by BaseActivity. onAttach stores the context, the application and the
 * navigation bar height. onCreateView inflates the subclass layout without attaching it to the
 * container. onViewCreated then calls initView with that view and afterwards initData.
 */
package com.app.baseframe.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syderen.drugshop.MainApplication;

/**
 * 所有 Fragment 的基类：加载 getLayoutViewResourseId() 的布局，然后依次调用 initView、initData。
 */
public abstract class BaseFragment extends Fragment {

    public MainApplication app;
    public Context mContext;
    protected int navigationBarHeight;
    /**
     * Changed only by BaseActivity.addToFragment when it shows or hides this fragment; show or
     * hide calls made anywhere else do not update it.
     */
    protected boolean fragmentHidden;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        app = (MainApplication) requireActivity().getApplication();
        navigationBarHeight = BaseActivity.getNavigationBarHeight(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutViewResourseId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    protected abstract int getLayoutViewResourseId();

    public abstract void initView(View view);

    public void initData() {
    }

    /**
     * 默认交给所在的 Activity 处理返回（退回上一个 Fragment 或关闭页面）。
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void setFragmentHidden(boolean fragmentHidden) {
        this.fragmentHidden = fragmentHidden;
    }
}
