/*
 * Shares a web page link to WeChat as a card with a title, a description and an optional
 * thumbnail, sent to a chat or to the timeline. The caller supplies a ready IWXAPI instance;
 * shareCustomCard builds the message, encodes the thumbnail and sends the request through it. Each
 * request gets a transaction string built from a prefix and the current time.
 */
package com.app.qixin.qixinscreen.wxshare;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * 微信自定义分享助手类
 * 分享展示标题、描述和图标的网页卡片
 */
public class WXCustomShareHelper {
    private static final String TAG = "tag";

    /**
     * Supplied by the caller, who is responsible for creating and registering it.
     */
    private final IWXAPI wxApi;

    public WXCustomShareHelper(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    /**
     * 分享自定义卡片（核心方法）
     *
     * @param shareUrl    分享的H5链接（接收方点击跳转地址）
     * @param cardTitle   卡片标题（示例："由xx分享"）
     * @param cardDesc    卡片描述（示例："xx企业"）
     * @param thumbBitmap 卡片图标（可为null，示例：企业logo，Bitmap格式）
     * @param isTimeline  是否分享到朋友圈（true=朋友圈，false=好友）
     */
    public void shareCustomCard(String shareUrl, String cardTitle,
                                String cardDesc, Bitmap thumbBitmap, boolean isTimeline) {
        // 1. 构建网页对象（用于卡片跳转）
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl; // 分享接收方跳转的H5链接

        // 2. 构建消息对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = cardTitle;       // 卡片第一行文字
        msg.description = cardDesc;  // 卡片第二行文字

        // 3. 处理卡片图标
        if (thumbBitmap != null) {
            try {
                // 缩放缩略图到100x100
                Bitmap scaledThumb = Bitmap.createScaledBitmap(thumbBitmap, 100, 100, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 缩略图压缩为JPEG格式
                scaledThumb.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                msg.thumbData = baos.toByteArray();
                scaledThumb.recycle(); // 回收临时创建的缩放图片
                // The caller's bitmap is recycled here, so it must not be drawn or reused after
                // the call.
                thumbBitmap.recycle(); // 回收传入的原图片
            } catch (Exception e) {
                // If thumbnail processing throws, thumbData stays unset and the card is still sent
                // without an icon.
                Log.e(TAG, "处理缩略图失败：" + e.getMessage());
            }
        }

        // 4. 构建分享请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 唯一标识（用于微信回调识别是哪个请求，这里用标识+时间戳）
        req.transaction = buildTransaction("custom_card");
        req.message = msg;
        // 分享场景：朋友圈/好友
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 5. 发送分享（调用微信API）
        boolean shareResult = wxApi.sendReq(req);
        // The return value of sendReq is only logged; the caller gets no result.
        Log.d(TAG, "分享请求发送结果：" + shareResult);
    }

    /**
     * 生成唯一的交易标识（用于微信回调识别）
     *
     * @param tag 自定义标识前缀
     * @return 交易字符串
     */
    private String buildTransaction(String tag) {
        // Prefix plus epoch milliseconds, e.g. "custom_card" + 1000 gives "custom_card1000"; two
        // calls in the same millisecond produce the same string.
        return tag + System.currentTimeMillis();
    }
}
