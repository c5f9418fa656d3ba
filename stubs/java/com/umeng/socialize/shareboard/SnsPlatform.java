// Stand-in for Umeng share (com.umeng.socialize): the share SDK is not served and WeChat is not installed here.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
