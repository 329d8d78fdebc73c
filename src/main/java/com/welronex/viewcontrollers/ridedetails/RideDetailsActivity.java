/*
 * Shows a past ride, with its local date and time as the toolbar title, the driver's photo in a
 * collapsing header, and a map with start and destination pins. The order comes from the intent's
 * "bundle" extra. When the map is ready, scrolling is locked and the RideDetailsFragment is handed
 * the order. The fragment then calls back through OnMapOperationListener to place the pins and fit
 * the camera. Because marker placement is skipped while mGoogleMap is null, those callbacks only
 * have an effect after onMapReady, which is why the fragment is asked for details there.
 */
package com.welronex.viewcontrollers.ridedetails;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welronex.R;
import com.welronex.utilties.DateUtil;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Location;
import com.welronex.viewcontrollers.entities.Order;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RideDetailsActivity extends BaseActivity implements OnMapReadyCallback, RideDetailsFragment.OnMapOperationListener {

    /**
     * Zoom level used when only the start marker exists.
     */
    private final int ZOOMING_AMOUNT = 15;

    private ImageView mIvDriverPhoto;
    private Order mOrder;

    private GoogleMap mGoogleMap;
    private FragmentManager mFragmentManager;

    // markers
    private Marker mStartLocationMarker;
    /**
     * Both markers are kept so they can be removed before new ones are added and read back when
     * fitting the camera.
     */
    private Marker mDestinationLocationMarker;


    public RideDetailsActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        if (collapsingToolbarLayout != null) {
            // A transparent expanded title color makes the date title invisible while the header
            // is expanded.
            collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        // initialize google maps
        mFragmentManager = getSupportFragmentManager();
        // The map fragment must be present in the layout; getMapAsync calls onMapReady later,
        // after the map is ready.
        SupportMapFragment mapFragment = (SupportMapFragment) mFragmentManager.findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // driver photo image view
        mIvDriverPhoto = (ImageView) findViewById(R.id.iv_driver_profile_picture);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            mOrder = (Order) bundle.getSerializable("order");
            // The title comes from the order's UTC date and the header photo from the order's
            // driver.
            updateTitleTimeAndDate(mOrder.getDate());
            setDriverData(mOrder.getDriver());
        }

    }

    /**
     * set date and time for the ride as the toolbar title
     * @param dateStringInUTC date string in UTC time zone
     */
    private void updateTitleTimeAndDate(String dateStringInUTC) {
        String dateAndTime = DateUtil.getDateAccordingToCurrentTimeZone(dateStringInUTC);
        // If DateUtil returns null, the existing toolbar title is left unchanged.
        if (dateAndTime != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(dateAndTime);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Padding is in pixels; the 50 at the top moves the map's controls and camera center down
        // by that much.
        mGoogleMap.setPadding(0, 50, 0, 0);

        // lock map scroll gestures
        lockMap(true);
        // The fragment receives the order only after the map is ready and an order was read from
        // the intent, so its marker callbacks find a usable map.
        Fragment rideDetailFragment = mFragmentManager.findFragmentById(R.id.fragment_ride_details);
        if (rideDetailFragment != null && mOrder != null) {
            RideDetailsFragment fragment = (RideDetailsFragment) rideDetailFragment;
            fragment.getRideDetails(mOrder);
        }
    }

    /**
     * Passing true disables only scroll gestures, and other gestures stay as they are; before the
     * map is ready, the call does nothing.
     */
    public void lockMap(boolean isLocked) {
        if (mGoogleMap != null) {
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(!isLocked);
        }
    }

    @Override
    public void onClick(View v) {
        // nothing to do here
    }

    @Override
    public void onSuccess(String methodName, Object... params) {
        // nothing to do here
    }

    @Override
    public void onError(String methodName, BaseError baseError, Object... params) {
        // nothing to do here
    }

    /**
     * format a time stamp to a readable date and time
     * @param timeStamp time stamp in milliseconds
     * @return readable time string, or null for a zero time stamp
     */
    private String getTimeAndDate(long timeStamp) {
        if (timeStamp == 0) {
            return null;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            Date date = new Date(timeStamp);
            return sdf.format(date).toUpperCase();
        }
    }

    /**
     * add start location marker to the map
     * @param location start location instance
     */
    private void addStartLocation(Location location) {
        // The old pin is removed first, so repeated updates replace the start pin rather than
        // stacking several.
        if (mStartLocationMarker != null) {
            mStartLocationMarker.remove();
            mStartLocationMarker = null;
        }

        if (location != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start))
                    .title(getString(R.string.start_location));
            // With no map yet, no pin is added and the field stays null, so the camera step later
            // skips it.
            if (mGoogleMap != null) {
                mStartLocationMarker = mGoogleMap.addMarker(markerOptions);
            }
        }
    }

    /**
     * add destination location marker to google maps
     * @param location destination location instance
     */
    private void addDestinationLocation(Location location) {
        // Clears the previous destination pin before a new one is placed.
        if (mDestinationLocationMarker != null) {
            mDestinationLocationMarker.remove();
        }

        if (location != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_destination))
                    .title(getString(R.string.destination));
            if (mGoogleMap != null) {
                // Only a non-null map gets the pin; a null location or a missing map adds nothing.
                mDestinationLocationMarker = mGoogleMap.addMarker(markerOptions);
            }
        }
    }

    @Override
    public void updateMapMarkers(Location startLocation, Location destinationLocation) {
        // Start is placed before destination; either argument may be null, which just removes the
        // existing pin of that kind.
        addStartLocation(startLocation);
        addDestinationLocation(destinationLocation);
    }

    @Override
    public void boundCameraToStartAndDestinationLocations() {
        // With both pins, the camera fits both inside padded bounds; with only a start pin, it
        // zooms to level 15 on it; with only a destination pin or none, the camera stays where it
        // is.
        if (mDestinationLocationMarker != null && mStartLocationMarker != null) {
            LatLng startLocation = mStartLocationMarker.getPosition();
            LatLng endLocation = mDestinationLocationMarker.getPosition();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(startLocation);
            builder.include(endLocation);
            // getDimension returns pixels as a float, and the cast drops the fraction, so 48.7
            // becomes 48 pixels of bounds padding.
            int width = (int) getResources().getDimension(R.dimen.map_bounds_padding);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), width);
            mGoogleMap.animateCamera(cameraUpdate);
        } else if (mStartLocationMarker != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mStartLocationMarker.getPosition(), ZOOMING_AMOUNT);
            mGoogleMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * set driver photo
     * @param driver driver account
     */
    private void setDriverData(Driver driver) {
        // A null driver leaves the image view as the layout defines it.
        if (driver != null) {
            // set driver's picture
            if (driver.getPhoto() != null) {
                // A photo reference shows the default icon while loading and on failure; with no
                // photo, the default icon is loaded directly.
                Picasso.with(this)
                        .load(driver.getPhoto())
                        .placeholder(ContextCompat.getDrawable(this, R.drawable.driver_default_icon))
                        .error(ContextCompat.getDrawable(this, R.drawable.driver_default_icon))
                        .into(mIvDriverPhoto);
            } else {
                Picasso.with(this)
                        .load(R.drawable.driver_default_icon)
                        .into(mIvDriverPhoto);
            }
        }
    }
}
