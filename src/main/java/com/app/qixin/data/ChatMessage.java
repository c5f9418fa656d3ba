/*
 * One chat message: a message_type code, sender id, avatar name, time text, message text, picture
 * path, an in-memory Bitmap, and an optional attached product or order. The fields are only stored
 * and returned, and the class is not Serializable.
 */
package com.app.qixin.data;

import android.graphics.Bitmap;
import com.alibaba.fastjson.annotation.JSONField;

public class ChatMessage {
    private int message_type;//0 收到的消息
    private String fromid;
    private String avatarname;
    private String strtime;
    private String context;//文本
    private String picturepath;
    /**
     * Because fastjson skips this field in both directions, a message parsed from JSON has a null
     * bitmap until setBitmap is called. Writing a message to JSON leaves the image out and keeps
     * only picturepath.
     */
    @JSONField(serialize = false, deserialize = false)
    private Bitmap bitmap;//本地图片，不参与 JSON
    /**
     * The product and order attachments are independent; nothing here stops both, or neither, from
     * being set.
     */
    private ProductInfoBean sendProductInfo;
    private UserOrderInfoBean orderInfo;

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getAvatarname() {
        return avatarname;
    }

    public void setAvatarname(String avatarname) {
        this.avatarname = avatarname;
    }

    public String getStrtime() {
        return strtime;
    }

    public void setStrtime(String strtime) {
        this.strtime = strtime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPicturepath() {
        return picturepath;
    }

    public void setPicturepath(String picturepath) {
        this.picturepath = picturepath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ProductInfoBean getSendProductInfo() {
        return sendProductInfo;
    }

    public void setSendProductInfo(ProductInfoBean sendProductInfo) {
        this.sendProductInfo = sendProductInfo;
    }

    public UserOrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(UserOrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }
}
