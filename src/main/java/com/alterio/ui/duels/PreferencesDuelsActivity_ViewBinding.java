/*
 * Binds PreferencesDuelsActivity's annotated fields and click methods to views in its layout. The
 * constructor finds each required view by id, casts it, and stores it in the activity's field. For
 * clickable views it adds a DebouncingOnClickListener that forwards to the matching activity
 * method, and it loads the two icon drawables from the source view's context. unbind reverses this
 * work and rejects a second call.
 */
package com.alterio.ui.duels;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class PreferencesDuelsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; while it is set, the bindings are live.
   */
  private PreferencesDuelsActivity target;

  /**
   * These View fields keep each view that gets a click listener, so unbind can detach it.
   */
  private View view2131297346;

  private View view2131296516;

  private View view2131296500;

  private View view2131296502;

  private View view2131296567;

  private View view2131297431;

  private View view2131297432;

  @UiThread
  public PreferencesDuelsActivity_ViewBinding(PreferencesDuelsActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreferencesDuelsActivity_ViewBinding(final PreferencesDuelsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the quoted field when the view is missing
    // or has the wrong type.
    target.mImageAutoAccept = Utils.findRequiredViewAsType(source, R.id.icon_auto_accept_preferences, "field 'mImageAutoAccept'", ImageView.class);
    target.mSwitchAutoAccept = Utils.findRequiredViewAsType(source, R.id.switch_auto_accept_enable, "field 'mSwitchAutoAccept'", SwitchCompat.class);
    target.mTitleDuelDistance = Utils.findRequiredViewAsType(source, R.id.title_duel_distance, "field 'mTitleDuelDistance'", CustomTextView.class);
    // One lookup serves both the field and the click target; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.button_distance, "field 'mButtonDistance' and method 'onClickDistance'");
    target.mButtonDistance = Utils.castView(view, R.id.button_distance, "field 'mButtonDistance'", CustomTextView.class);
    view2131296516 = view;
    // The debouncing listener filters rapid repeated clicks before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDistance(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_change_distance, "field 'mButtonChangeDistance' and method 'onClickChangeDistance'");
    target.mButtonChangeDistance = Utils.castView(view, R.id.button_change_distance, "field 'mButtonChangeDistance'", CustomTextView.class);
    view2131296500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeDistance(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_speed, "field 'mButtonSpeed' and method 'onClickSpeed'");
    target.mButtonSpeed = Utils.castView(view, R.id.button_speed, "field 'mButtonSpeed'", CustomTextView.class);
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSpeed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_change_speed, "field 'mButtonChangeSpeed' and method 'onClickChangeSpeed'");
    target.mButtonChangeSpeed = Utils.castView(view, R.id.button_change_speed, "field 'mButtonChangeSpeed'", CustomTextView.class);
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeSpeed(p0);
      }
    });
    // The row containers are bound only for their clicks and are stored in no activity field.
    view = Utils.findRequiredView(source, R.id.layout_container_duel_auto_accept, "method 'onClickLayoutAutoAccept'");
    view2131297346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutAutoAccept(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_preferences_duel_distance, "method 'onClickLayoutPreferencesDistance'");
    view2131297431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutPreferencesDistance(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_preferences_duel_speed, "method 'onClickLayoutPreferencesSpeed'");
    view2131297432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutPreferencesSpeed(p0);
      }
    });

    // The drawables come from the source view's context rather than from a view binding.
    Context context = source.getContext();
    target.mIconAutoAcceptDefault = ContextCompat.getDrawable(context, R.drawable.ic_auto_default);
    target.mIconAutoAcceptGrey = ContextCompat.getDrawable(context, R.drawable.ic_auto_grey);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferencesDuelsActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.mImageAutoAccept = null;
    target.mSwitchAutoAccept = null;
    target.mTitleDuelDistance = null;
    target.mButtonDistance = null;
    target.mButtonChangeDistance = null;
    target.mButtonSpeed = null;
    target.mButtonChangeSpeed = null;

    // Removing the listeners stops the views from calling back into the activity.
    view2131296516.setOnClickListener(null);
    view2131296516 = null;
    view2131296500.setOnClickListener(null);
    view2131296500 = null;
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
    view2131297346.setOnClickListener(null);
    view2131297346 = null;
    view2131297431.setOnClickListener(null);
    view2131297431 = null;
    view2131297432.setOnClickListener(null);
    view2131297432 = null;
  }
}
