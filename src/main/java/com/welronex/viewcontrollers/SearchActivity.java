/*
 * Lets the user pick a map location and hands it back to the calling activity as a result. The
 * current position (reverse-geocoded), recent, favorite, home and work addresses are read from
 * Realm into section lists whose first item is a header, and typed text is passed to the places
 * adapter's filter. The order of calls matters: onCreate loads the home and work lists, onResume
 * connects the Google API client, and the first onConnected runs a background task that builds the
 * adapter and loads recent and favorite places. Only after that are the toggle and edit listeners
 * attached. mSearchType decides which list is shown and whether a retrieved place is saved or
 * returned, and mApplyChecking stops a toggle that is checked in code from returning an address.
 */
package com.welronex.viewcontrollers;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.welronex.R;
import com.welronex.serverservices.entities.realm.DatabaseMapAddressRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.adapters.PlacesArrayAdapter;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.PlacesAutocomplete;
import com.welronex.viewcontrollers.entities.SearchType;
import com.welronex.viewcontrollers.entities.listeners.OnDatabaseAddressDeletedListener;
import com.welronex.viewcontrollers.entities.listeners.OnLocationUpdateListener;
import com.welronex.viewcontrollers.entities.listeners.OnPlaceRetreivedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for toggle changes, edit-icon clicks, Google API client
 * callbacks, place retrieval and the delete events of stored addresses, so all of these paths
 * share the same fields.
 */
@SuppressWarnings("deprecation")
public class SearchActivity extends BaseActivity implements OnPlaceRetreivedListener, OnLocationUpdateListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CompoundButton.OnCheckedChangeListener
        , OnDatabaseAddressDeletedListener {
    /**
     * Client id passed to enableAutoManage when the Google API client is built.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    /**
     * Distance in meters for SphericalUtil.computeOffset: 100000 m is 100 km from the current
     * location in each compass direction.
     */
    private static final double RADIUS = 100000;
    private ToggleButton mTBtnHome;
    private ToggleButton mTBtnWork;
    private GoogleApiClient mGoogleApiClient;
    /**
     * onPause disconnects and onResume reconnects, so onConnected fires again after every resume;
     * this flag makes the list load run only once.
     */
    private boolean firstTimeToDisplayList = true;
    /**
     * Read from the launching intent; if it is absent, onConnected never builds the adapter and no
     * list appears.
     */
    private LatLng mCurrentLatLng;
    private ProgressBar mPbLoading;
    private PlacesArrayAdapter mPlacesArrayAdapter;
    private ListView mLvSearchResults;
    private SearchType mSearchType;
    /**
     * In each of these four lists, index 0 is a section header, so a size greater than 1 means at
     * least one stored address exists.
     */
    private ArrayList<PlacesAutocomplete> mRecentPlacesArray;
    private ArrayList<PlacesAutocomplete> mFavoritePlacesArray;
    private ArrayList<PlacesAutocomplete> mHomePlacesArray;
    private ArrayList<PlacesAutocomplete> mWorkPlacesArray;
    /**
     * Cached current-position row; reverse geocoding is retried on each list rebuild until this is
     * set.
     */
    private PlacesAutocomplete mCurrentPlacesAutocomplete;
    /**
     * Set to false just before an edit icon checks a toggle in code, so onCheckedChanged skips
     * returning the stored address; that callback sets it back to true.
     */
    private boolean mApplyChecking = true;
    private RealmWrapper mRealmWrapper;
    private ImageView mIvEditHomeAddress;
    private ImageView mIvEditWorkAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must be assigned before initializeViews, which reads home and work addresses through it.
        mRealmWrapper = RealmWrapper.getInstance(getApplicationContext());
        initializeViews();
    }

    /**
     * Builds the client once and reconnects it on every resume, because onPause disconnects it.
     */
    private void initializeGoogleApiClient() {

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                    .build();

        }

        // Skips connect when a connection is already up or in progress.
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    protected void initializeViews() {

        if (getIntent() != null) {
            if (getIntent().hasExtra("bundle")) {
                // The caller passes its location as the "location" parcelable inside a "bundle"
                // extra.
                mCurrentLatLng = getIntent().getBundleExtra("bundle").getParcelable("location");
            }
        }

        mTBtnHome = (ToggleButton) findViewById(R.id.tbtn_home);
        mTBtnWork = (ToggleButton) findViewById(R.id.tbtn_work);
        mIvEditHomeAddress = (ImageView) findViewById(R.id.iv_edit_home);
        mIvEditWorkAddress = (ImageView) findViewById(R.id.iv_edit_work);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        loadHomeAddresses();
        loadWorkAddresses();
        // A header plus at least one stored home address: the toggle takes the plain label and
        // black text, and the edit icon is shown.
        if (mHomePlacesArray.size() > 1) {
            changeToggleButton(mTBtnHome, getString(R.string.home), android.R.color.black);
            mIvEditHomeAddress.setVisibility(View.VISIBLE);
        }
        if (mWorkPlacesArray.size() > 1) {
            changeToggleButton(mTBtnWork, getString(R.string.work), android.R.color.black);
            mIvEditWorkAddress.setVisibility(View.VISIBLE);
        }
        EditText etSearch = (EditText) findViewById(R.id.et_search);
        mLvSearchResults = (ListView) findViewById(R.id.lv_search_results);

        //region Powered By Google footer
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list with attachToRoot false, so it gets list layout params and is
        // then added as a footer instead of being attached directly.
        View view = inflater.inflate(R.layout.powerd_by_google_layout, mLvSearchResults, false);
        mLvSearchResults.addFooterView(view);
        //endregion
        mSearchType = SearchType.SEARCH_PLACE;

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomLog.d("Text Changed", "Text Changed");
                // The adapter stays null until the background task has run, so text typed before
                // the first connection is ignored.
                if (mPlacesArrayAdapter != null) {
                    String query = s.toString().trim();
                    // An empty or whitespace-only query rebuilds the default rows for the current
                    // mode, e.g. clearing the box in EDIT_HOME shows the current position followed
                    // by the home section.
                    if (query.length() == 0) {
                        mPlacesArrayAdapter.clearItems();
                        if (mSearchType == SearchType.SEARCH_PLACE) {
                            setRecentAndFavoritePlaces();
                        } else if (mSearchType == SearchType.SEARCH_HOME || mSearchType == SearchType.EDIT_HOME) {
                            setHomePlaces();
                        } else if (mSearchType == SearchType.SEARCH_WORK || mSearchType == SearchType.EDIT_WORK) {
                            setWorkPlaces();
                        }
                    } else {
                        // The adapter is told the current mode before filtering so its results
                        // match home, work or plain search.
                        mPlacesArrayAdapter.setSearchType(mSearchType);
                        Filter filter = mPlacesArrayAdapter.getFilter();
                        filter.filter(query);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //Array Adapter
    private void getListAdapter() {
        // Results are biased to the box around mCurrentLatLng, which must be non-null; onConnected
        // only starts the task when it is.
        mPlacesArrayAdapter = new PlacesArrayAdapter(this, mGoogleApiClient,
                getLatLngBounds(mCurrentLatLng), null, this
                , mPbLoading, this, this);
    }

    /**
     * Rebuilds mHomePlacesArray from Realm on every call: header first, then each stored row
     * copied into a DatabaseMapAddress and wrapped in a PlacesAutocomplete.
     */
    private void loadHomeAddresses() {
        List<DatabaseMapAddressRealm> mapAddressList = mRealmWrapper.loadAllMapAddress
                       ("map_address_type_home");
        mHomePlacesArray = new ArrayList<>();
        PlacesAutocomplete placesAutocomplete;
        //first item for first section
        placesAutocomplete = new PlacesAutocomplete(null, getString(R.string.search_result_home));
        mHomePlacesArray.add(placesAutocomplete);
        PlacesAutocomplete placesAutocomplete1;
        for (DatabaseMapAddressRealm item : mapAddressList) {
            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            placesAutocomplete1 = new PlacesAutocomplete();
            // Copies the Realm object into a plain entity that the list holds.
            databaseMapAddress.copyMapAddress(item);
            placesAutocomplete1.setDatabaseMapAddress(databaseMapAddress);
            mHomePlacesArray.add(placesAutocomplete1);
        }
    }

    /**
     * Same as loadHomeAddresses but for work addresses; the old list is replaced, not appended to.
     */
    private void loadWorkAddresses() {
        List<DatabaseMapAddressRealm> mapAddressList = mRealmWrapper.loadAllMapAddress
                ("map_address_type_work");
        mWorkPlacesArray = new ArrayList<>();
        PlacesAutocomplete placesAutocomplete;
        //first item for first section
        placesAutocomplete = new PlacesAutocomplete(null, getString(R.string.search_result_work));
        mWorkPlacesArray.add(placesAutocomplete);
        PlacesAutocomplete placesAutocomplete1;
        for (DatabaseMapAddressRealm item : mapAddressList) {
            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            placesAutocomplete1 = new PlacesAutocomplete();
            databaseMapAddress.copyMapAddress(item);
            placesAutocomplete1.setDatabaseMapAddress(databaseMapAddress);
            mWorkPlacesArray.add(placesAutocomplete1);
        }

    }

    /**
     * Adds the "current" header and row to the adapter, using the cache when it is set. Otherwise
     * it asks Geocoder for one address at mCurrentLatLng and turns it into a
     * "map_address_type_current" entry. If no address is found or an IOException is thrown,
     * nothing is added, and the next rebuild tries again.
     */
    private void setCurrentPosition() {
        PlacesAutocomplete placesAutocomplete;
        /*current position*/
        if (mCurrentPlacesAutocomplete != null) {
            placesAutocomplete = new PlacesAutocomplete(null, getString(R.string.current_section));
            mPlacesArrayAdapter.addItem(placesAutocomplete);
            mPlacesArrayAdapter.addItem(mCurrentPlacesAutocomplete);
        } else {
            try {
                Geocoder geocoder = new Geocoder(this, getResources().getConfiguration().locale);
                List<Address> listAddresses = geocoder.getFromLocation
                        (mCurrentLatLng.latitude, mCurrentLatLng.longitude, 1);
                if (listAddresses != null && listAddresses.size() > 0) {
                    // Only the first geocoder result is used, because the request asked for at
                    // most one.
                    Place targetPlace = getCurrentPlace(listAddresses.get(0));
                    DatabaseMapAddress target = new DatabaseMapAddress();
                    target.setMapAddress(this, targetPlace, "map_address_type_current");
                    placesAutocomplete = new PlacesAutocomplete(null, getString(R.string.current_section));
                    mPlacesArrayAdapter.addItem(placesAutocomplete);
                    mCurrentPlacesAutocomplete = new PlacesAutocomplete();
                    mCurrentPlacesAutocomplete.setDatabaseMapAddress(target);
                    mPlacesArrayAdapter.addItem(mCurrentPlacesAutocomplete);
                    mPlacesArrayAdapter.notifyDataSetChanged();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the recent list the same way: header, then every stored recent address.
     */
    private void loadRecentPlaces() {
        List<DatabaseMapAddressRealm> mapAddressList = mRealmWrapper.loadAllMapAddress("map_address_type_recent");
        mRecentPlacesArray = new ArrayList<>();
        PlacesAutocomplete placesAutocomplete;
        //first item for first section
        placesAutocomplete = new PlacesAutocomplete(null, getString(R.string.recent_section));
        mRecentPlacesArray.add(placesAutocomplete);
        PlacesAutocomplete placesAutocomplete1;
        for (DatabaseMapAddressRealm item : mapAddressList) {
            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            placesAutocomplete1 = new PlacesAutocomplete();
            databaseMapAddress.copyMapAddress(item);
            placesAutocomplete1.setDatabaseMapAddress(databaseMapAddress);
            mRecentPlacesArray.add(placesAutocomplete1);
        }
    }

    /**
     * Used by the delete callbacks to learn whether the last entry of a type was removed.
     */
    private long getCountByMapAddressType(String mapAddressType) {
        return mRealmWrapper.getCountOfMapAddress(mapAddressType);
    }

    /**
     * Rebuilds the favorite list: header, then every stored favorite address.
     */
    private void loadFavoritePlaces() {
        List<DatabaseMapAddressRealm> mapAddressList = mRealmWrapper.loadAllMapAddress("map_address_type_favorite");
        mFavoritePlacesArray = new ArrayList<>();
        //first item for first section
        PlacesAutocomplete placesAutocomplete = new PlacesAutocomplete(null, getString(R.string.favorite_section));
        mFavoritePlacesArray.add(placesAutocomplete);
        PlacesAutocomplete placesAutocomplete1;
        for (DatabaseMapAddressRealm item : mapAddressList) {
            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            placesAutocomplete1 = new PlacesAutocomplete();
            databaseMapAddress.copyMapAddress(item);
            placesAutocomplete1.setDatabaseMapAddress(databaseMapAddress);
            mFavoritePlacesArray.add(placesAutocomplete1);
        }
    }

    private void loadRecentAndFavoritePlaces() {
        loadRecentPlaces();
        loadFavoritePlaces();
    }

    /**
     * Default list order is current position, recent, favorites. A section with only its header is
     * skipped, so empty sections show no title.
     */
    private void setRecentAndFavoritePlaces() {
        setCurrentPosition();

        if (mRecentPlacesArray.size() > 1) {
            mPlacesArrayAdapter.addItems(mRecentPlacesArray);
        }

        if (mFavoritePlacesArray.size() > 1) {
            mPlacesArrayAdapter.addItems(mFavoritePlacesArray);
        }
    }

    /**
     * Unlike the default list, the home section is added even with no stored addresses, so the
     * header is shown as a place to start picking one.
     */
    private void setHomePlaces() {
        setCurrentPosition();
        mPlacesArrayAdapter.addItems(mHomePlacesArray);
    }

    private void setWorkPlaces() {
        setCurrentPosition();
        mPlacesArrayAdapter.addItems(mWorkPlacesArray);
    }

    //region Overridden Methods
    @Override
    public void onClick(View v) {
        // Order matters here: the mode and mApplyChecking are set before setChecked(true). The
        // checked-change callback then clears the list and unchecks the other toggle without
        // returning an address, and the list is reloaded and shown for editing.
        if (v == mIvEditHomeAddress) {
            mSearchType = SearchType.EDIT_HOME;
            mApplyChecking = false;
            mTBtnHome.setChecked(true);
            mPlacesArrayAdapter.clearItems();
            loadHomeAddresses();
            setHomePlaces();
        } else if (v == mIvEditWorkAddress) {
            mSearchType = SearchType.EDIT_WORK;
            mApplyChecking = false;
            mTBtnWork.setChecked(true);
            mPlacesArrayAdapter.clearItems();
            loadWorkAddresses();
            setWorkPlaces();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch first clears the list. Checking Home with a stored address sets SEARCH_HOME
        // and returns the first stored entry (index 1, after the header), which ends the activity.
        // With none stored it switches to EDIT_HOME and shows the home section to pick from.
        if (buttonView.getId() == mTBtnHome.getId()) {
            mPlacesArrayAdapter.clearItems();
            if (isChecked) {
                // Unchecking Work here fires this callback again for Work; since Home is now
                // checked, that nested call only clears items and does not reset.
                mTBtnWork.setChecked(false);
                if (mApplyChecking) {
                    mSearchType = SearchType.SEARCH_HOME;
                    if (mHomePlacesArray.size() > 1) {
                        DatabaseMapAddress databaseMapAddress = mHomePlacesArray.get(1).getDatabaseMapAddress();
                        returnToAddress(databaseMapAddress);
                    } else {
                        mSearchType = SearchType.EDIT_HOME;
                        setHomePlaces();
                    }
                } else {
                    mApplyChecking = true;
                }
            } else if (!mTBtnWork.isChecked()) {
                resetToDefaultData();
            }
        } else if (buttonView.getId() == mTBtnWork.getId()) {
            mPlacesArrayAdapter.clearItems();
            if (isChecked) {
                mTBtnHome.setChecked(false);
                if (mApplyChecking) {
                    mSearchType = SearchType.SEARCH_WORK;
                    if (mWorkPlacesArray.size() > 1) {
                        DatabaseMapAddress databaseMapAddress = mWorkPlacesArray.get(1).getDatabaseMapAddress();
                        returnToAddress(databaseMapAddress);
                    } else {
                        mSearchType = SearchType.EDIT_WORK;
                        setWorkPlaces();
                    }
                } else {
                    mApplyChecking = true;
                }
            } else if (!mTBtnHome.isChecked()) {
                resetToDefaultData();
            }
        }
    }

    /**
     * Returns to plain place search: hides the spinner, sets SEARCH_PLACE and repopulates current,
     * recent and favorite rows.
     */
    private void resetToDefaultData() {
        mPbLoading.setVisibility(View.INVISIBLE);
        mSearchType = SearchType.SEARCH_PLACE;
        mPlacesArrayAdapter.clearItems();
        setRecentAndFavoritePlaces();
    }

    @Override
    public void onSuccess(String operationTag, Object... data) {
        // Clears the not-touchable window flag so the screen accepts input again once the
        // operation ends.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mPbLoading.setVisibility(View.INVISIBLE);

        if (operationTag.equals("favorite_address_delete")) {
            toastStringForLong("Favorite Deleted");
            // For a favorite delete, the first data value is the adapter position of the removed
            // row.
            int listIndex = (int) data[0];
            mPlacesArrayAdapter.deleteItem(listIndex);
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... data) {
        // Same window and spinner reset as onSuccess, then the error message is shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mPbLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());

    }

    @Override
    public void onPlaceRetrieved(Place place) {
        // Ignored when the activity is no longer active, so nothing is saved or returned after it
        // has gone away.
        if (this.isActivityActive) {
            DatabaseMapAddress address = new DatabaseMapAddress();
            // Tagged as recent by default. In home or work modes the type is replaced and the
            // address is saved to Realm. In SEARCH_PLACE it is only returned, not saved here.
            address.setMapAddress(this, place, "map_address_type_recent");

            if (mSearchType == SearchType.SEARCH_HOME || mSearchType == SearchType.EDIT_HOME) {
                address.setMapAddressType("map_address_type_home");
                mRealmWrapper.addDatabaseMapAddressToRealm(address);
            } else if (mSearchType == SearchType.SEARCH_WORK || mSearchType == SearchType.EDIT_WORK) {
                address.setMapAddressType("map_address_type_work");
                mRealmWrapper.addDatabaseMapAddressToRealm(address);
            }

            if (mSearchType == SearchType.EDIT_HOME) {
                // Unchecking the toggle first fires onCheckedChanged. With the other toggle off,
                // that resets the mode to SEARCH_PLACE and shows the default list before the label
                // and icon are updated.
                mTBtnHome.setChecked(false);
                changeToggleButton(mTBtnHome, getString(R.string.home), android.R.color.black);
                toastStringForLong(R.string.home_edited);
                mIvEditHomeAddress.setVisibility(View.VISIBLE);
                loadHomeAddresses();
            } else if (mSearchType == SearchType.EDIT_WORK) {
                mTBtnWork.setChecked(false);
                changeToggleButton(mTBtnWork, getString(R.string.work), android.R.color.black);
                toastStringForLong(R.string.work_edited);
                mIvEditWorkAddress.setVisibility(View.VISIBLE);
                loadWorkAddresses();
            } else {
                // SEARCH_PLACE, SEARCH_HOME and SEARCH_WORK all finish here with the chosen
                // address; in the home and work search modes it has just been saved as well.
                returnToAddress(address);
            }
        }
    }

    /**
     * Reloads from Realm after a home address is deleted, so the rebuilt section reflects the
     * stored state.
     */
    @Override
    public void onHomeAddressDeleted() {
        mPlacesArrayAdapter.clearItems();
        loadHomeAddresses();
        setHomePlaces();
    }

    @Override
    public void onWorkAddressDeleted() {
        mPlacesArrayAdapter.clearItems();
        loadWorkAddresses();
        setWorkPlaces();
    }

    @Override
    public void onRecentAddressDeleted() {
        // The list is rebuilt only when no recent entries remain, so the empty recent section and
        // its header drop out; otherwise it is left as is.
        long count = getCountByMapAddressType("map_address_type_recent");
        if (count == 0) {
            mPlacesArrayAdapter.clearItems();
            loadRecentPlaces();
            setRecentAndFavoritePlaces();
        }
    }

    @Override
    public void onFavoriteAddressDeleted() {
        // Same rule as recent deletion: the rebuild happens only when the last favorite is gone.
        long count = getCountByMapAddressType("map_address_type_favorite");
        if (count == 0) {
            mPlacesArrayAdapter.clearItems();
            loadFavoritePlaces();
            setRecentAndFavoritePlaces();
        }
    }


    //endregion

    private void returnToAddress(DatabaseMapAddress address) {
        // The address travels back under "location", so DatabaseMapAddress has to be a type that
        // Intent extras accept.
        Intent i = new Intent();
        i.putExtra("location", address);
        setResult(RESULT_OK, i);
        finish();

    }

    private void restoreDefaultConfiguration() {
        mPbLoading.setVisibility(View.INVISIBLE);
        mSearchType = SearchType.SEARCH_PLACE;
        mApplyChecking = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connection is started here, not in onCreate, so it pairs with the disconnect in onPause.
        initializeGoogleApiClient();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onUpdate(Location location) {

    }

    //region Implementation of GooglePlayServices Callbacks
    @Override
    public void onConnected(Bundle bundle) {
        // Starts the list load only with a known location and only on the first connection after
        // creation.
        if (mCurrentLatLng != null && firstTimeToDisplayList) {
            firstTimeToDisplayList = false;
            new LoadFromDatabaseAsyncTask().execute();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    //endregion

    //region Helper Methods
    private LatLngBounds getLatLngBounds(LatLng mCurrentLatLng) {

        // Offsets at 0, 90, 180 and 270 degrees give points 100 km north, east, south and west;
        // the bounds including all four form a box about 200 km on each side around the location.
        LatLng p1 = SphericalUtil.computeOffset(mCurrentLatLng, RADIUS, 0);
        LatLng p2 = SphericalUtil.computeOffset(mCurrentLatLng, RADIUS, 90);
        LatLng p3 = SphericalUtil.computeOffset(mCurrentLatLng, RADIUS, 180);
        LatLng p4 = SphericalUtil.computeOffset(mCurrentLatLng, RADIUS, 270);

        return new LatLngBounds.Builder()
                .include(p1)
                .include(p2)
                .include(p3)
                .include(p4)
                .build();
    }


    /**
     * On and off texts are set to the same string, so the label stays fixed whatever the checked
     * state; color is a resource id resolved through ContextCompat.
     */
    private void changeToggleButton(ToggleButton button, String text, int color) {
        button.setTextOn(text);
        button.setTextOff(text);
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(this, color));
    }

    private Place getCurrentPlace(final Address address) {
        final StringBuilder addressFragments = new StringBuilder("");
        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
            addressFragments.append(address.getAddressLine(i) + ", ");
        }
        if (address.getMaxAddressLineIndex() - 1 < 0) {
            addressFragments.append(address.getAddressLine(0));
        } else {
            addressFragments.append(address.getAddressLine(address.getMaxAddressLineIndex()));

        }

        // A minimal Place holding only the joined address text and mCurrentLatLng; the other
        // getters return null or 0, and isDataValid is false.
        return new Place() {
            @Override
            public String getId() {
                return null;
            }

            @Override
            public List<Integer> getPlaceTypes() {
                return null;
            }

            @Override
            public CharSequence getAddress() {
                return addressFragments.toString();
            }

            @Override
            public Locale getLocale() {
                return null;
            }

            @Override
            public CharSequence getName() {
                return null;
            }

            @Override
            public LatLng getLatLng() {
                return mCurrentLatLng;
            }

            @Override
            public LatLngBounds getViewport() {
                return null;
            }

            @Override
            public Uri getWebsiteUri() {
                return null;
            }

            @Override
            public CharSequence getPhoneNumber() {
                return null;
            }

            @Override
            public float getRating() {
                return 0;
            }

            @Override
            public int getPriceLevel() {
                return 0;
            }

            @Override
            public Place freeze() {
                return null;
            }

            @Override
            public boolean isDataValid() {
                return false;
            }

            @Override
            public CharSequence getAttributions() {
                return null;
            }
        };
    }
    //endregion

    //region Inner Classes

    private class LoadFromDatabaseAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shows the spinner on the main thread before the background work begins.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds the adapter and reads recent and favorite rows off the main thread; nothing
            // is added to the adapter here.
            getListAdapter();
            loadRecentAndFavoritePlaces();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mPbLoading.setVisibility(View.INVISIBLE);
            // The adapter is attached and filled on the main thread, and only then are toggle and
            // edit listeners registered. This way no toggle or edit click can reach the adapter
            // while it is still null.
            mLvSearchResults.setAdapter(mPlacesArrayAdapter);

            setRecentAndFavoritePlaces();

            mTBtnHome.setOnCheckedChangeListener(SearchActivity.this);
            mTBtnWork.setOnCheckedChangeListener(SearchActivity.this);
            mIvEditHomeAddress.setOnClickListener(SearchActivity.this);
            mIvEditWorkAddress.setOnClickListener(SearchActivity.this);
        }
    }

    //endregion
}
