/*
 * Shows one carousel image in a rounded card and reports taps and a timed request to move on. The
 * entry, index, display time and URL prefix travel in the fragment arguments, while the listener
 * is a plain field set after construction. onCreate reads the arguments, and onCreateView loads
 * the image with Glide and wires the clicks. The resume and pause callbacks start and cancel a
 * single delayed onAutoSwitch posted on the fragment's handler, so at most one switch request is
 * pending at a time.
 */
package com.app.qixin.qixinscreen.banner;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.app.baseframe.tool.DensityUtil;
import com.app.qixin.data.Lunbotu;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syderen.ylyt.drugshop.R;

/**
 * 图片轮播Fragment
 */
public class ImageBannerFragment extends Fragment {
    
    /**
     * Argument keys; each must be the same in newInstance and onCreate.
     */
    private static final String ARG_ITEM = "item";
    private static final String ARG_POSITION = "position";
    private static final String ARG_DURATION = "duration";
    private static final String ARG_SERVER_URL = "server_url";
    
    private Lunbotu item;
    private int position;
    private int displayDuration;
    private String serverUrl;
    
    private ImageView imageView;
    private CardView cardView;
    private BannerClickListener listener;
    /**
     * Created together with the fragment and bound to that thread's looper, so the delayed switch
     * callbacks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The one pending switch callback, or null when none is scheduled.
     */
    private Runnable switchRunnable;
    /**
     * True from onResume until onPause; both the scheduling and the delayed callback check it.
     */
    private boolean isFragmentVisible = false;
    
    public static ImageBannerFragment newInstance(Lunbotu item, int position, int duration, String serverUrl) {
        ImageBannerFragment fragment = new ImageBannerFragment();
        Bundle args = new Bundle();
        // Keeping the data in arguments lets a recreated fragment rebuild the same page; the
        // listener is not stored there and must be set again.
        args.putSerializable(ARG_ITEM, item);
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_DURATION, duration);
        args.putString(ARG_SERVER_URL, serverUrl);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            item = (Lunbotu) getArguments().getSerializable(ARG_ITEM);
            position = getArguments().getInt(ARG_POSITION);
            displayDuration = getArguments().getInt(ARG_DURATION);
            serverUrl = getArguments().getString(ARG_SERVER_URL);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, 
                           @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_banner, container, false);
        
        cardView = view.findViewById(R.id.card_view);
        imageView = view.findViewById(R.id.banner_image);
        
        // 确保CardView可点击
        cardView.setClickable(true);
        cardView.setFocusable(true);
        
        loadImage();
        setupClickListener();
        
        return view;
    }
    
    private void loadImage() {
        // When the fragment is detached or the entry has no path, the load is skipped and the
        // ImageView stays empty.
        if (getContext() == null || item.getImgpath() == null) {
            return;
        }
        
        // The path is appended with no separator, so serverUrl "S/" and imgpath "img/a.jpg" give
        // "S/img/a.jpg"; exactly one of the two must supply the slash.
        String imageUrl = serverUrl + item.getImgpath();
        
        // 获取圆角半径（8dp）
        final int cornerRadius = DensityUtil.dp2px(getContext(), 8.0f);
        
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.placeholder) // 占位图
                .error(R.drawable.error) // 错误图
                .transform(new RoundedCorners(cornerRadius)); // 圆角处理，单位是像素
        
        Glide.with(this)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }
    
    private void setupClickListener() {
        // 设置点击监听
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClick(item, position);
            }
        });
        
        // 同时给ImageView也设置点击监听
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClick(item, position);
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The flag must be set before startAutoSwitch runs, because startAutoSwitch schedules
        // nothing while it is false.
        isFragmentVisible = true;
        startAutoSwitch();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
        // Cancelling on pause keeps a page that has left the screen from firing a switch request
        // later.
        stopAutoSwitch();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAutoSwitch();
        // Clears anything still queued on the handler once the view is gone.
        handler.removeCallbacksAndMessages(null);
    }
    
    /**
     * 开始自动切换计时
     */
    private void startAutoSwitch() {
        // With displayDuration 5000, a resumed page calls onAutoSwitch(position) 5 s after resume;
        // a zero or negative duration never schedules anything.
        if (displayDuration > 0 && isFragmentVisible) {
            // Cancelling first keeps only one callback queued when this runs twice, for example
            // from onResume and then resumeAutoSwitch.
            stopAutoSwitch(); // 确保没有重复的计时器
            switchRunnable = () -> {
                // Checked again when the delay expires; without a listener the timer simply runs
                // out with no effect.
                if (listener != null && isFragmentVisible) {
                    listener.onAutoSwitch(position);
                }
            };
            handler.postDelayed(switchRunnable, displayDuration);
        }
    }
    
    /**
     * 停止自动切换计时
     */
    private void stopAutoSwitch() {
        if (switchRunnable != null) {
            handler.removeCallbacks(switchRunnable);
            switchRunnable = null;
        }
    }
    
    public void setBannerClickListener(BannerClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * 暂停自动切换（供外部调用）
     */
    public void pauseAutoSwitch() {
        // Only cancels the timer; the visibility flag stays set, so resumeAutoSwitch can start it
        // again.
        stopAutoSwitch();
    }
    
    /**
     * 恢复自动切换（供外部调用）
     */
    public void resumeAutoSwitch() {
        // Restarts the whole delay from zero instead of continuing the time that was left.
        if (isFragmentVisible) {
            startAutoSwitch();
        }
    }
}
