/*
 * A TextView count badge, white centred text on a red rounded background, hidden until show() is
 * called. The constructor that takes a target wraps that target in a new FrameLayout at the
 * target's old index, with its old layout params, so the badge can lie over it. setBadgePosition
 * and setBadgeMargin then set the badge's gravity and margins inside that frame. When the badge's
 * layout params are not FrameLayout params, those two calls only store their values.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a target view. The target is moved into a FrameLayout that takes
 * its place (and its layout params) in the parent; the badge sits in that frame above the target.
 */
public class BadgeView extends TextView {
    /**
     * Position codes read by applyLayout; any value other than 1, 3, 4 or 5 falls to the top-right
     * branch.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Margins in pixels, measured inward from the edges the badge is pinned to.
     */
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, View target) {
        super(context);
        init();
        // A target with no ViewGroup parent is left as it is, and the badge is not added anywhere.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            // The params are read before removal so the frame can take over the target's size and
            // place in the parent.
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            // Inserting at the old index keeps the siblings in the same order.
            parent.addView(container, index, lp);
            // The target fills the frame; the badge is added after it, so it is drawn on top.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void init() {
        // Sizes are given in dp and converted to pixels: at density 2 the side padding is 8px and
        // the minimum width is 32px.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setMinWidth((int) (16 * density));
        setBadgeBackgroundColor(Color.RED);
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // Corner radius of 8dp, converted to pixels.
        drawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        drawable.setColor(color);
        setBackground(drawable);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        // This only takes effect once the badge has FrameLayout params; see applyLayout.
        applyLayout();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyLayout();
    }

    /** At the centre the margins shift the badge right and up, towards the target's top right. */
    private void applyLayout() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            // Top right, which is also the branch for unknown position codes.
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                // Example: margins (6, 4) put the badge 4px below the top and 6px in from the
                // right edge.
                lp.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        // Setting the params again requests a new layout so the change shows.
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
