/*
 * Wraps a Google Maps fragment for a ride screen: it gets the map asynchronously, passes camera,
 * touch and long-click events on to one OnMapListener, and places client pins, start and
 * destination markers and animated driver markers. setUpMapIfNeeded must run first, since its
 * getMapAsync call leads to onMapReady, which stores the map, hooks the fragment's touch listener
 * and builds the gesture detector; many methods do nothing while the map is null, but several
 * dereference it directly. The pin views must be given through their setters before any pin method
 * is used. Nearby drivers are refreshed in batches: addDriverMarkerToTemporaryDriversMarkersList
 * is called once per reported driver, then clearNotExistDriversMarkers drops drivers missing from
 * the batch and makes the batch the shown set. A moving marker first turns to its bearing and then
 * slides to its position, and flags on the PicassoMarker block overlapping animations.
 */
package com.welronex.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welronex.R;
import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.entities.CarType;
import com.welronex.viewcontrollers.entities.MapState;
import com.welronex.widgets.CustomSupportMapFragment;
import com.welronex.widgets.LatLngInterpolator;
import com.welronex.widgets.PicassoMarker;
import com.welronex.widgets.PinView;
import com.welronex.widgets.TouchableFrameLayout;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the map-ready callback, the camera and long-click listener and the fragment's touch
 * listener, and turns these raw events into OnMapListener calls.
 */
public class MapController implements OnMapReadyCallback,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnMapLongClickListener, TouchableFrameLayout.OnLayoutTouchListener {
    private final String LOG_TAG = MapController.class.getSimpleName();
    private Context mContext;
    private GoogleMap mMap;
    private CustomSupportMapFragment mMapFragment;
    /**
     * Called with no null check, so the constructor must receive a non-null listener.
     */
    private OnMapListener mOnMapListener;

    /**
     * Overlay pin views drawn over the map, separate from map markers; the pin methods use them
     * without null checks.
     */
    private PinView mPinStartLocation;
    private PinView mPinDestinationLocation;

    /**
     * Coordinates kept apart from the markers; a marker is built from them only when the add
     * method runs.
     */
    private LatLng mStartLocationLatLng;
    private LatLng mDestinationLocationLatLng;

    /**
     * Markers placed on the map, null when absent; the remove methods and clearMap reset them to
     * null.
     */
    private Marker mClientStartMarker;
    private Marker mClientDestinationMarker;

    /**
     * Marker of the single driver followed through updateDriverPosition, apart from the
     * nearby-driver maps.
     */
    private PicassoMarker mDriverMarker;
    /**
     * Nearby-driver markers now shown, keyed by driver id; entries are added only through
     * clearNotExistDriversMarkers.
     */
    private Map<Long, PicassoMarker> mDriversMarkers;
    /**
     * Markers collected for the batch in progress, keyed by driver id, until
     * clearNotExistDriversMarkers merges them into mDriversMarkers.
     */
    private Map<Long, PicassoMarker> mTemporaryDriversMarkers;
    /**
     * Built lazily by setDriverPicassoMarkerImage and reused after that.
     */
    private Picasso mPicasso;

    private GestureDetector mGestureDetector;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this controller.
     */
    private Handler mTouchHandler = new Handler();

    /**
     * Set true by each dispatched touch event and cleared on ACTION_UP; the delayed runnable
     * posted on ACTION_DOWN reads it to decide whether to report a long touch.
     */
    private boolean mIsInteractingWithMap;

    private MapState mMapState;
    /**
     * Zoom level that moveCamera uses when applyZooming is true; 15 is roughly street level.
     */
    private final int ZOOMING_AMOUNT = 15;


    /**
     * Callbacks the owning screen receives; each is invoked on the thread that delivers the map or
     * touch event.
     */
    public interface OnMapListener {
        void onInteractingWithMap(boolean isInteracting);

        void onCameraIdle(CameraPosition cameraPosition);

        void onCameraMoveStarted();

        void onMapLongClick();

        void onMapReady();
    }

    /**
     * Creates only the two driver maps; the map itself is not there until setUpMapIfNeeded has run
     * and onMapReady has been called.
     */
    public MapController(Context context, OnMapListener onMapListener) {
        mContext = context;
        mOnMapListener = onMapListener;
        mDriversMarkers = new HashMap<Long, PicassoMarker>();
        mTemporaryDriversMarkers = new HashMap<Long, PicassoMarker>();

    }


    /**
     * Fires whenever the camera stops, whether a gesture or code moved it; the state becomes
     * SETTLED every time, but the listener hears of it only after a released touch.
     */
    @Override
    public void onCameraIdle() {
        CameraPosition cameraPosition = mMap.getCameraPosition();
        setMapState(MapState.SETTLED);
        // Reads the last touch action the fragment recorded; if a finger is still down, for
        // example ACTION_MOVE during a slow drag, the listener is not told.
        int touchEventAction = mMapFragment.getTouchEventAction();

        // Only notify the listener when the last touch on the map was released
        if (MotionEvent.ACTION_UP == touchEventAction) {
            mOnMapListener.onCameraIdle(cameraPosition);
        }
    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onCameraMove() {
    }

    /**
     * Every reason marks the map MOVING and notifies the listener; the reason code only chooses
     * the log message.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        setMapState(MapState.MOVING);
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            CustomLog.i(LOG_TAG, "The user gestured on the map.");
        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
            CustomLog.i(LOG_TAG, "The user tapped something on the map.");
        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
            CustomLog.i(LOG_TAG, "The app moved the camera.");
        }
        mOnMapListener.onCameraMoveStarted();
    }


    @Override
    public void onMapLongClick(LatLng latLng) {
        mOnMapListener.onMapLongClick();
    }

    /**
     * Camera listeners are not registered here; enableCameraListeners(true) must be called for
     * onCameraIdle and onCameraMoveStarted to fire.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMapFragment.setOnLayoutTouchListener(this);

        // The detector feeds mSimpleOnGestureListener, which handles double taps; it exists only
        // after this point, so touch handling relies on the map being ready.
        mGestureDetector = new GestureDetector(mContext, mSimpleOnGestureListener);

        setMapState(MapState.SETTLED);

        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Notified last, so the listener can use getMap and the other methods that need a map.
        mOnMapListener.onMapReady();
    }

    /**
     * Receives every touch the fragment's layout dispatches, before the map handles it.
     */
    @Override
    public void onDispatchTouchEvent(MotionEvent dispatchedEvent) {
        mGestureDetector.onTouchEvent(dispatchedEvent);
        mIsInteractingWithMap = true;
        // Uses getAction without masking, so pointer-down and pointer-up events of extra fingers
        // match neither case and only set the flag.
        switch (dispatchedEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Report the interaction only if the touch is still going on after 400 ms
                mTouchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsInteractingWithMap) {
                            mOnMapListener.onInteractingWithMap(true);
                        }
                    }
                }, 400);
                break;

            case MotionEvent.ACTION_UP:
                mIsInteractingWithMap = false;
                mOnMapListener.onInteractingWithMap(false);
                break;
        }
    }

    /**
     * Stores the state read by getMapState; the switch only logs it.
     */
    private void setMapState(MapState mapState) {
        mMapState = mapState;

        switch (mMapState) {
            case MOVING:
                CustomLog.i("Map_State", "Moving");
                break;
            case SETTLED:
                CustomLog.i("Map_State", "Settled");
                break;
            default:
                break;
        }

    }

    /**
     * A null marker is ignored; otherwise the marker rotates for animationDuration ms and then
     * moves for another animationDuration ms, so a full update takes twice the duration.
     */
    public void animateMarker(final PicassoMarker picassoMarker, final LatLng toPosition, final boolean hasBearing, final float toRotation, float speed, final int animationDuration) {
        if (picassoMarker != null) {
            startRotationAnimation(picassoMarker, animationDuration, hasBearing, toRotation, speed, toPosition);
        }
    }

    /**
     * While the marker's rotation flag is set, the call is dropped together with its target
     * position; the flag is cleared only when the following location animation ends.
     */
    private void startRotationAnimation(final PicassoMarker picassoMarker, final int animationDuration, final boolean hasBearing, final float toRotation, final float speed, final LatLng toPosition) {
        if (!picassoMarker.isRotationAnimationStarted()) {
            picassoMarker.setRotationAnimationStarted(true);

            float from = 0;
            final float DegreesMoved;
            float toRotation1 = 0;
            if (hasBearing) {
                from = picassoMarker.getRotation();
                toRotation1 = toRotation;
                // Shortest angle between the current and the target rotation
                DegreesMoved = 180.0f - Math.abs(Math.abs(from - toRotation1) - 180.0f);
                // From here toRotation1 holds a direction sign of -1, 0 or +1 rather than an
                // angle; from 350 to 10 degrees the shortest turn is 20 degrees and the sign is
                // +1.
                toRotation1 = WhichWayToTurn(from, toRotation1);
            } else {
                // Without a bearing the rotation is left alone, but the animator still runs its
                // full duration before the move starts.
                DegreesMoved = 0.0f;
            }
            ValueAnimator valueAnimator = new ValueAnimator();
            final float finalFrom = from;
            final float finalToRotation = toRotation1;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        if (hasBearing) {
                            // Each frame turns the marker by the sign times the fraction of
                            // DegreesMoved; with from 350, sign +1 and 20 degrees, halfway gives
                            // 360 and the end gives 370, the same heading as 10.
                            float rotation = finalFrom + finalToRotation * v * DegreesMoved;
                            picassoMarker.setRotation(rotation);
                        }
                    } catch (Exception ex) {
                        CustomLog.d(LOG_TAG, ex.getMessage());
                        CustomLog.d(LOG_TAG, ex.getMessage());

                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Rotation and movement run one after the other: the move starts only when the
                    // turn has ended.
                    startLocationAnimation(picassoMarker, animationDuration, toPosition);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.setFloatValues(0, 1);
            valueAnimator.setDuration(animationDuration);
            valueAnimator.start();
        }
    }

    /**
     * The start point is read when this phase begins, so a marker moved elsewhere during the turn
     * slides from wherever it is then.
     */
    private void startLocationAnimation(final PicassoMarker picassoMarker, final int animationDuration, final LatLng toPosition) {
        if (!picassoMarker.isLocationAnimationStarted()) {
            picassoMarker.setLocationAnimationStarted(true);
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
            ValueAnimator valueAnimator = new ValueAnimator();
            final LatLng startPosition = picassoMarker.getPosition();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        // The animated fraction from 0 to 1 picks the point between the start and
                        // the target.
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, toPosition);
                        picassoMarker.setPosition(newPosition);
                    } catch (Exception ex) {
                        CustomLog.d(LOG_TAG, ex.getMessage());

                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Both flags are cleared together here, so the next animateMarker call for
                    // this marker is accepted only after the full turn-then-move sequence.
                    picassoMarker.setRotationAnimationStarted(false);
                    picassoMarker.setLocationAnimationStarted(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.setFloatValues(0, 1);
            valueAnimator.setDuration(animationDuration);
            valueAnimator.start();
        }
    }

    /**
     * Gives the direction sign for the rotation animation; for example 10 to 350 gives 340, which
     * exceeds 180, so -1 (turn back 20), 30 to 90 gives +1, 90 to 30 gives -1, and equal angles
     * give 0, so the marker does not turn.
     */
    private float WhichWayToTurn(float from, float to) {
        float value = to - from;
        if (Math.abs(value) != 0) {
            // Negative direction when the shortest turn goes backwards
            return value > 180F || (value < 0 && value >= -180F) ? -1.0f : 1.0f;
        }
        return 0.0f;
    }

    /**
     * Dereferences mMap, so it must not run before onMapReady; disabling detaches all four camera
     * listeners at once.
     */
    public void enableCameraListeners(boolean isEnabled) {
        if (isEnabled) {
            mMap.setOnCameraIdleListener(this);
            mMap.setOnCameraMoveListener(this);
            mMap.setOnCameraMoveStartedListener(this);
            mMap.setOnCameraMoveCanceledListener(this);
        } else {
            mMap.setOnCameraIdleListener(null);
            mMap.setOnCameraMoveListener(null);
            mMap.setOnCameraMoveStartedListener(null);
            mMap.setOnCameraMoveCanceledListener(null);
        }
    }

    /**
     * The fragment must have the id map and be a CustomSupportMapFragment, or the cast fails; once
     * the map is stored, later calls do nothing.
     */
    public void setUpMapIfNeeded(FragmentManager fragmentManager) {
        if (mMap == null && fragmentManager != null) {
            // Try to obtain the map from the SupportMapFragment.
            mMapFragment = (CustomSupportMapFragment) fragmentManager.findFragmentById(R.id.map);
            mMapFragment.getMapAsync(this);
        }
    }

    /**
     * Turns off only panning; zoom and other gestures keep working while locked.
     */
    public void lockMap(boolean lock) {
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(!lock);
        }
    }

    public LatLng getCameraTarget() {
        if (mMap == null) {
            return null;
        } else {
            return mMap.getCameraPosition().target;
        }
    }

    /**
     * Null targets and a missing map or view are ignored; the work is posted to the fragment view
     * so it runs after pending layout.
     */
    public void moveCamera(final LatLng latLng, final boolean animate, final boolean applyZooming) {
        if (mMap != null && mMapFragment != null && mMapFragment.getView() != null && latLng != null) {
            mMapFragment.getView().post(new Runnable() {
                @Override
                public void run() {

                    CameraPosition.Builder cameraPositionBuilder;
                    // Only target and zoom are set, so the builder's default bearing and tilt of 0
                    // replace the current ones.
                    cameraPositionBuilder = new CameraPosition.Builder().target(latLng);
                    if (applyZooming) {
                        cameraPositionBuilder.zoom(ZOOMING_AMOUNT);
                    } else {
                        // Without applyZooming the zoom is read when the runnable runs, which
                        // keeps the level the user had at that moment.
                        cameraPositionBuilder.zoom(mMap.getCameraPosition().zoom);
                    }

                    CameraPosition cameraPosition = cameraPositionBuilder.build();
                    if (animate) {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }


                }
            });
        }
    }

    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new
            GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {

                    // The map's own zoom gesture is turned off so that its double-tap zoom does
                    // not add to the zoomIn below.
                    final UiSettings settings = mMap.getUiSettings();
                    settings.setZoomGesturesEnabled(false);
                    // Called for the down, move and up events of the second tap; only the down
                    // zooms, so a double tap zooms in one level.
                    if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
                        mMap.animateCamera(CameraUpdateFactory.zoomIn(), 400, null);

                    View view = mMapFragment.getView();
                    if (view != null) {
                        // Re-enabling zoom gestures is posted, so it happens after the current
                        // touch event has been processed; with no view the gestures stay off and
                        // false is returned.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                settings.setZoomGesturesEnabled(true);
                            }
                        });
                        return true;
                    }
                    return false;
                }


            };

    /**
     * Does nothing while a start marker exists, even if the start location has changed;
     * removeClientStartMarker must be called first to redraw it.
     */
    public void addClientStartMarker(boolean isShowEstimatedTime) {
        if (mMap != null) {
            BitmapDescriptor iconBitmapDescriptor;

            if (mClientStartMarker == null && getStartLocationLatLng() != null) {
                if (isShowEstimatedTime) {
                    View mapPin = mPinStartLocation.getPinView();
                    // Turning the drawing cache off and on drops any earlier bitmap, so the
                    // snapshot shows the pin's current estimated-time text.
                    mapPin.setDrawingCacheEnabled(false);
                    mapPin.setDrawingCacheEnabled(true);
                    mapPin.buildDrawingCache();
                    Bitmap bitmapPin = mapPin.getDrawingCache();
                    iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapPin);
                } else {
                    iconBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_start);
                }

                // The pin is hidden because the marker now stands in for it at the same spot.
                mPinStartLocation.setVisibility(View.INVISIBLE);

                MarkerOptions marker = new MarkerOptions()
                        .position(getStartLocationLatLng())
                        .icon(iconBitmapDescriptor)
                        .title(mContext.getString(R.string.start_location));

                mClientStartMarker = mMap.addMarker(marker);
            }

        }
    }


    public void removeClientStartMarker() {
        if (mClientStartMarker != null) {
            mClientStartMarker.remove();
            mClientStartMarker = null;
        }
    }

    /**
     * Unlike the start marker, any existing destination marker is replaced on every call, so it
     * always shows the current destination location.
     */
    public void addClientDestinationMarker() {
        if (mMap != null) {


            if (mDestinationLocationLatLng != null) {

                mPinDestinationLocation.setVisibility(View.INVISIBLE);

                MarkerOptions marker = new MarkerOptions()
                        .position(getDestinationLocationLatLng())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_destination))
                        .title(mContext.getString(R.string.destination));

                removeClientDestinationMarker();
                showDestinationPin(false);
                mClientDestinationMarker = mMap.addMarker(marker);

            }
        }
    }


    public void removeClientDestinationMarker() {
        if (mClientDestinationMarker != null) {
            mClientDestinationMarker.remove();
            mClientDestinationMarker = null;
        }
    }

    /**
     * Adds a new marker on every call and overwrites mDriverMarker, so callers call it only when
     * no driver marker exists, as updateDriverPosition does.
     */
    public void addDriverMarker(LatLng latLng, float bearing, int carTypeId) {
        if (mMap != null) {
            MapsInitializer.initialize(mContext);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title(mContext.getString(R.string.driver))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.default_driver_marker))
                    .rotation(bearing);
            Marker marker = mMap.addMarker(markerOptions);
            mDriverMarker = new PicassoMarker(marker, carTypeId);

            if (carTypeId > 0) {
                // The URI resource is appended to the server URL and used as a format string with
                // the car type id, so it must hold an integer format specifier.
                String type = mContext.getString(R.string.server_url) + mContext.getString(R.string.car_type_on_map_uri);
                type = String.format(type, carTypeId);
                setDriverPicassoMarkerImage(type, mDriverMarker);
            }
        }
    }

    /**
     * PicassoMarker is the load target, so the downloaded bitmap becomes the marker icon when
     * loading finishes.
     */
    private void setDriverPicassoMarkerImage(String imageUrl, PicassoMarker picassoMarker) {
        // A Picasso instance of its own is built once, on first use, so that load failures are
        // printed through this listener. The default marker icon is shown while loading and on error.
        if (mPicasso == null) {
            Picasso.Builder builder = new Picasso.Builder(mContext);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    exception.printStackTrace();
                }


            });
            mPicasso = builder.build();
        }

        Resources resources = mContext.getResources();
        // Images larger than car_type_size are scaled down to fit a square of that size while
        // keeping their aspect ratio; smaller images keep their own size.
        mPicasso.load(imageUrl)
                .placeholder(R.drawable.default_driver_marker)
                .error(R.drawable.default_driver_marker)
                .resize((int) resources.getDimension(R.dimen.car_type_size),
                        (int) resources.getDimension(R.dimen.car_type_size))
                .onlyScaleDown()
                .centerInside()
                .into(picassoMarker);
    }

    /**
     * Records one driver of the batch in progress; a known id reuses its marker and animates it, a
     * new id gets a new flat marker, and both end in mTemporaryDriversMarkers.
     */
    public void addDriverMarkerToTemporaryDriversMarkersList(CarType.Available availableDriver, int carTypeId, int animationDuration) {
        if (mMap != null) {
            long id = availableDriver.getDriverId();
            LatLng latLng = new LatLng(
                    availableDriver.getLatitude(),
                    availableDriver.getLongitude());
            float bearing = availableDriver.getBearing();
            String type = mContext.getString(R.string.server_url) + mContext.getString(R.string.car_type_on_map_uri);
            type = String.format(type, carTypeId);

            if (mDriversMarkers.containsKey(id)) {

                PicassoMarker picassoMarker = mDriversMarkers.get(id);
                // The remote image is reloaded only when the car type changes, so repeated updates
                // for the same type do not refetch it.
                if (carTypeId != picassoMarker.getCarTypeId()) {

                    picassoMarker.setCarTypeId(carTypeId);
                    setDriverPicassoMarkerImage(type, picassoMarker);
                }
                animateMarker(picassoMarker, latLng, availableDriver.isHasBearing(), bearing, availableDriver.getSpeed(), animationDuration);
                mTemporaryDriversMarkers.put(availableDriver.getDriverId(), picassoMarker);
            } else {

                // Flat markers lie on the map surface and turn with it, so the rotation stays a
                // compass bearing.
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .title(mContext.getString(R.string.driver))
                        .flat(true)
                        .rotation(bearing)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.default_driver_marker));
                Marker marker = mMap.addMarker(markerOptions);
                PicassoMarker picassoMarker = new PicassoMarker(marker, carTypeId);
                Picasso.Builder builder = new Picasso.Builder(mContext);
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        exception.printStackTrace();
                    }

                });
                setDriverPicassoMarkerImage(type, picassoMarker);
                // New markers are not added to mDriversMarkers here; they count as shown only
                // after clearNotExistDriversMarkers.
                mTemporaryDriversMarkers.put(id, picassoMarker);
            }
        }
    }

    /**
     * The first call creates the marker at latLng and then animates it to the same place; if the
     * map is not ready, the second null check returns with nothing done.
     */
    public void updateDriverPosition(LatLng latLng, boolean hasBearing, float bearing, float speed, int animationDuration, int carTypeId) {
        if (mDriverMarker == null) {
            addDriverMarker(latLng, bearing, carTypeId);
        }
        if (mDriverMarker == null) {
            return;
        }

        String type = mContext.getString(R.string.server_url) + mContext.getString(R.string.car_type_on_map_uri);
        type = String.format(type, carTypeId);

        Resources resources = mContext.getResources();

        // Loads the car image through Picasso's shared instance on every call, not through
        // mPicasso, with the same size rules as setDriverPicassoMarkerImage.
        Picasso.with(mContext).load(type)
                .placeholder(R.drawable.default_driver_marker)
                .error(R.drawable.default_driver_marker)
                .resize((int) resources.getDimension(R.dimen.car_type_size),
                        (int) resources.getDimension(R.dimen.car_type_size))
                .onlyScaleDown()
                .centerInside()
                .into(mDriverMarker);


        animateMarker(mDriverMarker, latLng, hasBearing, bearing, speed, animationDuration);


    }

    /**
     * Removes each nearby-driver marker from the map and empties the map; the pending batch is
     * left as it is.
     */
    public void clearDriversMarkers() {
        for (Long id : mDriversMarkers.keySet()) {
            mDriversMarkers.get(id).removeMarker();
        }
        mDriversMarkers.clear();
    }

    /**
     * The start coordinates are kept; the destination coordinates are erased by
     * showEndLocationPin(false), and mMap.clear takes off any markers not removed one by one.
     */
    public void clearMap() {
        if (mMap != null) {
            if (mDriverMarker != null) {
                mDriverMarker.removeMarker();
            }
            mDriverMarker = null;

            if (mClientStartMarker != null) {
                mClientStartMarker.remove();
            }
            mClientStartMarker = null;

            clearDriversMarkers();
            mMap.clear();
            showEndLocationPin(false);

        }
    }

    /**
     * Map padding moves the map's logo and controls inward by these pixel margins; it is posted to
     * the fragment view like moveCamera.
     */
    public void changeGoogleLogoPosition(final int marginTop, final int marginBottom) {
        if (mMap != null && mMapFragment != null && mMapFragment.getView() != null) {
            mMapFragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    mMap.setPadding(0, marginTop, 0, marginBottom);
                }
            });
        }
    }

    /**
     * Dereferences mMap without a check, and enabling fails with a SecurityException if location
     * permission has not been granted.
     */
    public void setMyLocationEnabled(boolean isEnabled) {
        mMap.setMyLocationEnabled(isEnabled);
    }


    public void setPinStartLocationVisibility(int visibility) {
        mPinStartLocation.setVisibility(visibility);
    }

    public void setPinStartBounceAllowance(boolean isAllowed) {
        mPinStartLocation.setIsBounceAllowed(isAllowed);
    }

    public void setPinStartText(String pinStartText) {
        mPinStartLocation.setEstimatedTimeString(pinStartText);
    }

    public void setPinDestinationLocationVisibility(int visiblity) {
        mPinDestinationLocation.setVisibility(visiblity);
    }

    public void setPinDestinationBounceAllowance(boolean isAllowed) {
        mPinDestinationLocation.setIsBounceAllowed(isAllowed);
    }

    /**
     * Changes only the pin's visibility; the destination marker and coordinates are left alone.
     */
    public void showDestinationPin(boolean isShown) {
        if (isShown) {
            // Show the destination location pin marker
            setPinDestinationLocationVisibility(View.VISIBLE);

        }

        // Hide the destination location pin marker
        else {
            setPinDestinationLocationVisibility(View.INVISIBLE);
        }
    }


    /**
     * Showing swaps the destination marker for the movable pin; hiding also erases the destination
     * coordinates, so addClientDestinationMarker will do nothing until they are set again.
     */
    public void showEndLocationPin(boolean isShown) {
        if (isShown) {
            // Remove the destination marker before showing the pin
            if (mClientDestinationMarker != null) {
                mClientDestinationMarker.remove();
            }
            mClientDestinationMarker = null;
            setPinDestinationLocationVisibility(View.VISIBLE);
        } else {
            setPinDestinationLocationVisibility(View.INVISIBLE);
            setDestinationLocationLatLng(null);
            if (mClientDestinationMarker != null) {
                mClientDestinationMarker.remove();
            }
            mClientDestinationMarker = null;
        }
    }


    /**
     * The pin rises only while visible, and bouncing is allowed first so that it can animate.
     */
    public void animateStartPinUp() {

        if (mPinStartLocation.getPinView().getVisibility() == View.VISIBLE) {
            mPinStartLocation.setIsBounceAllowed(true);
            mPinStartLocation.animateUp();
        }
    }

    public void animateDestinationPinUp() {
        if (mPinDestinationLocation.getPinView().getVisibility() == View.VISIBLE) {
            mPinDestinationLocation.setIsBounceAllowed(true);
            mPinDestinationLocation.animateUp();
        }
    }

    /**
     * Drops the pin only while it reports an animation in progress and is visible, so a drop with
     * no earlier rise does nothing.
     */
    public void animateStartPinDown() {
        if (mPinStartLocation.isIsAnimating() && mPinStartLocation.getPinView().getVisibility() == View.VISIBLE) {
            mPinStartLocation.animateDown();
        }
    }

    public void animateDestinationPinDown() {
        if (mPinDestinationLocation.isIsAnimating() && mPinDestinationLocation.getPinView().getVisibility() == View.VISIBLE) {
            mPinDestinationLocation.animateDown();
        }
    }

    /**
     * Fits the camera so that every given point is in view, with map_bounds_padding pixels of
     * margin; at least one point is required, since an empty bounds builder cannot be built.
     */
    private void displayMarkersAsCameraBounds(LatLng... latLngs) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }

        int margin = (int) mContext.getResources().getDimension(R.dimen.map_bounds_padding);
        CustomLog.d("Padding", "" + margin);
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), margin);
        mMap.animateCamera(update);

    }


    /**
     * Does nothing unless both markers exist; the camera listeners are removed while the camera
     * update is issued and set again right after.
     */
    public void displayClientDriverMarksAsCameraBounds() {
        if (mClientStartMarker != null && mDriverMarker != null) {
            enableCameraListeners(false);
            displayMarkersAsCameraBounds(mClientStartMarker.getPosition(), mDriverMarker.getPosition());
            enableCameraListeners(true);
        }
    }

    /**
     * Dereferences mClientStartMarker, so a start marker must exist; with no destination the
     * camera centres on the start at zoom 15.
     */
    public void displayMarksStartDestinationAsCameraBounds() {
        enableCameraListeners(false);
        final LatLng startPosition = mClientStartMarker.getPosition();
        if (mDestinationLocationLatLng != null) {
            displayMarkersAsCameraBounds(mClientStartMarker.getPosition(), getDestinationLocationLatLng());

        } else {
            // moveCamera posts its work, so this move runs after the listeners below are set again
            // and is reported to them.
            moveCamera(startPosition, true, true);
        }
        enableCameraListeners(true);


    }

    /**
     * Needs an existing driver marker; like the start-destination version, the fallback move is
     * posted and runs after the listeners are back.
     */
    public void displayMarkersDriverDestinationAsCameraBounds() {
        enableCameraListeners(false);
        final LatLng driverPosition = mDriverMarker.getPosition();
        if (mDestinationLocationLatLng != null) {
            displayMarkersAsCameraBounds(getDestinationLocationLatLng(), driverPosition);
        } else {
            moveCamera(driverPosition, true, true);
        }
        enableCameraListeners(true);
    }

    /**
     * Discards the batch in progress without removing any marker from the map.
     */
    public void clearTemporaryDriversMarkers() {
        mTemporaryDriversMarkers.clear();
    }

    /**
     * Example: shown ids {1,2,3} and batch {2,4}: markers 1 and 3 are removed from the map, the
     * shown set becomes {2,4} and the batch is emptied.
     */
    public void clearNotExistDriversMarkers() {
        Set<Long> removeSet = new HashSet<Long>();
        CustomLog.d("Drivers Markers size:", "" + mDriversMarkers.size());
        CustomLog.d("Temp Markers size:", "" + mTemporaryDriversMarkers.size());
        // Ids are gathered first and removed in a second loop, because removing from
        // mDriversMarkers while iterating its key set would throw a
        // ConcurrentModificationException.
        for (Long id : mDriversMarkers.keySet()) {
            if (!mTemporaryDriversMarkers.containsKey(id)) {
                removeSet.add(id);
            }
        }

        for (Long id : removeSet) {
            mDriversMarkers.get(id).removeMarker();
            mDriversMarkers.remove(id);
        }

        // Batch entries overwrite shown entries with the same id; those hold the same marker
        // object, since reused markers came from mDriversMarkers.
        mDriversMarkers.putAll(mTemporaryDriversMarkers);
        mTemporaryDriversMarkers.clear();
        CustomLog.d("Drivers Markers size:", "" + mDriversMarkers.size());
        CustomLog.d("Temp Markers size:", "" + mTemporaryDriversMarkers.size());
    }

    /**
     * Clears the markers and removes the fragment with commitAllowingStateLoss, so the removal is
     * allowed even after the activity has saved its state; exceptions are only printed.
     */
    public void destroyMapFragment(FragmentManager fragmentManager) {
        try {
            clearMap();
            if (mMapFragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction().remove(mMapFragment);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public GoogleMap getMap() {
        return mMap;
    }

    public CustomSupportMapFragment getMapFragment() {
        return mMapFragment;
    }

    public void setPinStartLocation(PinView pinView) {
        mPinStartLocation = pinView;
    }

    public LatLng getStartLocationLatLng() {
        return mStartLocationLatLng;
    }

    public void setStartLocationLatLng(LatLng startLocationLatLng) {
        mStartLocationLatLng = startLocationLatLng;
    }

    public void setPinDestinationLocation(PinView pinView) {
        mPinDestinationLocation = pinView;
    }

    public LatLng getDestinationLocationLatLng() {
        return mDestinationLocationLatLng;
    }

    public void setDestinationLocationLatLng(LatLng destinationLocationLatLng) {
        mDestinationLocationLatLng = destinationLocationLatLng;
    }

    public boolean isMapScrollGesturesEnabled() {
        if (mMap != null) {
            return mMap.getUiSettings().isScrollGesturesEnabled();
        } else {
            return false;
        }
    }

    public boolean isInteractingWithMap() {
        return mIsInteractingWithMap;
    }

    /**
     * Returns null when no driver marker exists; otherwise it returns the marker's current
     * position, which may be part way through an animation.
     */
    public LatLng getDriverPosition() {
        return mDriverMarker == null ? null: mDriverMarker.getPosition();
    }

    public MapState getMapState() {
        return mMapState;
    }

    public boolean isClientDestinationMarkerExist() {
        return mClientDestinationMarker != null;

    }

    public boolean isDriverMarkerExist() {
        return mDriverMarker != null;
    }


    /**
     * Dereferences the start pin, so setPinStartLocation must have been called.
     */
    public boolean isPinStartLocationIsAnimated() {
        return mPinStartLocation.isIsAnimating();
    }
}
