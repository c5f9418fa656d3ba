/*
 * Shows a centered, focusable popup listing the given activity coupons in a vertical RecyclerView,
 * and dims the host activity while it is open. The constructor inflates the views in initView and
 * then attaches click handlers in initListener, which relies on the views found there. Callers
 * open it through showAtLocation(View), which lowers the activity window alpha to 0.7. The dismiss
 * listener resets the alpha to 1.0, so any dismissal restores the brightness.
 */
package com.app.qixin.qixinscreen.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.adapter.ItemPopopCouponAdapter;
import com.app.qixin.data.ActivityCoupon;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class CouponHomePopup extends PopupWindow {

    /**
     * Host activity; its window attributes are changed to dim and restore the screen, so it must
     * be an Activity with a window, not just any Context.
     */
    Activity mContext;
    RecyclerView couponListRv;
    TextView userTv;
    ImageView closeImg;
    List<ActivityCoupon> couponList;

    /**
     * The coupon list is passed to the adapter as given. initView must run before initListener
     * because the listeners attach to the views it looks up.
     */
    public CouponHomePopup(Activity context, List<ActivityCoupon> couponList) {
        mContext = context;
        this.couponList = couponList;
        initView();
        initListener();
    }

    private void initView() {

        View view = View.inflate(mContext, R.layout.couponpopup_layout, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        WindowManager dm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        dm.getDefaultDisplay().getMetrics(outMetrics);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setClippingEnabled(true);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);
        setBackgroundDark();
        couponListRv = view.findViewById(R.id.couponListRv);
        closeImg = view.findViewById(R.id.closeImg);
        userTv = view.findViewById(R.id.userTv);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        couponListRv.setLayoutManager(layoutManager2);
        ItemPopopCouponAdapter itemcouponAdapter = new ItemPopopCouponAdapter(mContext,couponList);
        couponListRv.setAdapter(itemcouponAdapter);

        // Calls update() after the RecyclerView has been laid out, so the wrap-content popup can
        // be resized once the coupon rows exist.
        couponListRv.post(new Runnable() {
            @Override
            public void run() {
                CouponHomePopup.this.update();
            }
        });

    }

    private void initListener() {
        userTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Dims nothing itself; it only registers the dismiss listener that sets the activity window
     * alpha back to 1.0, undoing the 0.7 set in showAtLocation.
     */
    private void setBackgroundDark() {
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = mContext.getWindow().getAttributes();
                wl.alpha = 1.0f;
                mContext.getWindow().setAttributes(wl);
            }
        });
    }

    /**
     * Dims the host window first, then shows the popup centered in the window of v with no offset.
     * Showing the popup by any other call leaves the window undimmed.
     */
    public void showAtLocation(View v) {
        WindowManager.LayoutParams wl = mContext.getWindow().getAttributes();
        wl.alpha = 0.7f;
        mContext.getWindow().setAttributes(wl);
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }


}
