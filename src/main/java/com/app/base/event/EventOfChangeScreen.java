package com.app.base.event;

/**
 * 切换首页模式：modelType 0 商城模式，1 极简模式。
 */
public class EventOfChangeScreen {
    public int modelType;
}
