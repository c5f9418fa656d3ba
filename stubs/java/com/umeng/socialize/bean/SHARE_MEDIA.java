// Stand-in for Umeng share (com.umeng.socialize): the share SDK is not served and WeChat is not installed here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST, INSTAGRAM, YNOTE, EVERNOTE
}
