/*
 * Wires the six settings rows of SettingsFragment to its click handlers and removes that wiring on
 * unbind. Each row is found by id in the source view, kept in its own field, and given a
 * DebouncingOnClickListener. That listener forwards the clicked view to the matching handler
 * method. Unbind clears the target, detaches every listener and drops every stored row; it may run
 * only once.
 */
package com.alterio.ui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * The rows are kept so that unbind can detach their listeners; the fragment reference alone
   * would not reach them.
   */
  private View editProfileSettingView;

  private View privacySettingView;

  private View notificationsSettingView;

  private View tutorialSettingView;

  private View supportSettingView;

  private View logoutSettingView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // A missing id throws at once, naming the handler method that needed the row, so the layout
    // must contain all six ids.
    view = Utils.findRequiredView(source, R.id.layout_setting_edit_profile, "method 'onEditProfileSettingClicked'");
    editProfileSettingView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not start
    // the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditProfileSettingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_privacy, "method 'onPrivacySettingClicked'");
    privacySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacySettingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_notifications, "method 'onNotificationsSettingClicked'");
    notificationsSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsSettingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_tutorial, "method 'onTutorialSettingClicked'");
    tutorialSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTutorialSettingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_support, "method 'onSupportSettingClicked'");
    supportSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportSettingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_logout, "method 'onLogoutSettingClicked'");
    logoutSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutSettingClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated unbind throw, before it would reach the now-null row
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener releases the anonymous listener, which holds the fragment, from a
    // view that may outlive this binding.
    editProfileSettingView.setOnClickListener(null);
    editProfileSettingView = null;
    privacySettingView.setOnClickListener(null);
    privacySettingView = null;
    notificationsSettingView.setOnClickListener(null);
    notificationsSettingView = null;
    tutorialSettingView.setOnClickListener(null);
    tutorialSettingView = null;
    supportSettingView.setOnClickListener(null);
    supportSettingView = null;
    logoutSettingView.setOnClickListener(null);
    logoutSettingView = null;
  }
}
