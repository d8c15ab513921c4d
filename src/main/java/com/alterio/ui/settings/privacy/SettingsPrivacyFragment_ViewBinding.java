/*
 * Binds the fragment's view fields to the views of its layout and clears them again. The
 * constructor looks up each of the sixteen ids in source, requires the view to exist with the
 * stated type, and stores it in the matching field of target. unbind sets every one of those
 * fields to null and drops target, so after it the fragment holds none of these views. Binding
 * must happen before the fragment uses any view field, and unbind can succeed only once per
 * binding.
 */
package com.alterio.ui.settings.privacy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SettingsPrivacyFragment_ViewBinding implements Unbinder {
	/**
	 * The fragment whose fields are filled in; unbind sets it to null to mark the binding as
	 * cleared.
	 */
	private SettingsPrivacyFragment target;

	/**
	 * Takes the fragment and the root view to search. The text given with each lookup names the
	 * field in the error raised when the id is missing or the view has the wrong type.
	 */
	@UiThread
	public SettingsPrivacyFragment_ViewBinding(SettingsPrivacyFragment target, View source) {
		this.target = target;

		target.mLayoutButtonsPrivacy = Utils.findRequiredViewAsType(source, R.id.latout_buttons_privacy, "field 'mLayoutButtonsPrivacy'", LinearLayout.class);
		target.mRadioGroupMap = Utils.findRequiredViewAsType(source, R.id.radiogroup_map, "field 'mRadioGroupMap'", SegmentedGroup.class);
		target.mRadioGroupRuns = Utils.findRequiredViewAsType(source, R.id.radiogroup_runs, "field 'mRadioGroupRuns'", SegmentedGroup.class);
		target.mRadioGroupPosts = Utils.findRequiredViewAsType(source, R.id.radiogroup_posts, "field 'mRadioGroupPosts'", SegmentedGroup.class);
		target.mRadioButtonMapPublic = Utils.findRequiredViewAsType(source, R.id.radiobutton_map_public, "field 'mRadioButtonMapPublic'", RadioButton.class);
		target.mRadioButtonMapFollowers = Utils.findRequiredViewAsType(source, R.id.radiobutton_map_followers, "field 'mRadioButtonMapFollowers'", RadioButton.class);
		target.mRadioButtonMapPrivate = Utils.findRequiredViewAsType(source, R.id.radiobutton_map_private, "field 'mRadioButtonMapPrivate'", RadioButton.class);
		target.mRadioButtonRunsPublic = Utils.findRequiredViewAsType(source, R.id.radiobutton_runs_public, "field 'mRadioButtonRunsPublic'", RadioButton.class);
		target.mRadioButtonRunsFollowers = Utils.findRequiredViewAsType(source, R.id.radiobutton_runs_followers, "field 'mRadioButtonRunsFollowers'", RadioButton.class);
		target.mRadioButtonRunsPrivate = Utils.findRequiredViewAsType(source, R.id.radiobutton_runs_private, "field 'mRadioButtonRunsPrivate'", RadioButton.class);
		target.mRadioButtonPostsPublic = Utils.findRequiredViewAsType(source, R.id.radiobutton_posts_public, "field 'mRadioButtonPostsPublic'", RadioButton.class);
		target.mRadioButtonPostsFollowingers = Utils.findRequiredViewAsType(source, R.id.radiobutton_posts_followingers, "field 'mRadioButtonPostsFollowingers'", RadioButton.class);
		target.mRadioButtonPostsFollowing = Utils.findRequiredViewAsType(source, R.id.radiobutton_posts_following, "field 'mRadioButtonPostsFollowing'", RadioButton.class);
		target.mButtonInfoMap = Utils.findRequiredViewAsType(source, R.id.info_map_privacy, "field 'mButtonInfoMap'", ImageView.class);
		target.mButtonInfoRuns = Utils.findRequiredViewAsType(source, R.id.info_runs_privacy, "field 'mButtonInfoRuns'", ImageView.class);
		target.mButtonInfoPosts = Utils.findRequiredViewAsType(source, R.id.info_posts_privacy, "field 'mButtonInfoPosts'", ImageView.class);
	}

	/**
	 * Clears the fields. A second call finds target null and throws IllegalStateException instead
	 * of clearing again.
	 */
	@Override
	@CallSuper
	public void unbind() {
		SettingsPrivacyFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLayoutButtonsPrivacy = null;
		target.mRadioGroupMap = null;
		target.mRadioGroupRuns = null;
		target.mRadioGroupPosts = null;
		target.mRadioButtonMapPublic = null;
		target.mRadioButtonMapFollowers = null;
		target.mRadioButtonMapPrivate = null;
		target.mRadioButtonRunsPublic = null;
		target.mRadioButtonRunsFollowers = null;
		target.mRadioButtonRunsPrivate = null;
		target.mRadioButtonPostsPublic = null;
		target.mRadioButtonPostsFollowingers = null;
		target.mRadioButtonPostsFollowing = null;
		target.mButtonInfoMap = null;
		target.mButtonInfoRuns = null;
		target.mButtonInfoPosts = null;
	}
}
