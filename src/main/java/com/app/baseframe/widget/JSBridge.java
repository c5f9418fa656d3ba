/*
 * Handler registry that a page reaches through postMessage (asynchronous, JSON envelope) or
 * syncCall (direct return value). The constructor registers the "getDeviceInfo" and "getUserInfo"
 * handlers, and registerHandler can add handlers or replace them by name. For an asynchronous call
 * that carries a callbackId, the result is wrapped in a script that calls
 * window.nativeCallbacks[id]. That script is passed to the BridgeResponseCallback stored by
 * callHandler, which has to run it in the WebView.
 */
package com.app.baseframe.widget;

import android.os.Build;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    
    private Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeResponseCallback responseCallback;
    
    /**
     * 构造函数
     */
    public JSBridge() {
        // 注册默认的方法处理器
        registerDefaultHandlers();
    }
    
    /**
     * 注册方法处理器
     * @param handlerName 方法名
     * @param handler 处理器
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }
    
    /**
     * 保存结果回调
     * @param handlerName 方法名
     * @param data 数据
     * @param callback 回调
     */
    public void callHandler(String handlerName, String data, BridgeResponseCallback callback) {
        // Only the callback is stored; each call replaces the previous one, and with none stored,
        // callback scripts are dropped.
        this.responseCallback = callback;
    }
    
    /**
     * 供JavaScript调用的方法
     * @param data 数据
     */
    @JavascriptInterface
    public void postMessage(String data) {
        // Expects {"handler":..., "data":..., "callbackId":...}. Missing keys read as "" through
        // optString, an unknown handler is ignored, and malformed JSON is only logged.
        try {
            JSONObject message = new JSONObject(data);
            String handlerName = message.optString("handler");
            String params = message.optString("data");
            String callbackId = message.optString("callbackId");
            
            if (handlers.containsKey(handlerName)) {
                BridgeHandler handler = handlers.get(handlerName);
                String result = handler.handle(params);
                
                // 如果有回调ID，通知JavaScript
                if (callbackId != null && !callbackId.isEmpty()) {
                    callH5Callback(callbackId, result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 供JavaScript调用的同步方法
     * @param handlerName 方法名
     * @param data 数据
     * @return 结果
     */
    @JavascriptInterface
    public String syncCall(String handlerName, String data) {
        // Runs on the calling WebView thread and returns the handler's string straight to the
        // page; unknown names give "{}".
        if (handlers.containsKey(handlerName)) {
            BridgeHandler handler = handlers.get(handlerName);
            return handler.handle(data);
        }
        return "{}";
    }
    
    /**
     * 注册默认的方法处理器
     */
    private void registerDefaultHandlers() {
        // 注册获取设备信息的方法
        registerHandler("getDeviceInfo", new BridgeHandler() {
            @Override
            public String handle(String data) {
                try {
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("platform", "Android");
                    deviceInfo.put("version", Build.VERSION.RELEASE);
                    deviceInfo.put("model", Build.MODEL);
                    deviceInfo.put("brand", Build.BRAND);
                    // For example {"platform":"Android","version":"13","model":...,"brand":...}.
                    return deviceInfo.toString();
                } catch (JSONException e) {
                    return "{}";
                }
            }
        });
        
        // 注册获取用户信息的方法
        registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public String handle(String data) {
                return "{}";
            }
        });
    }
    
    /**
     * 通知JavaScript回调
     * @param callbackId 回调ID
     * @param result 结果
     */
    private void callH5Callback(String callbackId, String result) {
        // The id is quoted as a JSON string, but result is inserted raw, so handlers must return a
        // valid JavaScript value such as a JSON object.
        String quotedId = JSONObject.quote(callbackId);
        String js = String.format("javascript:if (window.nativeCallbacks && window.nativeCallbacks[%s]) {  window.nativeCallbacks[%s](%s);  delete window.nativeCallbacks[%s];}",
                quotedId, quotedId, result, quotedId);
        
        if (responseCallback != null) {
            // This runs on the JavascriptInterface thread, so the receiver has to move to the
            // WebView's UI thread before evaluating the script.
            responseCallback.onResult(js);
        }
    }
    
    /**
     * 桥接处理器接口
     */
    public interface BridgeHandler {
        String handle(String data);
    }
    
    /**
     * 桥接回调接口
     */
    public interface BridgeResponseCallback {
        void onResult(String js);
    }
}
