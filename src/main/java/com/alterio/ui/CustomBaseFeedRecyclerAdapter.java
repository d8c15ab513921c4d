/*
 * Base RecyclerView adapter for feed lists that keeps items in a list and pairs them with view
 * holders able to play an inline video. Subclasses create the holders, and onBindViewHolder does a
 * full populate for an empty payload or only a social refresh otherwise. The mutators edit
 * mDataSet and then fire the matching notify call, so RecyclerView rebinds just the affected rows.
 * Each holder wraps one VideoImage and toggles between its thumbnail and its video view. The
 * scrolling feed calls initVideoView, playVideo and pauseVideo on the holders as items come into
 * view.
 */
package com.alterio.ui;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alterio.AutoplayVideo.CustomVideoView;
import com.alterio.AutoplayVideo.VideoImage;
import com.alterio.models.runsfeed.Tip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class CustomBaseFeedRecyclerAdapter<T extends CustomBaseFeedRecyclerAdapter.CustomViewHolder, V> extends
        RecyclerView.Adapter<T> {

    /**
     * Highest position animated so far. It starts at -1 so that position 0 passes the check in
     * setAnimation once.
     */
    private int lastPosition = -1;

    /**
     * Backing list. setData stores the caller's list itself rather than a copy, so later addData
     * or addItem calls change that list too.
     */
    protected List<V> mDataSet = new ArrayList<>();

    public CustomBaseFeedRecyclerAdapter() {
    }

    /**
     * Inflates with attachToRoot false, so the returned row is not yet added to parent;
     * RecyclerView attaches it itself.
     */
    public View inflate(ViewGroup parent, @LayoutRes int layoutID) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position, @NonNull List<Object> payload) {
        V item = getItem(position);
        // An empty payload means a full bind. replace passes the new item as payload, so that path
        // goes to updateViewSocialComponents instead of repopulating the whole row.
        if ((payload).isEmpty()) {
            holder.populate(item, position);

            // Only a Tip at the top slides in. Example: the first bind of position 0 animates and
            // sets lastPosition to 0; a later rebind of position 0 fails 0 > 0 and does not
            // animate again.
            if (position == 0 && item instanceof Tip) {
                setAnimation(holder.itemView, position);
            }
        } else {
            holder.updateViewSocialComponents(item, position);
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * Holder base that subclasses fill in through populate. Its layout must contain a VideoImage
     * tagged "aah_vi", because every video method dereferences that field without a null check.
     */
    public abstract static class CustomViewHolder<V> extends RecyclerView.ViewHolder {
        /**
         * Copied into the video view only when initVideoView runs, so setLooping must be called
         * before it to take effect.
         */
        private boolean isLooping = true;
        /**
         * Holder-level pause flag, separate from the video view's own paused state. Only setPaused
         * changes it, and the feed's posted play task skips playback while it is true.
         */
        private boolean isPaused = false;
        private VideoImage aah_vi;
        private String imageUrl;
        private String videoUrl;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // ButterKnife binds the subclass's annotated views before the tagged VideoImage is
            // looked up.
            ButterKnife.bind(this, itemView);
            aah_vi = (VideoImage) itemView.findViewWithTag("aah_vi");
        }

        public abstract void populate(V item, int position);

        public abstract void updateViewSocialComponents(V item, int position);

        public void playVideo() {
            // Clears the video view's paused state before starting, so a video stopped by
            // pauseVideo can start again.
            aah_vi.getCustomVideoView().setPaused(false);
            aah_vi.getCustomVideoView().startVideo();
        }

        public void videoStarted() {
            aah_vi.getImageView().setVisibility(View.GONE);
        }

        /**
         * Called from the prepared callback. The size is ignored and only the thumbnail is hidden,
         * leaving the video visible.
         */
        public void videoStarted(int width, int height) {
            aah_vi.getImageView().setVisibility(View.GONE);
        }

        public void showThumb() {
            aah_vi.getImageView().setVisibility(View.VISIBLE);
        }

        /**
         * Shows the video view, sets the parsed source and the looping flag, and registers two
         * callbacks. Preparing the video hides the thumbnail through videoStarted, and the
         * thumbnail callable restores it through showThumb. Calling this again replaces the source
         * and both callbacks.
         */
        public void initVideoView(String videoURL, Activity act) {
            aah_vi.getCustomVideoView().setVisibility(View.VISIBLE);
            Uri _uri = Uri.parse(videoURL);
            aah_vi.getCustomVideoView().setSource(_uri);
            aah_vi.getCustomVideoView().setLooping(isLooping);

            aah_vi.getCustomVideoView().set_act(act);

            aah_vi.getCustomVideoView().setMyFuncIn(new CustomVideoView.CustomVideoViewListener() {

                @Override
                public void onVideoPrepared(int width, int height) {
                    videoStarted(width, height);
                }
            });

            aah_vi.getCustomVideoView().setShowThumb(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    showThumb();

                    // Nothing meaningful is returned; the call is made only for its effect on the
                    // thumbnail.
                    return null;
                }
            });
        }

        public void setLooping(boolean looping) {
            isLooping = looping;
        }

        public void pauseVideo() {
            aah_vi.getCustomVideoView().pauseVideo();
            // Marks the video view paused after stopping it; the holder's own isPaused flag stays
            // unchanged.
            aah_vi.getCustomVideoView().setPaused(true);
        }

        public void muteVideo() {
            aah_vi.getCustomVideoView().muteVideo();
        }

        public void unmuteVideo() {
            aah_vi.getCustomVideoView().unmuteVideo();
        }

        public VideoImage getAah_vi() {
            return aah_vi;
        }

        public ImageView getImageView() {
            return aah_vi.getImageView();
        }


        /**
         * Method to get image Url
         */
        public String getImageUrl() {
            // String concatenation turns an unset URL into the text "null", never into null; the
            // feed's checks compare against that text.
            return "" + imageUrl;
        }

        /**
         * Method to set image url
         */
        public void setImageUrl(String imageUrl) {
            // Switching to an image item shows the thumbnail and hides the video view.
            this.imageUrl = imageUrl;
            aah_vi.getImageView().setVisibility(View.VISIBLE);
            aah_vi.getCustomVideoView().setVisibility(View.GONE);
        }

        public void setAah_vi(VideoImage aah_vi) {
            this.aah_vi = aah_vi;
        }

        /**
         * Method to get video Url
         */
        public String getVideoUrl() {
            return "" + videoUrl;
        }

        public boolean isPlaying() {
            return aah_vi.getCustomVideoView().isPlaying();
        }

        /**
         * Method to set video url
         */
        public void setVideoUrl(String videoUrl) {
            // Only stores the URL; the video view is not touched until initVideoView runs.
            this.videoUrl = videoUrl;
        }

        public void setPaused(boolean paused) {
            isPaused = paused;
        }

        public boolean isPaused() {
            return isPaused;
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public V getItem(int pos) {
        // Positions at or past the end yield null rather than throwing; negative positions still
        // throw from List.get.
        if (pos < mDataSet.size()) {
            return mDataSet.get(pos);
        }

        return null;
    }

    public void setData(@NonNull ArrayList<V> data) {
        // Despite @NonNull, null is accepted and replaced by an empty list.
        if (data == null)
            mDataSet = new ArrayList<>();
        else
            mDataSet = data;


        // Full refresh, since the old and new lists are unrelated.
        notifyDataSetChanged();
    }

    public void addData(@NonNull ArrayList<V> data) {
        if (data == null)
            return;

        if (mDataSet == null)
            mDataSet = new ArrayList<>();

        // Example: 10 existing items plus 5 new ones gives notifyItemRangeInserted(10, 5), so only
        // rows 10 to 14 are bound.
        int startPos = mDataSet.size();
        mDataSet.addAll(data);
        notifyItemRangeInserted(startPos, data.size());
    }

    public void replace(int position, V data) {
        mDataSet.set(position, data);
        // Passing the item as payload makes onBindViewHolder take the partial social update
        // instead of a full populate.
        notifyItemChanged(position, data);
    }

    public void addItem(int location, V data) {
        mDataSet.add(location, data);
        notifyItemInserted(location);
    }

    public void addItem(V data) {
        mDataSet.add(data);
        // Appends at the end but refreshes every row, unlike addItem(int, V).
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        // Skips the notify call when there is nothing to clear.
        if (mDataSet == null || mDataSet.size() <= 0) return;
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition indexes the list after removal. Example: moving 0 to 2 in [a,b,c,d] gives
        // [b,c,a,d].
        final V movedData = mDataSet.remove(fromPosition);
        mDataSet.add(toPosition, movedData);
        notifyItemMoved(fromPosition, toPosition);
    }

    public V removeItem(int position) {
        final V removedData = mDataSet.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that shifted up so they see their new position. Example: removing
        // position 1 from 5 items leaves 4 and rebinds positions 1 to 3.
        notifyItemRangeChanged(position, mDataSet.size() - position);
        return removedData;
    }

}
