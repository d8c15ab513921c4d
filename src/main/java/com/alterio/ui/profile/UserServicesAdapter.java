/*
 * Lists running services as icons in a RecyclerView. Each row is inflated from
 * layout_item_service_image, and ServiceViewHolder picks the row's image from the service's name.
 */
package com.alterio.ui.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

public class UserServicesAdapter extends BaseRecyclerAdapter<UserServicesAdapter.ServiceViewHolder, ServiceAppRunning> {
    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ServiceViewHolder(inflate(viewGroup, R.layout.layout_item_service_image));
    }

    public static class ServiceViewHolder extends BaseRecyclerAdapter.BaseViewHolder<ServiceAppRunning> {
        @BindView(R.id.imageview_service)
        ImageView mImageViewService;

        public ServiceViewHolder(View view) {
            super(view);
        }

        @Override
        public void populate(ServiceAppRunning serviceAppRunning, int i) {
            // The service name is mapped to a RunningServiceInfo to find its thumbnail resource.
            // When that lookup returns null the image is cleared, so a recycled row does not keep
            // the previous service's icon.
            RunningServiceInfo serviceAppInfo = RunningServiceInfo.getServiceAppInfo(serviceAppRunning.serviceName);
            if (serviceAppInfo != null) {
                this.mImageViewService.setImageResource(serviceAppInfo.getThumbnailRes());
            } else {
                this.mImageViewService.setImageDrawable(null);
            }
        }
    }
}
