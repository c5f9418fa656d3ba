// Stand-in for Umeng share (com.umeng.socialize): the share SDK is not served and WeChat is not installed here.
// The WeChat settings are accepted and not used: nothing shares here.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
