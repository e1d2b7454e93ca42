/*
 * Plays one audio URL at a time through a MediaPlayer and reports start, ready and stop to an
 * optional PlayerListener. play releases any previous player, creates a new one and prepares it
 * asynchronously, and onPrepared then starts playback. All methods share the stopped flag. stop
 * sets it and setupPlayer clears it. pause, resume and onPrepared do nothing while it is set, so a
 * preparation that finishes after stop starts no sound.
 */
package app.media;

import app.support.StringUtils;
import app.support.validation.UrlValidator;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer implements MediaPlayer.OnPreparedListener {

    public Context context;
    public MediaPlayer player;
    public PlayerListener listener;
    public String currentPath;
    public boolean stopped = false;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    /**
     * 当前正在播放的文件路径
     */
    public String getPath() {
        return currentPath;
    }

    /**
     * 获取MediaPlayer的当前播放状态
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 暂停播放, 可以调用{@link #resume()} 方法来继续播放
     */
    public void pause() {
        if (stopped) {
            return;
        }
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // onStop is reported even when nothing was playing.
        if (listener != null) {
            listener.onStop();
        }
    }

    public final void setupPlayer(MediaPlayer player, boolean loop, boolean async) {
        stopped = false;
        try {
            this.player = player;
            this.player.setOnPreparedListener(this);
            this.player.setLooping(loop);
            if (async) {
                this.player.prepareAsync();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            stop();
        }

        // onStart fires as soon as preparation begins, before onReady and before any sound plays.
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 播放指定URL 音频文件
     *
     * @param url  音频资源
     * @param loop 是否循环播放
     */
    public void play(final String url, final boolean loop) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (!UrlValidator.isValid(url)) {
            return;
        }

        // release the previous player before starting a new one
        stop();

        // currentPath takes the new url before the data source is set, so it keeps that url even
        // if setting it fails.
        this.currentPath = url;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            setupPlayer(player, loop, true);
        } catch (Exception e) {
            // Only the new player is released. this.player is still null after the stop call
            // above, so nothing plays and stopped stays true.
            player.release();
            e.printStackTrace();
        }
    }

    /**
     * 暂停后继续播放
     */
    public void resume() {
        if (stopped) {
            return;
        }
        try {
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onStart();
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // stop and release run in separate try blocks, so release still happens when stop throws
        // in a state MediaPlayer rejects.
        stopped = true;
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (player != null) {
                player.release();
            }
            player = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onStop();
        }
    }

    public interface PlayerListener {
        void onReady();

        void onStart();

        void onStop();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (stopped) {
            return;
        }
        try {
            // Starts only if the player is not already playing.
            if (this.player != null && !this.player.isPlaying()) {
                this.player.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onReady();
        }
    }
}
