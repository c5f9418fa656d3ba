package com.app.base.event;

/**
 * 首页重新显示，刷新首页数据。
 */
public class EventofUpdataHome {
}
