package com.app.qixin.qixinscreen.homemenu;

/**
 * 优惠券菜单：与领券中心相同。
 */
public class YouhuiquanFragment extends GetCouponListFragment {
}
