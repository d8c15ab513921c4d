/*
 * Shows one run's route on a Google map. onCreate reads the run parcelled under "run" and, when it
 * is present, asks the layout's map fragment for its map asynchronously. When onMapReady delivers
 * the map, it turns off zoom controls and the map toolbar, installs empty touch and click
 * listeners, and calls drawRoute for the stored run. drawRoute takes the route from an encoded
 * polyline string, or from the run's list of map points when that string is empty. It then adds
 * start and finish markers, two stacked polylines and a camera fit to the route's bounds.
 * mGoogleMap stays null until onMapReady, so drawRoute must not run earlier.
 */
package com.alterio.ui.profile.myruns;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.alterio.R;
import com.alterio.models.MapPoint;
import com.alterio.models.profile.Run;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.widget.maps.WorkaroundMapFragment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MapRunActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady assigns it; initMap only requests the map while it is still null.
     */
    private GoogleMap mGoogleMap;
    private Run mRun;
    private WorkaroundMapFragment mWorkaroundMapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_run);
        setActionBar(R.id.toolbar_app);
        updateFont((Toolbar)findViewById(R.id.toolbar_app));
        showHomeUpButton();
        setTitle(getString(R.string.route));

        //Retrieve run object from intent
        mRun = getIntent().getParcelableExtra("run");
        // Without a run nothing is requested from the fragment, so the map shows no route.
        if (mRun != null) initMap(mRun);
    }

    /**
     * Looks up the fragment declared in the layout and registers this activity as its map
     * callback; a call after the map has arrived does nothing.
     */
    private void initMap(Run run) {
        if (mGoogleMap == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mWorkaroundMapFragment = (WorkaroundMapFragment) fragmentManager
                    .findFragmentById(R.id.fragment_google_maps);
            mWorkaroundMapFragment.getMapAsync(this);
        }
    }

    private void drawRoute(Run run, boolean animatedCamera) {

        //check if we must draw something
        if (TextUtils.isEmpty(run.polyline) && run.map == null) return;

        // Both lines receive every point. The background is black and twice as wide (10 against
        // 5), and it is added to the map before the run line.
        PolylineOptions polylineBackground = new PolylineOptions()
                .color(getResources().getColor(android.R.color.black)).width(10);
        PolylineOptions polylineRun = new PolylineOptions()
                .color(getResources().getColor(R.color.green_wasabi)).width(5);

        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        List<LatLng> points = new ArrayList<>();
        final CameraUpdate cameraBounds;

        if (!TextUtils.isEmpty(run.polyline)) {
            // The stored string is URL-decoded first, turning percent escapes and '+' back into
            // characters, and is then read as a Google encoded polyline.
            String decode = URLDecoder.decode(run.polyline);
            points = PolyUtil.decode(decode);
        }
        else {
            for (MapPoint mapPoint : run.map) {
                LatLng latLng = new LatLng(mapPoint.getLatitude(), mapPoint.getLongitude());
                points.add(latLng);
            }
        }
        // An empty route must stop here: points.get(0) below would throw, and
        // LatLngBounds.Builder.build() throws when no point was included.
        if(points.size()==0){
            return;
        }
        //add points
        for (LatLng latLng : points) {
            boundsBuilder.include(latLng);
            polylineRun.add(latLng);
            polylineBackground.add(latLng);
        }

        // The start marker goes on the first point and the finish marker on the last; for a
        // one-point route both sit on the same spot.
        mGoogleMap.addMarker(new MarkerOptions().position(points.get(0))
                .title(getString(R.string.start)).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_start_flag_runs)));
        mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                .title(getString(R.string.finish)).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_finish_flag_runs)));

        mGoogleMap.addPolyline(polylineBackground);
        mGoogleMap.addPolyline(polylineRun);

        //hide map toolbar -> hide directions
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        final int padding = 100;

        // The 100 is a pixel padding kept between the route's bounding box and the map edges.
        cameraBounds = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
        // newLatLngBounds with only a padding throws if the map has not been laid out yet, so the
        // move is wrapped here and, in the non-animated case, deferred.
        try {
            if (animatedCamera) {
                mGoogleMap.animateCamera(cameraBounds);
            } else {
                // Defers the fit to the first camera change callback, which comes after the map
                // has been laid out. It fits once and then clears the listener, so later pans are
                // not pulled back.
                mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {
                        mGoogleMap
                                .animateCamera(cameraBounds);
                        mGoogleMap.setOnCameraChangeListener(null);
                    }
                });
            }
        } catch (Exception ex) {
            // A failed camera move is reported to Crashlytics and printed; the markers and lines
            // already added stay on the map.
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        //hide zoom controls
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        //hide map toolbar -> hide directions
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        mWorkaroundMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
            }
        });
        if (mGoogleMap != null) {
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                }
            });
            // Passes animatedCamera false, so the camera fit waits for the first camera change.
            drawRoute(mRun, false);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMap(mRun);
                }
            }, 500);
        }
    }
}
