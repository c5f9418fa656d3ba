/*
 * PushHelper reports the device token through succcess and registration errors through failed.
 */
package com.syderen.drugshop.callback;

/**
 * 简单结果回调，子类只重写需要的方法。
 */
public class SimpleCallback {
    public void succcess(String result) {
    }

    public void failed(String result) {
    }
}
