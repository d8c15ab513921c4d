/*
 * Connects a DuelDetailsFragment to its inflated layout through the ButterKnife Unbinder contract.
 * The constructor looks up each required view in source by id, casts it into the matching fragment
 * field, and wires five clickable views to fragment handlers through debouncing listeners. It then
 * loads two colors and two drawables from the source view's context. unbind must run at most once
 * after construction: it nulls the view fields, detaches the five listeners and drops the
 * reference to the fragment.
 */
package com.alterio.ui.duels;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomButton;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DuelDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; once it is null, the bindings count as
   * cleared.
   */
  private DuelDetailsFragment target;

  /**
   * This field and the next four keep the clickable views so that unbind can remove their
   * listeners; each is set in the constructor next to its handler.
   */
  private View view2131297123;

  private View view2131297121;

  private View view2131296504;

  private View view2131296482;

  private View view2131296565;

  @UiThread
  public DuelDetailsFragment_ViewBinding(final DuelDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception quoting the description string when the id is
    // missing from source or the view has the wrong type. Layout ids and field types must
    // therefore stay in step.
    target.mIconTypeDuel = Utils.findRequiredViewAsType(source, R.id.icon_type_duel, "field 'mIconTypeDuel'", ImageView.class);
    target.mHeaderTypeDuel = Utils.findRequiredViewAsType(source, R.id.header_info_type_duel, "field 'mHeaderTypeDuel'", CustomTextView.class);
    target.mInfoDuel = Utils.findRequiredViewAsType(source, R.id.info_duel, "field 'mInfoDuel'", CustomTextView.class);
    target.mTitleStatusDuel = Utils.findRequiredViewAsType(source, R.id.title_info_status_duel, "field 'mTitleStatusDuel'", CustomTextView.class);
    target.mTimeDateEndDuel = Utils.findRequiredViewAsType(source, R.id.time_date_end_duel, "field 'mTimeDateEndDuel'", CustomTextView.class);
    target.mStatusDuel = Utils.findRequiredViewAsType(source, R.id.text_status_duel, "field 'mStatusDuel'", CustomTextView.class);
    // Views with a handler are fetched untyped first and then cast, because the same instance is
    // both stored for later listener removal and given the click listener.
    view = Utils.findRequiredView(source, R.id.image_challenger, "field 'mImageChallenger' and method 'onClickPhotoChallenger'");
    target.mImageChallenger = Utils.castView(view, R.id.image_challenger, "field 'mImageChallenger'", CircleImageView.class);
    view2131297123 = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables clicking
    // after the previous one, so a rapid double tap runs onClickPhotoChallenger once. The
    // anonymous class captures target, tying the fragment to this view until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhotoChallenger(p0);
      }
    });
    target.mImageWinnerChallenger = Utils.findRequiredViewAsType(source, R.id.image_winner_challenger, "field 'mImageWinnerChallenger'", ImageView.class);
    target.mNameChallenger = Utils.findRequiredViewAsType(source, R.id.name_challenger, "field 'mNameChallenger'", CustomTextView.class);
    target.mProgressChallenger = Utils.findRequiredViewAsType(source, R.id.progress_challenger, "field 'mProgressChallenger'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.image_challenged, "field 'mImageChallenged' and method 'onClickPhotoChallenged'");
    target.mImageChallenged = Utils.castView(view, R.id.image_challenged, "field 'mImageChallenged'", CircleImageView.class);
    view2131297121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhotoChallenged(p0);
      }
    });
    target.mImageWinnerChallenged = Utils.findRequiredViewAsType(source, R.id.image_winner_challenged, "field 'mImageWinnerChallenged'", ImageView.class);
    target.mNameChallenged = Utils.findRequiredViewAsType(source, R.id.name_challenged, "field 'mNameChallenged'", CustomTextView.class);
    target.mProgressChallenged = Utils.findRequiredViewAsType(source, R.id.progress_challenged, "field 'mProgressChallenged'", CustomTextView.class);
    // The chat control is a RelativeLayout, so the whole container takes the click and forwards it
    // to onChatDuel.
    view = Utils.findRequiredView(source, R.id.button_chat_duel, "field 'mButtonChat' and method 'onChatDuel'");
    target.mButtonChat = Utils.castView(view, R.id.button_chat_duel, "field 'mButtonChat'", RelativeLayout.class);
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatDuel(p0);
      }
    });
    target.mBadgeMessagesDuelDetails = Utils.findRequiredViewAsType(source, R.id.badge_messages_duel_details, "field 'mBadgeMessagesDuelDetails'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.button_action_duel_resolved, "field 'mButtonActionDuelResolved' and method 'onClickActionButtonDuelResolved'");
    target.mButtonActionDuelResolved = Utils.castView(view, R.id.button_action_duel_resolved, "field 'mButtonActionDuelResolved'", CustomTextView.class);
    view2131296482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButtonDuelResolved(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_share_duel, "field 'mButtonShareDuel' and method 'onShareDuel'");
    target.mButtonShareDuel = Utils.castView(view, R.id.button_share_duel, "field 'mButtonShareDuel'", CustomButton.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareDuel(p0);
      }
    });
    // Colors and drawables are resolved through the source view's context, so they follow that
    // context's theme and configuration. unbind does not clear them, and they stay on the
    // fragment.
    Context context = source.getContext();
    target.mColorWhite = ContextCompat.getColor(context, R.color.White);
    target.mColorYellow = ContextCompat.getColor(context, R.color.yellow_gold);
    target.iconRhythm = ContextCompat.getDrawable(context, R.drawable.ic_rhythm_light);
    target.iconDistance = ContextCompat.getDrawable(context, R.drawable.ic_distance_light);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuelDetailsFragment target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so if a later step throws, a repeated call still stops at the
    // guard above.
    this.target = null;

    // Only view fields are nulled; the color and drawable fields set in the constructor keep their
    // values.
    target.mIconTypeDuel = null;
    target.mHeaderTypeDuel = null;
    target.mInfoDuel = null;
    target.mTitleStatusDuel = null;
    target.mTimeDateEndDuel = null;
    target.mStatusDuel = null;
    target.mImageChallenger = null;
    target.mImageWinnerChallenger = null;
    target.mNameChallenger = null;
    target.mProgressChallenger = null;
    target.mImageChallenged = null;
    target.mImageWinnerChallenged = null;
    target.mNameChallenged = null;
    target.mProgressChallenged = null;
    target.mButtonChat = null;
    target.mBadgeMessagesDuelDetails = null;
    target.mButtonActionDuelResolved = null;
    target.mButtonShareDuel = null;

    // Removing each listener releases the anonymous class that holds the fragment, so a view that
    // outlives this binding no longer references it, and no click reaches a handler after unbind.
    view2131297123.setOnClickListener(null);
    view2131297123 = null;
    view2131297121.setOnClickListener(null);
    view2131297121 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
    view2131296482.setOnClickListener(null);
    view2131296482 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
  }
}
