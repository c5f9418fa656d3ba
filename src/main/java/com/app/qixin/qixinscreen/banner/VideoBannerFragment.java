/*
 * Plays one carousel video muted inside a rounded card, shows a cover image until playback starts,
 * and reports taps and requests to move on. The entry, index, play time and URL prefix come from
 * the fragment arguments; newInstance uses the entry's own play duration when it is positive and
 * the supplied default otherwise. onCreateView loads the cover, builds and prepares an ExoPlayer
 * without starting it, and wires the clicks. Playback starts once the player is ready and the page
 * is resumed, whichever happens last. A switch is requested by a timer started on resume when the
 * play time is positive, or at each end of the clip when it is zero.
 */
package com.app.qixin.qixinscreen.banner;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.Logger;
import com.app.qixin.data.Lunbotu;
import com.app.qixin.data.VideoBannerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syderen.ylyt.drugshop.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * 视频轮播Fragment
 */
public class VideoBannerFragment extends Fragment {
    
    /**
     * Argument keys; each must be the same in newInstance and onCreate.
     */
    private static final String ARG_ITEM = "item";
    private static final String ARG_POSITION = "position";
    private static final String ARG_PLAY_DURATION = "play_duration";
    private static final String ARG_SERVER_URL = "server_url";
    
    /**
     * Read back from the arguments; its getters supply the video URL, the cover URL and the
     * Lunbotu built on taps.
     */
    private VideoBannerItem item;
    private int position;
    /**
     * Milliseconds before a switch request: a positive value uses the timer, zero switches when
     * the clip ends, and a negative value does neither.
     */
    private int playDuration;
    private String serverUrl;
    
    private StyledPlayerView playerView;
    private ExoPlayer player;
    private ImageView coverImage;
    private ProgressBar progressBar;
    private CardView cardView;
    
    private BannerClickListener listener;
    private Handler handler = new Handler();
    private Runnable stopRunnable;
    /**
     * True from onResume until onPause; the ready and ended handlers and the timer callback all
     * check it.
     */
    private boolean isFragmentVisible = false;
    /**
     * Becomes true when the player reports ready; onResume and resumePlayback wait for it, while
     * the ready handler covers the case where the page resumed first.
     */
    private boolean isPlayerPrepared = false;
    
    public static VideoBannerFragment newInstance(VideoBannerItem item, int position, int defaultDuration, String serverUrl) {
        VideoBannerFragment fragment = new VideoBannerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        args.putInt(ARG_POSITION, position);
        // An entry with play duration 8000 keeps 8000, while one with 0 takes defaultDuration, for
        // example 15000.
        args.putInt(ARG_PLAY_DURATION, item.getPlayDuration() > 0 ? item.getPlayDuration() : defaultDuration);
        args.putString(ARG_SERVER_URL, serverUrl);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            item = (VideoBannerItem) getArguments().getSerializable(ARG_ITEM);
            position = getArguments().getInt(ARG_POSITION);
            playDuration = getArguments().getInt(ARG_PLAY_DURATION);
            serverUrl = getArguments().getString(ARG_SERVER_URL);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, 
                           @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_banner, container, false);
        
        cardView = view.findViewById(R.id.card_view);
        playerView = view.findViewById(R.id.player_view);
        coverImage = view.findViewById(R.id.cover_image);
        progressBar = view.findViewById(R.id.progress_bar);
        
        // 确保CardView可点击
        cardView.setClickable(true);
        cardView.setFocusable(true);
        
        loadCoverImage();
        initPlayer();
        setupClickListener();
        
        return view;
    }
    
    private void loadCoverImage() {
        // The cover is loaded from the same serverUrl plus imgpath URL that the player later
        // streams.
        if (getContext() == null || item.getImgpath() == null) {
            return;
        }
        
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
                .into(coverImage);
    }
    
    private void initPlayer() {
        // A detached fragment gets no player, and every later use checks player for null.
        if (getContext() == null) {
            return;
        }
        
        try {
            // 创建播放器
            player = new ExoPlayer.Builder(requireContext()).build();
            
            // 设置播放器
            playerView.setPlayer(player);
            playerView.setUseController(false); // 不显示控制器
            // Unlike the full-screen dialog, the banner lets the screen sleep and plays muted.
            playerView.setKeepScreenOn(false); // 不保持屏幕常亮
            // FILL stretches the video to the card's size and ignores its aspect ratio.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL); // 铺满容器
            
            player.setVolume(0f); // 静音
            
            // 创建媒体项
            String videoUrl = serverUrl + item.getImgpath();
            // Same concatenation as the cover: serverUrl followed directly by imgpath, with no
            // separator added.
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoUrl));
            player.setMediaItem(mediaItem);
            
            // 准备播放（不自动播放，等待Fragment可见）
            player.prepare();
            
            // 添加监听器
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    switch (state) {
                        case Player.STATE_IDLE:
                            progressBar.setVisibility(View.GONE);
                            break;
                        case Player.STATE_READY:
                            progressBar.setVisibility(View.GONE);
                            // Recorded so that a later onResume can start playback; if the page is
                            // already resumed, playback starts right here.
                            isPlayerPrepared = true;
                            // 如果Fragment可见，开始播放
                            if (isFragmentVisible) {
                                player.setPlayWhenReady(true);
                                coverImage.setVisibility(View.GONE);
                                playerView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case Player.STATE_BUFFERING:
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_ENDED:
                            // 视频播放完成，循环播放或自动切换
                            player.seekTo(0);
                            // Rewinding and setting play-when-ready again loops the clip on a
                            // visible page; a page off screen stays paused at the start.
                            if (isFragmentVisible) {
                                player.setPlayWhenReady(true);
                            }
                            // Zero play time means one full run per slide, so each end of the clip
                            // requests a switch; a positive time relies on the timer instead, and
                            // a shorter clip keeps looping until the timer fires.
                            if (playDuration == 0 && listener != null) {
                                listener.onAutoSwitch(position);
                            }
                            break;
                    }
                }
                
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // Hides the cover once frames are actually playing, which also covers playback
                    // started by a tap on the cover.
                    if (isPlaying) {
                        coverImage.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                    }
                }
                
                @Override
                public void onPlayerError(PlaybackException error) {
                    // On an error the cover is shown again so the card is not left blank.
                    Logger.e("视频播放错误：" + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            Logger.e("视频播放器初始化失败：" + e.getMessage());
            progressBar.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
        }
    }
    
    private void setupClickListener() {
        // 封面图片点击 - 开始播放
        coverImage.setOnClickListener(v -> {
            // A tap on the cover sets play-when-ready even before the player is ready, and
            // playback then begins as soon as it is ready.
            if (player != null) {
                player.setPlayWhenReady(true);
                coverImage.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
            }
        });
        
        // CardView点击事件 - 与图片轮播保持一致
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                // 转换为Lunbotu对象传递给listener
                Lunbotu lunbotu = new Lunbotu();
                lunbotu.setId(item.getId());
                lunbotu.setName(item.getName());
                lunbotu.setImgpath(item.getImgpath());
                lunbotu.setImgtype(item.getImgtype());
                lunbotu.setImgid(item.getImgid());
                lunbotu.setProduct(item.getProduct());
                lunbotu.setAdmin(item.getAdmin());
                listener.onBannerClick(lunbotu, position);
            }
        });
        
        // 视频播放器点击事件 - 点击播放区域也触发点击
        playerView.setOnClickListener(v -> {
            // Same copy as the card's handler, so a tap on the video surface reports the entry
            // just as a card tap does.
            if (listener != null) {
                // 转换为Lunbotu对象传递给listener
                Lunbotu lunbotu = new Lunbotu();
                lunbotu.setId(item.getId());
                lunbotu.setName(item.getName());
                lunbotu.setImgpath(item.getImgpath());
                lunbotu.setImgtype(item.getImgtype());
                lunbotu.setImgid(item.getImgid());
                lunbotu.setProduct(item.getProduct());
                lunbotu.setAdmin(item.getAdmin());
                listener.onBannerClick(lunbotu, position);
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisible = true;
        
        // Fragment可见时开始播放
        if (player != null && isPlayerPrepared) {
            player.setPlayWhenReady(true);
            coverImage.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }
        
        // 如果设置了播放时长，开始计时
        startPlayTimer();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
        
        // Fragment不可见时暂停播放
        if (player != null) {
            // Only pauses; the player keeps its position and prepared state for the next resume.
            player.setPlayWhenReady(false);
        }
        stopPlayTimer();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPlayTimer();
        
        // 释放播放器资源
        if (player != null) {
            // Releasing here ties the player to the view's lifetime; the next onCreateView builds
            // a fresh player.
            player.release();
            player = null;
        }
        // Drops any timer callback still queued on the handler after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }
    
    /**
     * 开始播放计时（如果设置了固定时长）
     */
    private void startPlayTimer() {
        // With playDuration 10000, a resumed page requests a switch 10 s after resume whether or
        // not the clip has finished; zero leaves switching to the STATE_ENDED handler.
        if (playDuration > 0) {
            // Cancelling first keeps a single pending request when both onResume and
            // resumePlayback start the timer.
            stopPlayTimer(); // 确保没有重复的计时器
            stopRunnable = () -> {
                // Checked again when the delay expires, since a missing listener makes the request
                // go nowhere.
                if (listener != null && isFragmentVisible) {
                    listener.onAutoSwitch(position);
                }
            };
            handler.postDelayed(stopRunnable, playDuration);
        }
    }
    
    /**
     * 停止播放计时
     */
    private void stopPlayTimer() {
        if (stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
            stopRunnable = null;
        }
    }
    
    /**
     * Every timer, end-of-clip and tap event checks this field for null before calling it.
     */
    public void setBannerClickListener(BannerClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * 暂停播放（供外部调用）
     */
    public void pausePlayback() {
        if (player != null) {
            // Pauses the player and cancels the timer but leaves the visibility flag set, so
            // resumePlayback can restart both.
            player.setPlayWhenReady(false);
        }
        stopPlayTimer();
    }
    
    /**
     * 恢复播放（供外部调用）
     */
    public void resumePlayback() {
        // Playback resumes only on a resumed page with a ready player, while the timer restarts on
        // any resumed page and counts the full playDuration again.
        if (player != null && isFragmentVisible && isPlayerPrepared) {
            player.setPlayWhenReady(true);
            coverImage.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }
        if (isFragmentVisible) {
            startPlayTimer();
        }
    }
}
