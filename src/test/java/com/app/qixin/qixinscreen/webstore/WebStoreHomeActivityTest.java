/*
 * Drives the shop web-page screen under Robolectric, starting with the intent the product screen
 * builds. It reads the URL the activity handed to its WebView and fetches that URL from ShopTest's
 * local server. It then fires the page-finished callback and calls the JavaScript bridge directly.
 * Last, it checks the WebView's mixed-content setting and how its client routes navigation: shop
 * URLs load in place, and other URLs leave as an ACTION_VIEW intent.
 */
package com.app.qixin.qixinscreen.webstore;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.widget.JSBridge;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebStoreHomeActivityTest extends ShopTest {

    @Test
    public void loadsTheStorePageFromTheServerAndTheBridgeAnswers() throws Exception {
        // Everything after '#' is a URL fragment, including the query the activity appends to it,
        // so the HTTP request below asks the server only for the drugshop/shopweb/ path.
        String page = server.url() + "drugshop/shopweb/#/pages/home/home";
        // the extras ProductDetailFragment.openShopH5Page writes
        Intent intent = new Intent(app, WebStoreHomeActivity.class).putExtra("companyid", "13")
                .putExtra("productcid", "13").putExtra("shop_name", "安泰医药批发有限公司")
                .putExtra("h5_url", page).putExtra("uid", "1").putExtra("appVersion", "9.0.0");
        // setup() takes the activity through create, start and resume, so loadUrl has already been
        // called by the time get() returns.
        WebStoreHomeActivity activity = Robolectric.buildActivity(WebStoreHomeActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // The shadow only records the URL passed to loadUrl; Robolectric neither fetches nor
        // renders the page.
        String url = shadowOf(web).getLastLoadedUrl();
        // Passing url as the message shows the actual URL when the check fails.
        assertTrue(url, url.startsWith(page + "?") && url.contains("companyid=13") && url.contains("uid=1"));

        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // The header must match exactly, with no space before charset.
        assertEquals("text/html;charset=UTF-8", http.getContentType());
        // This only proves the served page calls getDeviceInfo through the bridge, not that any
        // script ran.
        assertTrue(new String(http.getInputStream().readAllBytes(), UTF_8).contains("AndroidBridge.syncCall('getDeviceInfo'"));

        // Robolectric never fires WebViewClient callbacks by itself, so the test fires
        // onPageFinished to make the activity evaluate its ready script.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.jsBridgeReady()"));
        JSBridge bridge = (JSBridge) shadowOf(web).getJavascriptInterface("AndroidBridge");
        // syncCall answers with a JSON string: getDeviceInfo must report platform Android, and
        // openCart must answer an empty object.
        assertEquals("Android", JSON.parseObject(bridge.syncCall("getDeviceInfo", "")).getString("platform"));
        assertEquals("{}", bridge.syncCall("openCart", ""));

        // the page's scripts run with the bridge: no plain-HTTP script on an HTTPS page, and only the shop's host stays inside
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String shop = "https://shop.example.com/shopweb/#/pages/cart/cart";
        // true means the client handled the URL itself, and for the shop host that means loading
        // it in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, shop));
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        // The shop host appears only in this URL's path and query, so only a check on the real
        // host sends it outside.
        String foreign = "https://other.example.net/shop.example.com/?from=shop.example.com";
        assertTrue(client.shouldOverrideUrlLoading(web, foreign));
        // The last-loaded URL is still the cart page, so the foreign URL never reached the
        // WebView.
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(foreign, outside.getDataString());
    }
}
