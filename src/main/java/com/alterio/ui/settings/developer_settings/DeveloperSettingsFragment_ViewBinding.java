/*
 * Connects DeveloperSettingsFragment to its views. The constructor looks up the address label and
 * the two cards in the source view. It routes card clicks through DebouncingOnClickListener, which
 * filters rapid repeat taps, to onIpClicked and onClearAllDataClicked. The clickable views are
 * kept in fields so unbind can detach their listeners and drop every reference.
 */
package com.alterio.ui.settings.developer_settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class DeveloperSettingsFragment_ViewBinding implements Unbinder {
  private DeveloperSettingsFragment target;

  private View view2131296623;

  private View view2131296614;

  @UiThread
  public DeveloperSettingsFragment_ViewBinding(final DeveloperSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, using the quoted description, when the id is missing or holds
    // a view of another type.
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'mTextAddress'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.cardview_ip, "method 'onIpClicked'");
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIpClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardview_clear_all_data, "method 'onClearAllDataClicked'");
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAllDataClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeveloperSettingsFragment target = this.target;
    // unbind works once. A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextAddress = null;

    view2131296623.setOnClickListener(null);
    view2131296623 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
  }
}
