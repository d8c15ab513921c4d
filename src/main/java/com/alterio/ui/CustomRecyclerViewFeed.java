/*
 * A SuperRecyclerView for the feed that plays inline videos once scrolling stops, as long as they
 * are visible enough. Setting an adapter registers a scroll listener that calls
 * playAvailableVideos on each state change. When the list is idle, it measures each visible
 * holder's VideoImage against this view's on-screen rectangle. Videos past visiblePercent are
 * initialized and their playback is posted, and the rest are paused. Any other state cancels the
 * pending play tasks and stops their background thread. Flags choose whether only the first
 * qualifying video plays, whether URLs must end in .mp4, and the visibility threshold.
 */
package com.alterio.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.crashlytics.android.Crashlytics;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.alterio.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRecyclerViewFeed extends SuperRecyclerView {

	/**
	 * Passed to each holder's video view in initVideoView; set it with setActivity before videos
	 * play.
	 */
	private Activity _act;
	private boolean playOnlyFirstVideo = false;
	private boolean checkForMp4 = true;
	/**
	 * Percentage of the video view that must lie inside the list's rectangle; 100 requires it to
	 * be fully visible.
	 */
	private float visiblePercent = 100f;
	/**
	 * Created lazily on the first playAvailableVideos call and torn down when a scroll cancels
	 * queued play tasks.
	 */
	private HandlerThread thread;
	private Handler handler;
	/**
	 * Play tasks posted to handler, kept so that a new scroll can remove those not yet run.
	 */
	private final List<Runnable> threads = new ArrayList<>();

	public CustomRecyclerViewFeed(Context context) {
		this(context, null);
	}

	public CustomRecyclerViewFeed(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRecyclerViewFeed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Layouts used by the SuperRecyclerView parent for the empty state, the load-more row and
		// the main layout.
		mEmptyId = R.layout.layout_item_empty_view;
		mMoreProgressId = R.layout.layout_item_card_load_more_feeds;

		mSuperRecyclerViewMainLayout = R.layout.layout_recyclerview_verticalscroll;

	}

	public void setActivity(Activity _act) {
		this._act = _act;
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		super.setAdapter(adapter);
		// Each call adds another listener, so setting an adapter twice makes each scroll state
		// change run playAvailableVideos twice.
		addCustomOnScrollListener();
	}

	private void addCustomOnScrollListener() {
		getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Only state changes drive playback; onScrolled does nothing extra.
				playAvailableVideos(newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

		});
	}

	public void playAvailableVideos(int newState) {

		// background thread with low priority used to post playback start
		if (thread == null) {
			thread = new HandlerThread("DONT_GIVE_UP", 9);
			thread.start();
			final Looper looper = thread.getLooper();
			// The handler runs posted tasks on the background thread, so playVideo is called off
			// the main thread.
			handler = new Handler(looper);
		}

		if (newState == RecyclerView.SCROLL_STATE_IDLE) {

			// These casts assume a LinearLayoutManager and sit outside the try blocks, so any
			// other layout manager throws from here.
			final int firstVisibleItemPosition = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
			final int lastVisibleItemPosition = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();

			// -1 means nothing is visible, as in an empty list, so there is nothing to play.
			if (firstVisibleItemPosition >= 0) {
				Rect recyclerViewViewRect = new Rect();
				// The list's own on-screen bounds; each video view is clipped against these.
				getGlobalVisibleRect(recyclerViewViewRect);

				if (playOnlyFirstVideo) {
					// Counts videos started in this pass, so at most one plays.
					int count = 0;

					for (int itemPosition = firstVisibleItemPosition; itemPosition <= lastVisibleItemPosition; itemPosition++) {

						// Null for positions not laid out yet; the null check below skips them.
						RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(itemPosition);

						try {
							// A holder of another type throws ClassCastException here, which the
							// catch logs before moving to the next position.
							CustomBaseFeedRecyclerAdapter.CustomViewHolder customHolder =
									(CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder;
							// This branch also skips holders whose URL is the text "null"; the
							// multi-video branch below does not.
							if (itemPosition >= 0 && customHolder != null && customHolder.getVideoUrl() != null &&
									!customHolder.getVideoUrl().equalsIgnoreCase("null")) {
								// With checkForMp4 false, any non-null URL qualifies. Holders that
								// fail these tests are neither played nor paused.
								if (customHolder.getVideoUrl().endsWith(".mp4") || !checkForMp4) {
									int[] coordinates = new int[2];
									customHolder.getAah_vi().getLocationOnScreen(coordinates);
									Rect mImageRect = new Rect(coordinates[0], coordinates[1], coordinates[0] + customHolder.getAah_vi().getWidth(),
											coordinates[1] + customHolder.getAah_vi().getHeight());
									// Area of the video view in pixels. With zero width or height
									// both areas are 0, the ratio is NaN and the comparison fails,
									// so the video is paused.
									float mImageSize = (mImageRect.right - mImageRect.left) * (mImageRect.bottom - mImageRect.top);

									// visible part of the video view inside the list bounds
									float mIntersectionWidth = Math.max(0, Math.min(mImageRect.right, recyclerViewViewRect.right) -
											Math.max(mImageRect.left, recyclerViewViewRect.left));

									float mIntersectionHeight = Math.max(0, Math.min(mImageRect.bottom, recyclerViewViewRect.bottom) -
											Math.max(mImageRect.top, recyclerViewViewRect.top));

									float mIntersectionSize = mIntersectionWidth * mIntersectionHeight;

									// Example: a 1080 by 400 view from y 900 to 1300 in a list
									// ending at 1200 intersects 1080 by 300. That gives 75
									// percent, which is paused under the default of 100.
									float mPercentageIntersection = (mIntersectionSize / mImageSize) * 100;

									// only the first sufficiently visible video is played
									if (count == 0 && mPercentageIntersection >= visiblePercent) {
										count++;

										((CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder).initVideoView(customHolder.getVideoUrl(), _act);

										// initVideoView has already run on the calling thread. The
										// start is posted to the background handler and checks the
										// holder's isPaused flag when it runs, not now.
										Runnable myRunnable = new Runnable() {

											@Override
											public void run() {
												// Read when the task runs, so a setPaused(true) call
												// in between still blocks playback.
												if (!((CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder).isPaused()) {
													((CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder).playVideo();
												}
											}
										};
										handler.post(myRunnable);

										// Recorded so that the next non-idle state can cancel it
										// if it has not run yet.
										threads.add(myRunnable);

									} else {

										((CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder).pauseVideo();
									}
								}
							}
						} catch (final Exception e) {
							// Logged locally and to Crashlytics; the loop continues with the next
							// position.
							e.printStackTrace();
							Crashlytics.logException(e);
						}
					}
				} else {
					// Every sufficiently visible video plays and the rest are paused.
					for (int itemPosition = firstVisibleItemPosition; itemPosition <= lastVisibleItemPosition; itemPosition++) {

						RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(itemPosition);

						try {
							CustomBaseFeedRecyclerAdapter.CustomViewHolder customHolder =
									(CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder;
							if (itemPosition >= 0 && customHolder != null && customHolder.getVideoUrl() != null) {
								if (customHolder.getVideoUrl().endsWith(".mp4") || !checkForMp4) {
									int[] coordinates = new int[2];
									customHolder.getAah_vi().getLocationOnScreen(coordinates);
									Rect mImageRect = new Rect(
											coordinates[0], coordinates[1],
											coordinates[0] + customHolder.getAah_vi().getWidth(), coordinates[1] +
											customHolder.getAah_vi().getHeight());
									float mImageSize = (mImageRect.right - mImageRect.left) * (mImageRect.bottom - mImageRect.top);

									// visible part of the video view inside the list bounds
									float mIntersectionWidth = Math.max(0, Math.min(mImageRect.right, recyclerViewViewRect.right) -
																		   Math.max(mImageRect.left, recyclerViewViewRect.left));

									float mIntersectionHeight = Math.max(0, Math.min(mImageRect.bottom, recyclerViewViewRect.bottom) -
																			Math.max(mImageRect.top, recyclerViewViewRect.top));

									float mIntersectionSize = mIntersectionWidth * mIntersectionHeight;

									float mPercentageIntersection = (mIntersectionSize / mImageSize) * 100;

									// Same threshold test as above, without the first-only limit.
									if (mPercentageIntersection >= visiblePercent) {
										((CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder).initVideoView(customHolder.getVideoUrl(), _act);

										Runnable myRunnable = new Runnable() {

											@Override
											public void run() {
												if (!((CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder).isPaused()) {
													((CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder).playVideo();
												}
											}
										};
										handler.post(myRunnable);

										threads.add(myRunnable);
									} else {
										((CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder).pauseVideo();
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Crashlytics.logException(ex);
						}
					}
				}
			}
		} else {
			// Runs only when play tasks were queued. Pending ones are removed, then the thread
			// quits and is dropped so the next idle state starts a new one. With no recorded tasks
			// the thread is kept.
			if (threads.size() > 0) {
				for (final Runnable runThread : threads) {
					handler.removeCallbacks(runThread);
				}
				threads.clear();
				thread.quit();
				thread = null;
			}
		}
	}

	public void setPlayOnlyFirstVideo(boolean playOnlyFirstVideo) {
		this.playOnlyFirstVideo = playOnlyFirstVideo;
	}

	@Override
	public boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
		return super.getGlobalVisibleRect(r, globalOffset);
	}

	public void setCheckForMp4(boolean checkForMp4) {
		this.checkForMp4 = checkForMp4;
	}

	public void stopVideos() {
		// Walks every adapter position, but only attached rows have a holder; the others return
		// null and are skipped.
		if(getAdapter().getItemCount() > 0) {
			for (int i = 0; i < getAdapter().getItemCount(); i++) {
				final RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(i);
				CustomBaseFeedRecyclerAdapter.CustomViewHolder customHolder =
						(CustomBaseFeedRecyclerAdapter.CustomViewHolder) holder;
				// Same URL filter as the first-only branch, plus an empty check. Only matching
				// holders are paused, and their isPaused flag is left as is.
				if (holder != null && customHolder.getVideoUrl() != null && !customHolder.getVideoUrl().equalsIgnoreCase("null") && !customHolder.getVideoUrl().isEmpty() &&
					(customHolder.getVideoUrl().endsWith(".mp4") || !checkForMp4)) {
					customHolder.pauseVideo();
				}

			}
		}
	}

	/**
	 * Compared against percentages from 0 to 100, so any value above 100 stops all playback.
	 */
	public void setVisiblePercent(float visiblePercent) {
		this.visiblePercent = visiblePercent;
	}
}
