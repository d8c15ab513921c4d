/*
 * Binds SettingsGroupFragment's mute switch and leaderboard segmented group to views found by id
 * under the fragment's root view. It fails with a message naming the field when a view is missing
 * or has the wrong type. unbind sets both fields to null. Because it clears its target first, a
 * second call throws IllegalStateException.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SettingsGroupFragment_ViewBinding implements Unbinder {
    private SettingsGroupFragment target;

    @UiThread
    public SettingsGroupFragment_ViewBinding(SettingsGroupFragment target, View source) {
        this.target = target;

        target.switchMuteGroup = Utils.findRequiredViewAsType(source, R.id.switchButtonMuteGroup, "field 'switchMuteGroup'", Switch.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_type_ranking_group, "field 'mRadioGroup'", SegmentedGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchMuteGroup = null;
        target.mRadioGroup = null;
    }
}
