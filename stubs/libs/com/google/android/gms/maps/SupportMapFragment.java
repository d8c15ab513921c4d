// Stand-in for the Google Maps SDK (play-services-maps, not served): a support fragment that hands out a GoogleMap and shows a plain view.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private boolean mapHandedOut;
    private boolean laidOut;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        laidOut = false;
        PlainMapView view = new PlainMapView(inflater.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    map.click();
                }
            }
        });
        return view;
    }

    /** The map is handed to the callback on the main loop, like a map that has loaded. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
                mapHandedOut = true;
                firstCameraChangeWhenShown();
            }
        });
    }

    /** A shown map reports its first camera position once, after it is laid out and handed out. */
    private void firstCameraChangeWhenShown() {
        if (laidOut && mapHandedOut && map != null) {
            map.notifyCameraChange();
            mapHandedOut = false;
        }
    }

    private class PlainMapView extends FrameLayout {
        PlainMapView(Context context) {
            super(context);
            setBackgroundColor(0xffe5e3df);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (!laidOut) {
                laidOut = true;
                firstCameraChangeWhenShown();
            }
        }
    }
}
