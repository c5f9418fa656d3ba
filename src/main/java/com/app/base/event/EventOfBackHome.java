/*
 * Event whose sender sets the field directly before posting it.
 */
package com.app.base.event;

import android.app.Activity;

/**
 * 回到首页：发送方把自己所在的界面放进 currentActivity，接收方据此关闭它。
 */
public class EventOfBackHome {
    public Activity currentActivity;
}
