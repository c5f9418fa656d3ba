package com.app.qixin.qixinscreen.banner;

import com.app.qixin.data.Lunbotu;

/**
 * 轮播图点击事件监听器
 */
public interface BannerClickListener {
    /**
     * 轮播图被点击
     * @param item 轮播图数据
     * @param position 轮播图位置
     */
    void onBannerClick(Lunbotu item, int position);
    
    /**
     * 展示时间到或视频播放完成，自动切换到下一个
     * @param position 当前轮播图位置
     */
    void onAutoSwitch(int position);
}
