/*
 * Plays one video full-screen in a Dialog using an ExoPlayer that starts by itself once ready, at
 * full volume and with no on-screen controls. onCreate inflates the layout, stretches the window
 * over the screen, builds the player, and wires both the close button and a tap anywhere on the
 * video to dismiss. A player listener shows the spinner while buffering and rewinds and replays at
 * the end, so the clip loops until the dialog closes. dismiss releases the player before closing
 * and then notifies the dialog's own dismiss listener.
 */
package com.app.qixin.qixinscreen.banner;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.baseframe.tool.Logger;
import com.syderen.ylyt.drugshop.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * 视频全屏播放Dialog
 */
public class FullscreenVideoDialog extends Dialog {
    
    private StyledPlayerView playerView;
    private ExoPlayer player;
    private ImageView closeBtn;
    private ProgressBar progressBar;
    
    private String videoUrl;
    private String coverUrl;
    
    private OnDismissListener dismissListener;
    
    public FullscreenVideoDialog(Context context, String videoUrl, String coverUrl) {
        // The platform's black no-title full-screen theme gives the dialog no title bar and a
        // full-screen window.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fullscreen_video);
        
        // 设置全屏
        Window window = getWindow();
        if (window != null) {
            // Matching the parent in both dimensions spreads the dialog window over the whole
            // screen, because a dialog otherwise wraps its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        
        playerView = findViewById(R.id.fullscreen_player);
        progressBar = findViewById(R.id.fullscreen_progress);
        closeBtn = findViewById(R.id.close_button);
        
        // The views must be looked up before this call, because initPlayer attaches the player to
        // playerView and hides progressBar when something fails.
        initPlayer();
        
        // 关闭按钮点击事件
        closeBtn.setOnClickListener(v -> dismiss());
        
        // 点击屏幕任意位置关闭
        playerView.setOnClickListener(v -> dismiss());
    }
    
    private void initPlayer() {
        // Any failure while building or preparing the player is only logged, and the spinner is
        // hidden, leaving the dialog open with no video.
        try {
            // 创建播放器
            player = new ExoPlayer.Builder(getContext()).build();
            playerView.setPlayer(player);
            
            // 播放器配置
            playerView.setUseController(false); // 隐藏播放控制器
            playerView.setKeepScreenOn(true);
            
            // 设置音量为最大
            player.setVolume(1.0f);
            
            // 创建媒体项
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoUrl));
            player.setMediaItem(mediaItem);
            
            // 准备播放
            player.prepare();
            // With play-when-ready set, playback starts by itself as soon as the player reaches
            // the ready state.
            player.setPlayWhenReady(true);
            
            // 添加监听器
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // The spinner shows while buffering and hides once ready; on STATE_ENDED the
                    // clip is rewound to 0 and played again, which gives endless looping.
                    if (state == Player.STATE_READY) {
                        progressBar.setVisibility(View.GONE);
                    } else if (state == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (state == Player.STATE_ENDED) {
                        // 循环播放
                        player.seekTo(0);
                        player.play();
                    }
                }
                
                @Override
                public void onPlayerError(PlaybackException error) {
                    // Playback errors are only logged and the spinner is hidden; the dialog stays
                    // open until it is closed.
                    Logger.e("全屏视频播放错误：" + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Logger.e("全屏视频初始化失败：" + e.getMessage());
            progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void dismiss() {
        // 释放播放器资源
        if (player != null) {
            // Releasing before super.dismiss frees the player's resources, and nulling the field
            // makes a second dismiss skip the release.
            player.release();
            player = null;
        }
        
        super.dismiss();
        
        // The custom callback runs after the dialog has closed and receives this dialog instance.
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
    
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
    
    /**
     * Because this nested interface is a different type from DialogInterface.OnDismissListener,
     * setOnDismissListener above overloads Dialog's method instead of overriding it; its callback
     * is driven only by the overridden dismiss.
     */
    public interface OnDismissListener {
        void onDismiss(FullscreenVideoDialog dialog);
    }
}
