/*
 * Shows a shop's H5 page in a bridge-enabled WebView, with a native error view and retry button
 * shown in its place when loading fails. init reads the Intent extras first, then sets up the
 * toolbar and WebView, and then loads the page. The URL is the h5_url extra plus the h5_params
 * Bundle, added either as a normal query or after the '#' fragment. ShopWebViewClient routes link
 * clicks, injects CSS and a bridge-ready call after each page finishes, and switches to the error
 * view on main-frame failures. Back and toolbar-home walk the WebView history before closing the
 * activity.
 */
package com.app.qixin.qixinscreen.webstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.BridgeWebView;
import com.app.baseframe.widget.JSBridge;
import com.syderen.ylyt.drugshop.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 店铺H5页面详情页
 * 显示店铺H5页面，支持与JS的交互
 */
public class WebStoreHomeActivity extends BaseActivity {
    private BridgeWebView webView;
    /**
     * Read from the Intent; these three are used only to fill the default h5Params Bundle when no
     * h5_params extra is passed.
     */
    private String companyid;
    private String productcid;
    private String uid;
    /**
     * Used as the toolbar title, so initData must run before the action bar is configured.
     */
    private String shopName;
    // 服务器返回的h5Url字段，用于加载H5页面
    private String h5Url;
    // H5参数：productCompanyId等参数封装到Bundle中
    private Bundle h5Params;

    // 错误页相关UI
    private View errorView;
    private TextView tvError;
    private Button btnRetry;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.h5shophomedetail_layout;
    }

    /**
     * Order matters: data before the title, and initWebView before loadH5Page so the clients and
     * settings apply to the first load.
     */
    @Override
    protected void init() {
        // 获取数据（标题要用到店铺名）
        initData();
        // 初始化控件
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(shopName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView = findViewById(R.id.webView);
        // 初始化错误页相关控件
        errorView = findViewById(R.id.error_view);
        tvError = findViewById(R.id.tv_error);
        btnRetry = findViewById(R.id.btn_retry);
        // Retry reuses the h5Url and h5Params read once in initData, so the URL parameters are the
        // same as on the first attempt.
        btnRetry.setOnClickListener(v -> retryLoad());

        initWebView();
        // 加载H5页面
        loadH5Page();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();

        // 基本设置（根据需求开放）
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 不允许混合内容（HTTPS页面不加载HTTP资源）
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // 添加JS接口，用于页面与原生交互
        webView.addJavascriptInterface(new JSBridge(), "AndroidBridge");

        // Handles link routing, injection after load and main-frame errors; see ShopWebViewClient.
        webView.setWebViewClient(new ShopWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && !title.isEmpty() && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("");
                }
            }
        });
    }

    /**
     * 加载h5url地址，并拼接Bundle参数
     */
    private void loadH5Page() {
        // With no h5_url extra nothing is loaded and the views are left as the layout set them.
        if (h5Url != null && !h5Url.isEmpty()) {
            // 构建完整的URL（添加参数、处理#后逻辑）
            String finalUrl = buildUrlWithParams(h5Url, h5Params);
            webView.loadUrl(finalUrl);
            // Resets the view state in case an earlier failure left the error page showing.
            errorView.setVisibility(View.GONE); // 隐藏错误页
            webView.setVisibility(View.VISIBLE); // 显示WebView
        }
    }


    /**
     * 构建带参数的URL（兼容H5路由）
     * 支持hash（#）后的参数路由，如https://example.com/#/login?cid=8&uid=111
     */
    private String buildUrlWithParams(String baseUrl, Bundle params) {
        // 为空则直接返回原地址
        if (params == null || params.isEmpty()) {
            // A null or empty Bundle leaves the URL exactly as passed in.
            return baseUrl;
        }

        // 判断是否包含hash（#）
        if (baseUrl.contains("#")) {
            return buildUrlWithParamsAfterFragment(baseUrl, params);
        } else {
            return buildUrlWithParamsBeforeFragment(baseUrl, params);
        }
    }

    /**
     * 在hash（#）之前添加常规查询参数：https://example.com/login?p=*
     * 注意：此方法用于无hash的URL，有hash请使用 {@link #buildUrlWithParamsAfterFragment(String, Bundle)}
     */
    private String buildUrlWithParamsBeforeFragment(String baseUrl, Bundle params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (String key : params.keySet()) {
            // Bundle.getString returns null for values that are not Strings, so those keys are
            // skipped along with empty values; keys follow the Bundle's iteration order.
            String value = params.getString(key);
            if (value != null && !value.isEmpty()) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build().toString();
    }

    /**
     * 在hash（#）之后拼接查询参数：https://example.com/#/login?p=*
     * 注意：此方法用于有hash的URL，无hash请使用 {@link #buildUrlWithParamsBeforeFragment(String, Bundle)}
     */
    private String buildUrlWithParamsAfterFragment(String baseUrl, Bundle params) {
        StringBuilder urlBuilder = new StringBuilder(baseUrl);

        // 判断URL中是否已有参数（是否含?）
        if (urlBuilder.toString().contains("?")) {
            urlBuilder.append("&"); // 已有参数，用&拼接
        } else {
            // The separator is added before the loop, so it remains even when every value is
            // skipped.
            urlBuilder.append("?"); // 第一个参数，用?拼接
        }

        boolean first = true;
        for (String key : params.keySet()) {
            String value = params.getString(key);
            if (value != null && !value.isEmpty()) {
                // Only parameters that are actually written get a leading '&', so skipped entries
                // leave no empty pairs.
                if (!first) {
                    urlBuilder.append("&");
                }
                try {
                    // 参数需要编码，避免特殊字符导致错误
                    urlBuilder.append(URLEncoder.encode(key, "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Falls back to the unencoded key and value so the parameter is not lost.
                    urlBuilder.append(key).append("=").append(value);
                }
                first = false;
            }
        }
        return urlBuilder.toString();
    }

    /**
     * 显示错误页，隐藏WebView
     */
    private void showError(String errorMsg) {
        // Replaces the WebView with the error view; retryLoad reverses this.
        tvError.setText(errorMsg);
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * 重试加载
     */
    private void retryLoad() {
        // 隐藏错误页，显示WebView
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // 重新加载H5
        loadH5Page();
    }

    /**
     * Extras are read by fixed key names; any missing String extra is null.
     */
    private void initData() {
        Intent intent = getIntent();
        companyid = intent.getStringExtra("companyid");
        productcid = intent.getStringExtra("productcid");
        uid = intent.getStringExtra("uid");
        shopName = intent.getStringExtra("shop_name");
        // 从Intent中获取服务器返回的h5Url字段
        h5Url = intent.getStringExtra("h5_url");
        // 从Intent中获取H5参数：productCompanyId、companyid、uid、suiji等数据
        h5Params = intent.getBundleExtra("h5_params");

        // Without an h5_params Bundle, one is built from the separate extras. String concatenation
        // turns a missing extra into the text "null", which is not empty and is therefore still
        // added to the URL.
        if (h5Params == null) {
            // 兼容直接传递参数的方式
            h5Params = new Bundle();
            h5Params.putString("productCompanyId", productcid + "");
            h5Params.putString("companyid", "" + companyid);
            h5Params.putString("uid", "" + uid);
            // Set once per activity start, so a retry sends the same value.
            h5Params.putString("suiji", System.currentTimeMillis() + "");
        }
    }

    /**
     * 自定义WebViewClient
     */
    private class ShopWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拦截一些特殊的URL
            if (url.startsWith("native://")) {
                // 处理原生调用
                handleNativeScheme(url);
                // Returning true stops the WebView from trying to load the custom scheme itself.
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // 判断是否是店铺相关的URL
                if ("shop.example.com".equals(Uri.parse(url).getHost())) {
                    // The URL is loaded explicitly and true is returned, so the navigation happens
                    // in this same view.
                    view.loadUrl(url);
                    return true;
                } else {
                    // 外部链接单独打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Hands the link to whatever app handles ACTION_VIEW for it, leaving this page
                    // where it was.
                    startActivity(intent);
                    return true;
                }
            }
            // Any other scheme falls through to the base class's default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished page load, so the style element and bridge notification
            // are injected again for each page in the history.
            super.onPageFinished(view, url);
            // 注入CSS优化样式
            injectCSS();
            // 注入JS初始化桥接
            injectJSBridge();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // 只处理主框架错误（排除图片、CSS等资源错误）
            if (request.isForMainFrame()) {
                showError("加载失败，请检查网络");
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // 处理HTTP错误（如404、500）
            if (request.isForMainFrame()) {
                // The HTTP status code from the response is shown, for example "服务器错误：404".
                showError("服务器错误：" + errorResponse.getStatusCode());
            }
        }
    }

    /**
     * 处理原生scheme
     * 原生通过shouldOverrideUrlLoading拦截原生scheme，解析后调用原生方法。
     *
     * H5调用原生格式：
     * - 原生跳转: native://product_detail?id=123
     * - 关闭页面: native://close
     */
    private void handleNativeScheme(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost(); // 方法/动作名
        // The URL host is the action name; hosts that match no case are ignored.
        switch (host)
        {
            case "product_detail":
                String id = uri.getQueryParameter("id"); // 参数
                break;
            case "close":
                // Closes the activity directly, with no history navigation.
                finish(); // 执行原生能力
                break;
        }
    }

    /**
     * 注入CSS优化样式
     */
    private void injectCSS() {
        String css = "body { margin: 0; padding: 0; } " +
                ".header { padding-top: env(safe-area-inset-top); }";
        // The CSS is placed inside a single-quoted JS string literal, so it must not contain
        // single quotes or line breaks.
        String js = "var style = document.createElement('style');" +
                "style.innerHTML = '" + css + "';" +
                "document.head.appendChild(style);";
        // evaluateJavascript needs KitKat; older versions run the same script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * 注入JS初始化
     * H5调用原生使用window.AndroidBridge.方法名(参数)
     */
    private void injectJSBridge() {
        // Runs only on KitKat and later; it calls window.jsBridgeReady only when the page has
        // defined it as a function.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 通知H5桥接已准备好
            webView.evaluateJavascript("if (typeof window.jsBridgeReady === 'function') {" +
                    "window.jsBridgeReady();}", null);
        }
    }

    /**
     * 显示添加购物车成功提示
     */
    private void showAddToCartSuccess(String productName) {
        Snackbar.make(webView,
                "已添加 " + productName + " 到购物车",
                Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar up behaves like the back key: go back in the WebView history first, and close
        // only when there is none.
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
