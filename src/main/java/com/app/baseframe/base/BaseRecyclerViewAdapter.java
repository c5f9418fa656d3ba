/*
 * Base adapter that binds a list of items of type T into rows inflated from a single layout given
 * by the subclass. onCreateViewHolder builds each holder from getLayoutResourseId, and
 * onBindViewHolder hands the item to convert. It also attaches a click handler that, on tap,
 * records the selection, calls itemViewClickListener, and then calls the optional external
 * listener. The list is held by reference, so callers who change it through getmDatas, clearData
 * or setmDatas must call the RecyclerView notify methods themselves.
 */
package com.app.baseframe.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syderen.drugshop.MainApplication;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected Context mContext;
    private List<T> mDatas;
    /**
     * Kept as a raw type, so the item passed to onItemViewClick is not checked against T.
     */
    protected onRecycleViewCliclListener recycleViewCliclListener;
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setRecycleViewCliclListener(onRecycleViewCliclListener recycleViewCliclListener) {
        this.recycleViewCliclListener = recycleViewCliclListener;
    }

    /**
     * Unwraps nested ContextWrapper layers one at a time by recursion until an Activity turns up;
     * returns null when the chain ends on a context that is neither.
     */
    public Activity findActivity(Context cont) {
        if (cont instanceof Activity) {
            return (Activity) cont;
        } else if (cont instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) cont).getBaseContext());
        } else {
            return null;
        }
    }

    public interface onRecycleViewCliclListener<T> {
        void onItemViewClick(T t, int position);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Requires mContext to be an Activity; any other context makes the cast throw
     * ClassCastException.
     */
    public MainApplication getApp() {
        return (MainApplication) ((Activity)mContext).getApplication();
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * mDatas must be non-null here, unlike getItemCount, which treats null as an empty list.
     */
    public void clearData() {
        mDatas.clear();
    }

    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = BaseRecyclerViewHolder.get(mContext, parent, getLayoutResourseId());
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        // The click listener captures the bound item and looks up its position at click time, as
        // items may be removed or moved (item-level notify calls) without this row being rebound.
        final T entity = mDatas.get(position);
        convert(holder, entity, position);
        //获取itemView根布局属性，设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item may have been removed, or the list cleared or replaced, since binding;
                // such a tap is ignored.
                int position = mDatas.indexOf(entity);
                if (position >= 0) {
                    setSelection(position);
                    itemViewClickListener(mDatas.get(position), position);
                    if (recycleViewCliclListener != null) {
                        recycleViewCliclListener.onItemViewClick(mDatas.get(position), position);
                    }
                }
            }
        });
    }

    /**
     * -1 means nothing has been tapped yet. It is updated on each click before either callback
     * runs, but the adapter does not rebind rows when it changes.
     */
    int selection = -1;

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public int getItemCount() {
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    /**
     * 必须重写的方法，绑定item数据
     *
     * @param holder
     * @param entity
     * @param position
     */
    public abstract void convert(BaseRecyclerViewHolder holder, T entity, int position);

    /**
     * 必须重写的方法，item的点击事件
     *
     * @param entity
     * @param position
     */
    public abstract void itemViewClickListener(T entity, int position);


    /**
     * @return 子item的布局ID，在相应的adapter中重写
     */
    protected abstract int getLayoutResourseId();
}
