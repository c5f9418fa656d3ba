/*
 * Builds one page fragment per carousel entry for a ViewPager2, choosing a video page or an image
 * page for each entry. createFragment first classifies the entry by its imgtype text and then by
 * the file extension of its imgpath. It then passes the entry, its index, the matching duration
 * and the server URL prefix to the chosen fragment's factory. The listener is copied onto a
 * fragment only when that fragment is created, so setBannerClickListener has to be called before
 * the pager requests pages if every page is to report back.
 */
package com.app.qixin.qixinscreen.banner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.app.qixin.data.Lunbotu;
import com.app.qixin.data.VideoBannerItem;

import java.util.List;

/**
 * 轮播图ViewPager2适配器
 * 支持图片和视频混合显示
 */
public class BannerPagerAdapter extends FragmentStateAdapter {
    
    /**
     * Read by index in createFragment and sized by getItemCount, so it must not be null.
     */
    private List<Lunbotu> items;
    /**
     * Milliseconds an image page waits before asking to switch; image pages only start that timer
     * when the value is above zero.
     */
    private int imageDuration;
    /**
     * Fallback play time for video pages, used only when the entry carries no positive play
     * duration of its own; zero makes a video page ask to switch each time its clip ends.
     */
    private int videoDuration;
    private BannerClickListener listener;
    /**
     * Prefix joined directly to each entry's relative imgpath to form the image and video URLs.
     */
    private String serverUrl;
    
    public BannerPagerAdapter(@NonNull FragmentActivity fragmentActivity, 
                              List<Lunbotu> items, 
                              int imageDuration, 
                              int videoDuration,
                              String serverUrl) {
        super(fragmentActivity);
        this.items = items;
        this.imageDuration = imageDuration;
        this.videoDuration = videoDuration;
        this.serverUrl = serverUrl;
    }
    
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Lunbotu item = items.get(position);
        
        // 判断是图片还是视频
        // 优先根据imgtype判断，如果不明确，则根据文件扩展名判断
        boolean isVideo = false;
        
        // 1. 根据imgtype判断
        if (item.getImgtype() != null && (item.getImgtype().contains("video") || item.getImgtype().equals("video") || item.getImgtype().equals("mp4"))) {
            isVideo = true;
        }
        
        // 2. 如果imgtype不明确，根据文件扩展名判断
        if (!isVideo && item.getImgpath() != null) {
            // Lower-casing makes the extension test case-insensitive, so "clip.MP4" counts as
            // video.
            String imgpath = item.getImgpath().toLowerCase();
            if (imgpath.endsWith(".mp4") || imgpath.endsWith(".3gp") || 
                imgpath.endsWith(".mov") || imgpath.endsWith(".avi") || 
                imgpath.endsWith(".mkv")) {
                isVideo = true;
            }
        }
        
        Fragment fragment;
        if (isVideo) {
            // 创建视频Fragment
            VideoBannerItem videoItem = new VideoBannerItem(item);
            // The entry is wrapped in a VideoBannerItem because the video factory takes that type;
            // the factory uses the entry's own play duration when it is positive and videoDuration
            // otherwise.
            fragment = VideoBannerFragment.newInstance(videoItem, position, videoDuration, serverUrl);
            // With a null listener the page is built without callbacks, and a listener set later
            // does not reach pages that already exist.
            if (listener != null) {
                ((VideoBannerFragment) fragment).setBannerClickListener(listener);
            }
        } else {
            // 创建图片Fragment
            fragment = ImageBannerFragment.newInstance(item, position, imageDuration, serverUrl);
            if (listener != null) {
                ((ImageBannerFragment) fragment).setBannerClickListener(listener);
            }
        }
        
        return fragment;
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    public void setBannerClickListener(BannerClickListener listener) {
        this.listener = listener;
    }
}
