/*
 * Plays one remote video through a local caching proxy and hands playback state back to the screen
 * that opened it. onCreate reads the URL, the mute flag, the serialized feed, the list position
 * and a start offset from the launching intent. If the URL is absent or empty, it shows an error
 * toast and finishes at once; otherwise initVideo routes the URL through the proxy. When the
 * player reports onPrepared, the stored offset is sought to. The overridden finish packs the
 * position, feed, mute flag and current playback position into a RESULT_OK result for the caller.
 */
package com.alterio.ui.profile.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.alterio.R;
import com.alterio.helper.ProxyFactory;
import com.alterio.ui.BaseActivity;

public class ViewVideoActivity extends BaseActivity implements BetterVideoCallback {
  public static final String TAG = ViewVideoActivity.class.getSimpleName();

  /**
   * Keys are prefixed with the canonical class name, e.g.
   * "com.alterio.ui.profile.gallery.ViewVideoActivity#EXTRA_URL_VIDEO", so they cannot clash with
   * another screen's extras.
   */
  public static final String EXTRA_URL_VIDEO = ViewVideoActivity.class.getCanonicalName() + "#EXTRA_URL_VIDEO";
  public static final String EXTRA_IS_MUTED = ViewVideoActivity.class.getCanonicalName() + "#EXTRA_IS_MUTED";
  public static final String EXTRA_FEED = ViewVideoActivity.class.getCanonicalName() + "#EXTRA_FEED";
  public static final String EXTRA_POSITION_LIST = ViewVideoActivity.class.getCanonicalName() + "#EXTRA_POSITION_LIST";
  public static final String EXTRA_DURATION_VIDEO = ViewVideoActivity.class.getCanonicalName() + "#EXTRA_DURATION_VIDEO";

  /**
   * These are the keys the caller reads from the result intent. The mute flag is not in this
   * group: finish returns it under EXTRA_IS_MUTED, the same key used for input.
   */
  public static final String EXTRA_RETURN_FEED = ViewVideoActivity.class.getCanonicalName() + "#EXTRA_RETURN_FEED";
  public static final String EXTRA_RETURN_POSITION_ITEM = ViewVideoActivity.class.getCanonicalName() + "#EXTRA_RETURN_POSITION_ITEM";
  public static final String EXTRA_RETURN_DURATION_VIDEO = ViewVideoActivity.class.getCanonicalName() + "#EXTRA_RETURN_DURATION_VIDEO";

  /**
   * The feed, position and mute flag are copied from the intent and returned unchanged by finish.
   */
  private String mFeedSerialized = "";
  private int mPositionFeed = -1;
  private String mUrlVideo = "";
  /**
   * This offset is passed to seekTo once the player is prepared; the default 0 leaves playback at
   * the start.
   */
  private int durationVideo;
  private boolean videoMuted = false;

  @BindView(R.id.player)
  BetterVideoPlayer mVideoPlayer;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_view_video);

    mUrlVideo = getIntent().getStringExtra(EXTRA_URL_VIDEO);
    videoMuted = getIntent().getBooleanExtra(EXTRA_IS_MUTED, false);
    // getStringExtra returns null when the extra is missing, so this can replace the ""
    // initializer with null, and finish then returns null under EXTRA_RETURN_FEED.
    mFeedSerialized = getIntent().getStringExtra(EXTRA_FEED);
    mPositionFeed = getIntent().getIntExtra(EXTRA_POSITION_LIST, -1);
    durationVideo = getIntent().getIntExtra(EXTRA_DURATION_VIDEO, 0);

    if (mUrlVideo == null || mUrlVideo.isEmpty()) {
      Toast.makeText(getApplicationContext(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
      // This goes through the overridden finish, so even the error path sets a RESULT_OK result,
      // carrying position -1 when no position was passed.
      finish();
    } else {
      initVideo();
    }


  }

  @Override
  protected void onStop() {
    super.onStop();
    // Playback is paused in both onStop and onPause, so leaving the screen by either route stops
    // the video.
    if (mVideoPlayer != null) {
      mVideoPlayer.pause();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mVideoPlayer != null) {
      mVideoPlayer.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mVideoPlayer != null) {
      // Starts playback on every resume, including the first one right after onCreate.
      mVideoPlayer.start();
    }
  }

  @Override
  public void finish() {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_RETURN_POSITION_ITEM, mPositionFeed);
    bundle.putString(EXTRA_RETURN_FEED, mFeedSerialized);
    bundle.putBoolean(EXTRA_IS_MUTED, videoMuted);

    // Only a positive position is returned. A video that never advanced leaves
    // EXTRA_RETURN_DURATION_VIDEO out, and the caller sees its own default.
    if (mVideoPlayer != null && mVideoPlayer.getCurrentPosition() > 0) {
      bundle.putInt(EXTRA_RETURN_DURATION_VIDEO, mVideoPlayer.getCurrentPosition());
    }
    intent.putExtras(bundle);
    setResult(RESULT_OK, intent);

    super.finish();
  }

  private void initVideo() {
    // getProxyUrl maps the remote URL to a URL on the local cache server, which serves bytes from
    // disk when cached. The callback is set before setSource so the preparing and prepared events
    // reach this activity.
    HttpProxyCacheServer proxy = ProxyFactory.getProxy(getApplicationContext());
    mVideoPlayer.setCallback(this);
    mVideoPlayer.setSource(Uri.parse(proxy.getProxyUrl(mUrlVideo)));
  }

  @Override
  public void onStarted(BetterVideoPlayer player) {
    Log.d(TAG, "onStarted");
  }

  @Override
  public void onPaused(BetterVideoPlayer player) {
    Log.d(TAG, "onPaused");
  }

  @Override
  public void onPreparing(BetterVideoPlayer player) {
    Log.d(TAG, "onPreparing");
  }

  @Override
  public void onPrepared(BetterVideoPlayer player) {
    Log.d(TAG, "onPrepared");

    // The stored offset is applied only after preparation. For example, 15000 seeks to that
    // position, while 0 or a negative value leaves the video at its start.
    if (durationVideo > 0) {
      mVideoPlayer.seekTo(durationVideo);
    }
  }

  @Override
  public void onBuffering(int percent) {
    Log.d(TAG, "onBuffering");
  }

  @Override
  public void onError(BetterVideoPlayer player, Exception e) {
    // Errors are only logged; the screen stays open and finish is not called.
    Log.e(TAG, "onError");
    e.printStackTrace();
  }

  @Override
  public void onCompletion(BetterVideoPlayer player) {
    Log.d(TAG, "onCompletion");
  }

  @Override
  public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {
    Log.d(TAG, "onToggleControls " + isShowing);
  }
}
