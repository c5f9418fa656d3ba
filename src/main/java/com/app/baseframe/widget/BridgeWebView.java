/*
 * WebView subclass that exposes a "JSBridge" object to page scripts and sends calls back into the
 * page. Native-to-page calls go through callH5Method, which queues a BridgeCallback under the
 * handler name, or through sendMessageToH5, which sends without expecting a reply. Replies arrive
 * in handleH5Callback, which fires every queued callback for that name. Page-to-native calls come
 * through BridgeInterface and are passed to the single OnBridgeListener, if one is set.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BridgeWebView extends WebView {
    
    private OnBridgeListener onBridgeListener;
    /**
     * Callbacks are keyed by handler name, not by callback id. Two callH5Method calls for "pay"
     * made before any reply are both fired by the first reply for "pay".
     */
    private Map<String, List<BridgeCallback>> callbacks = new HashMap<>();
    
    public BridgeWebView(Context context) {
        super(context);
        init();
    }
    
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    /**
     * 初始化
     */
    private void init() {
        // 添加JavaScript接口
        addJavascriptInterface(new BridgeInterface(), "JSBridge");
    }
    
    /**
     * 调用H5方法
     * @param handlerName 方法名
     * @param data 数据
     * @param callback 回调
     */
    public void callH5Method(String handlerName, String data, BridgeCallback callback) {
        // The id is only passed to the page; calls made within the same millisecond get the same
        // id.
        String callbackId = "callback_" + System.currentTimeMillis();
        if (!callbacks.containsKey(handlerName)) {
            callbacks.put(handlerName, new ArrayList<>());
        }
        callbacks.get(handlerName).add(callback);
        
        String jsCode = String.format("javascript:window.bridgeHandler && window.bridgeHandler.handleNativeCall(%s, %s, %s)", 
                JSONObject.quote(handlerName), JSONObject.quote(data), JSONObject.quote(callbackId));
        
        // evaluateJavascript exists from API 19 (KITKAT) on; older versions run the same
        // javascript: URL through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(jsCode, null);
        } else {
            loadUrl(jsCode);
        }
    }
    
    /**
     * 向H5发送消息
     * @param handlerName 方法名
     * @param data 数据
     */
    public void sendMessageToH5(String handlerName, String data) {
        // handlerName and data are inserted without quoting, so data must already be a JavaScript
        // expression, such as a JSON literal or a quoted string.
        String jsCode = String.format("javascript:window.%s && window.%s(%s)", handlerName, handlerName, data);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(jsCode, null);
        } else {
            loadUrl(jsCode);
        }
    }
    
    /**
     * 处理H5调用Native的回调
     * @param handlerName 方法名
     * @param callbackId 回调ID
     * @param data 数据
     */
    public void handleH5Callback(String handlerName, String callbackId, String data) {
        if (callbacks.containsKey(handlerName)) {
            List<BridgeCallback> callbackList = callbacks.get(handlerName);
            for (BridgeCallback callback : callbackList) {
                callback.onCallback(data);
            }
            // The whole list is removed after it fires, so each queued callback runs at most once.
            callbacks.remove(handlerName);
        }
    }
    
    /**
     * 设置桥接监听器
     * @param listener 监听器
     */
    public void setOnBridgeListener(OnBridgeListener listener) {
        this.onBridgeListener = listener;
    }
    
    /**
     * 桥接监听器接口
     */
    public interface OnBridgeListener {
        void onH5Call(String handlerName, String callbackId, String data);
        void onH5Message(String data);
    }
    
    /**
     * 桥接回调接口
     */
    public interface BridgeCallback {
        void onCallback(String data);
    }
    
    /**
     * JavaScript接口
     */
    private class BridgeInterface {
        @JavascriptInterface
        public void callNative(String handlerName, String callbackId, String data) {
            if (onBridgeListener != null) {
                onBridgeListener.onH5Call(handlerName, callbackId, data);
            }
        }
        
        @JavascriptInterface
        public void sendMessage(String data) {
            if (onBridgeListener != null) {
                onBridgeListener.onH5Message(data);
            }
        }
    }
}
