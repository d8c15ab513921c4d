/*
 * Recycler adapter built on BaseRecyclerAdapter that shows each RunningServiceInfo as an image.
 * Its size, layout and click behaviour come from static flags that are set through instance
 * methods, so every ServiceAdapter shares them. A setter called on one adapter changes how the
 * holders of all adapters are created or populated afterwards. onCreateViewHolder reads sImageBig
 * to pick the layout, and each ServiceHolder reads the other flags in populate.
 */
package com.alterio.ui.dialogs.SyncAppDialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

public class ServiceAdapter extends BaseRecyclerAdapter<ServiceAdapter.ServiceHolder, RunningServiceInfo> {

  public static final String TAG = ServiceAdapter.class.getSimpleName();

  private static boolean sImageBig = false;
  private static boolean sOnlyImage = false;
  private static boolean sEnableOnClick = false;
  private static View.OnClickListener sOnClickListener = null;

  @Override public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // sImageBig is read only when a holder is created, so changing it later affects only holders
    // inflated after the change.
    View view = sImageBig ? inflate(parent, R.layout.item_service_sync_big) : inflate(parent, R.layout.item_service_sync);
    return new ServiceHolder(view);
  }

  public void isImageServiceBig(boolean isBig) {
    sImageBig = isBig;
  }

  public void onlyContainOneItem(boolean flag) {
    sOnlyImage = flag;
  }

  public void enableOnClick(boolean flag) {
    sEnableOnClick = flag;
  }

  public void setOnClickListener(View.OnClickListener onClickListener) {
    ServiceAdapter.sOnClickListener = onClickListener;
  }

  static class ServiceHolder extends BaseRecyclerAdapter.BaseViewHolder<RunningServiceInfo> {

    @BindView(R.id.image_service) ImageView mImageService;

    public ServiceHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    /**
     * A null item leaves the holder's previous image, tag and listener in place.
     */
    @Override public void populate(RunningServiceInfo serviceInfo, int position) {
      if(serviceInfo != null) {
        // The service code is stored as the view's tag, so one shared click listener can tell
        // which service was tapped from the view it receives.
        mImageService.setTag(serviceInfo.getServiceCode());
        mImageService.setImageResource(serviceInfo.getThumbnailRes());
        if(sOnlyImage) {
          RelativeLayout layoutParent = (RelativeLayout) itemView.findViewById(R.id.layout_container_image_app);
          // Replaces the container's layout params with full width and wrapped height.
          layoutParent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          layoutParent.requestLayout();
        }
        if(sEnableOnClick && sOnClickListener != null){
          mImageService.setOnClickListener(sOnClickListener);
        }else{
          // The listener is cleared explicitly because recycled holders may still carry one from
          // an earlier bind.
          mImageService.setOnClickListener(null);
        }
      }
    }

  }

}
