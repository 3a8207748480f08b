package com.fennora.sdk.sen.videob.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fennora.sdk.sen.videob.cache.VideoCacheManager;
import com.fennora.sdk.sen.videob.config.PlayerConfig;
import com.fennora.sdk.sen.videob.config.PlayerInitializer;
import com.fennora.sdk.sen.videob.event.PlayerEventListener;
import com.fennora.sdk.sen.videob.source.VideoSource;
import com.fennora.sdk.utils.SenLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's one video player: a MediaPlayer drawing into a TextureView that this manager owns and
 * moves into whichever container shows the video. Used from the main thread.
 */
public class VideoPlayerManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_COMPLETED = 6;

    private static final String TAG = "VideoPlayerManager";
    public static final int EVENT_RENDER_START = -99015;
    public static final int EVENT_COMPLETE = -99016;
    /** Mode of a video inside a page or list item: it fills the item, cropped; others fit whole. */
    public static final int MODE_IN_ITEM = 2;

    private static VideoPlayerManager instance;

    private final List<PlayerEventListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private TextureView renderView;
    private Surface surface;
    private int state = STATE_IDLE;
    private int mode;
    private boolean prepared;
    private boolean renderStartSent;
    private int videoWidth;
    private int videoHeight;
    /** The screen bound last, and the one that was bound when the current video was played. */
    private WeakReference<Context> host = new WeakReference<>(null);
    private WeakReference<Context> playHost = new WeakReference<>(null);

    private VideoPlayerManager() {
    }

    /** The shared player, or null before {@link PlayerInitializer#init}. */
    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null && PlayerInitializer.isInitialized()) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * Binds the player to the screen now showing. {@link #resume()} only restarts a video played
     * while the same screen was bound, so a screen opened on top does not resume the one below.
     */
    public void bind(Context context) {
        host = new WeakReference<>(context);
    }

    /** Binds as {@link #bind(Context)} and sets the mode (2: the video sits in a page or list item). */
    public void bind(Context context, int mode) {
        bind(context);
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        applyScale();
    }

    /** Moves the render view into container without restarting the video. */
    public void setVideoView(ViewGroup container) {
        setVideoView(container, false);
    }

    /**
     * Moves the render view into container, out of its old parent. With restart, a video that is
     * loaded starts again from its beginning; otherwise it carries on as it was.
     */
    public void setVideoView(ViewGroup container, boolean restart) {
        if (container == null) {
            return;
        }
        if (renderView == null) {
            renderView = createRenderView(container.getContext());
        }
        ViewParent parent = renderView.getParent();
        if (parent != container) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(renderView);
            }
            container.addView(renderView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (restart && prepared && (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            player.seekTo(0);
            startPlayback();
        }
    }

    /** Prepares the source and starts it once prepared; a video already loaded is dropped. */
    public void play(VideoSource source) {
        if (source == null || source.getUrl() == null || source.getUrl().isEmpty()) {
            SenLogger.e(TAG, "play: no video url");
            return;
        }
        if (player == null) {
            player = createPlayer();
        }
        player.reset();
        prepared = false;
        renderStartSent = false;
        playHost = new WeakReference<>(host.get());
        String url = VideoCacheManager.getPlayUrl(host.get(), source.getUrl());
        // MediaPlayer takes a path or a stream URL; "file:///data/x.mp4" becomes "/data/x.mp4".
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        try {
            player.setDataSource(path);
            player.setSurface(surface);
            state = STATE_PREPARING;
            player.prepareAsync();
            log("preparing " + url);
        } catch (Exception e) {
            state = STATE_ERROR;
            SenLogger.e(TAG, "cannot play " + url, e);
        }
    }

    /** Adds a listener; one already added is not added again. */
    public void addListener(PlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Pauses a playing video; a video still preparing stays paused once prepared. */
    public void pause() {
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        } else if (state == STATE_PREPARING) {
            state = STATE_PAUSED;
        }
    }

    /** Resumes a paused video, unless another screen was bound since it was played. */
    public void resume() {
        if (state != STATE_PAUSED) {
            return;
        }
        if (playHost.get() != host.get()) {
            log("resume skipped: the video belongs to another screen");
            return;
        }
        if (prepared) {
            startPlayback();
        } else {
            state = STATE_PREPARING;
        }
    }

    /** Stops the video; {@link #play} starts one again. */
    public void stop() {
        if (player != null) {
            player.reset();
        }
        prepared = false;
        state = STATE_STOPPED;
    }

    /**
     * Seeks to ms. After completion the seek also starts playback again, so a seekTo(0) on the
     * completion event loops the video.
     */
    public void seekTo(int ms) {
        if (!prepared || !(state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            return;
        }
        player.seekTo(ms);
        if (state == STATE_COMPLETED) {
            startPlayback();
        }
    }

    /**
     * Frees the MediaPlayer and the render view and forgets the listeners. The manager stays
     * available (getInstance() answers it, back in STATE_IDLE); the next play makes a new MediaPlayer.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (renderView != null && renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        renderView = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        listeners.clear();
        prepared = false;
        state = STATE_IDLE;
        playHost = new WeakReference<>(null);
    }

    /** One of the STATE_ constants; 6 ({@link #STATE_COMPLETED}) once the video played to the end. */
    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    private MediaPlayer createPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A pause while preparing leaves the state PAUSED: resume() starts it then.
                if (state == STATE_PREPARING) {
                    startPlayback();
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    sendRenderStart();
                }
                return false;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
                log("completed");
                send(EVENT_COMPLETE);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                SenLogger.e(TAG, "player error " + what + "/" + extra);
                return true;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                applyScale();
            }
        });
        return mp;
    }

    private TextureView createRenderView(Context context) {
        // The application context keeps the shared view from holding on to a closed screen.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TextureView view = new TextureView(appContext);
        view.setKeepScreenOn(true);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (player != null) {
                    player.setSurface(surface);
                }
                applyScale();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                applyScale();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Called when the view leaves its container; the next one brings a new surface.
                if (player != null) {
                    player.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        return view;
    }

    private void startPlayback() {
        player.start();
        state = STATE_PLAYING;
        // Without a surface no frame is drawn, and before Android 4.2 MediaPlayer never reports the
        // first frame: the start itself counts as the render start then.
        if (surface == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sendRenderStart();
        }
    }

    private void sendRenderStart() {
        if (!renderStartSent) {
            renderStartSent = true;
            log("render start");
            send(EVENT_RENDER_START);
        }
    }

    private void send(int eventCode) {
        // A copy, as listeners may add listeners while hearing the event.
        for (PlayerEventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerEvent(eventCode, new Bundle());
        }
    }

    /** Scales the video inside the render view: cropped to fill in MODE_IN_ITEM, else fitted whole. */
    private void applyScale() {
        if (renderView == null || videoWidth == 0 || videoHeight == 0
                || renderView.getWidth() == 0 || renderView.getHeight() == 0) {
            return;
        }
        float viewWidth = renderView.getWidth();
        float viewHeight = renderView.getHeight();
        float scaleX = viewWidth / videoWidth;
        float scaleY = viewHeight / videoHeight;
        float scale = mode == MODE_IN_ITEM ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        Matrix matrix = new Matrix();
        // The TextureView stretches the video to its size; this undoes the stretch around the centre.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        renderView.setTransform(matrix);
    }

    private void log(String msg) {
        if (PlayerConfig.isLogEnabled()) {
            SenLogger.d(TAG, msg);
        }
    }
}
