/*
 * Wraps a MediaPlayer around this view's TextureView surface so that one URI can be prepared in
 * the background, started, paused, muted and resumed at a saved position. startVideo creates the
 * player and clearAll releases it. The surface arrives separately through the texture listener, so
 * whichever of the two comes second attaches the surface to the player. All player state is
 * guarded by the object's monitor, while the prepared listener and the thumbnail callback are
 * posted to the UI thread. mPosition carries the playback position across a release, so a later
 * startVideo resumes there.
 */
package com.alterio.AutoplayVideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.Callable;

/**
 * Plays one video source on a TextureView with a MediaPlayer: looping, muted or not, paused, and
 * resumed at a position. The lists start and pause it from a background thread, so the listener
 * and the thumbnail callback are run on the UI thread (of the activity given by set_act).
 */
public class CustomVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /** Told when the video is ready to play, with its frame size. */
    public interface CustomVideoViewListener {
        void onVideoPrepared(int width, int height);
    }

    /**
     * A null player means nothing is loaded. mPrepared is true only from onPlayerPrepared for this
     * player until clearAll, and start, pause, seekTo and getCurrentPosition are called only while
     * it is set.
     */
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private Uri mSource;
    private boolean mLooping = true;
    private boolean mPaused;
    private boolean mMuted = true;
    private boolean mPrepared;
    /**
     * Milliseconds saved by clearAll or set by setDuration and applied by a seek once the player
     * is prepared; only a change of source resets it to 0.
     */
    private int mPosition;
    private Activity mActivity;
    private CustomVideoViewListener mListener;
    private Callable<Integer> mShowThumb;

    public CustomVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /** A new source stops the one playing; the same source keeps playing. */
    public synchronized void setSource(Uri source) {
        // An equal source leaves the player and position untouched, and the first source clears
        // nothing. Passing null while a source is set counts as a change and clears it.
        if (mSource != null && !mSource.equals(source)) {
            clearAll();
            mPosition = 0;
        }
        mSource = source;
    }

    public synchronized void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void set_act(Activity activity) {
        mActivity = activity;
    }

    public void setMyFuncIn(CustomVideoViewListener listener) {
        mListener = listener;
    }

    /** Called (on the UI thread) when the video stops showing, so the thumbnail shows again. */
    public void setShowThumb(Callable<Integer> showThumb) {
        mShowThumb = showThumb;
    }

    public synchronized void setPaused(boolean paused) {
        mPaused = paused;
    }

    /** Starts the source, preparing it first when needed. */
    public synchronized void startVideo() {
        // Cleared before anything else so that a prepare already under way will start playback
        // when it finishes.
        mPaused = false;
        if (mSource == null) {
            return;
        }
        // If the existing player is still preparing, the return relies on onPlayerPrepared
        // starting it, because mPaused is now false.
        if (mMediaPlayer != null) {
            if (mPrepared && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            return;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(getContext(), mSource);
            mMediaPlayer.setLooping(mLooping);
            // The surface may not exist yet; onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onPlayerPrepared(mp);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only a non-looping video completes; the thumbnail then covers the last
                    // frame, but the player is kept.
                    if (!mLooping) {
                        showThumb();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player is released on error, and returning true marks the error as
                    // handled, so MediaPlayer does not also call the completion listener.
                    clearAll();
                    return true;
                }
            });
            // Returns at once; onPlayerPrepared runs later through the prepared listener.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or in any later setup step is logged and the half-built
            // player is released, so the next startVideo builds a fresh one.
            Crashlytics.logException(e);
            clearAll();
        }
    }

    private synchronized void onPlayerPrepared(final MediaPlayer mp) {
        // Ignores a callback from a player that clearAll has already released or that a newer
        // player has replaced.
        if (mp != mMediaPlayer) {
            return;
        }
        mPrepared = true;
        // Applied here so that a mute or unmute called before preparation still takes effect.
        applyVolume();
        // For example, if clearAll saved 12000 earlier, the player seeks to 12 s before starting.
        if (mPosition > 0) {
            mp.seekTo(mPosition);
        }
        // setPaused(true) before preparation leaves the player prepared but not started.
        if (!mPaused) {
            mp.start();
        }
        // The size is read under the lock and handed to the UI-thread runnable as final copies.
        final int width = mp.getVideoWidth();
        final int height = mp.getVideoHeight();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onVideoPrepared(width, height);
                }
            }
        });
    }

    public synchronized void pauseVideo() {
        // Does nothing before preparation; to keep a pending prepare from starting playback,
        // setPaused(true) is also needed.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public synchronized void muteVideo() {
        mMuted = true;
        applyVolume();
    }

    public synchronized void unmuteVideo() {
        mMuted = false;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            float volume = mMuted ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public synchronized boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    /** The position reached, in milliseconds (what a full-screen player resumes from). */
    public synchronized int getDuration() {
        if (mMediaPlayer != null && mPrepared) {
            return mMediaPlayer.getCurrentPosition();
        }
        // Without a prepared player, returns the saved position, for example the value clearAll
        // kept.
        return mPosition;
    }

    /** Resumes at this position, in milliseconds, now or once prepared. */
    public synchronized void setDuration(int position) {
        // Stored even when a player is prepared, so that a prepare still pending seeks to it.
        mPosition = position;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(position);
        }
    }

    /** Stops and releases the player and shows the thumbnail again. */
    public synchronized void clearAll() {
        if (mMediaPlayer != null) {
            // Only a prepared player reports a position; releasing an unprepared one keeps the
            // previous mPosition.
            if (mPrepared) {
                mPosition = mMediaPlayer.getCurrentPosition();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        // Posted on every call, even when no player existed.
        showThumb();
    }

    private void showThumb() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exception from the callback is logged rather than thrown on the UI thread.
                if (mShowThumb != null) {
                    try {
                        mShowThumb.call();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else {
            // Without an activity, falls back to View.post, which also runs the runnable on the UI
            // thread.
            post(runnable);
        }
    }

    @Override
    public synchronized void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Attached to a player that already exists; otherwise the next startVideo picks it up.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before its surface. Returning true tells the TextureView to
        // release the SurfaceTexture itself.
        clearAll();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
