/*
 * Lets the user pick a location and sends it back to the calling screen, or saves it as a home or
 * work address. The screen lists the current position, recent addresses and favorite addresses,
 * and typing text runs the adapter's filter instead. initializeViews loads home and work addresses
 * from Realm and hooks up the search field. onResume connects the Google API client, and the first
 * onConnected runs a background task that loads recent and favorite addresses and builds the
 * adapter. Only after that task finishes are the toggle and edit listeners attached. mSearchType
 * decides which list an empty query shows and where a retrieved place is saved, and mApplyChecking
 * lets an edit click check a toggle without sending that toggle's saved address straight back.
 */
package com.welronex.viewcontrollers.search;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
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
import com.welronex.modellayer.apis.DeleteFavoriteAddressApiModel;
import com.welronex.serverservices.entities.realm.DatabaseMapAddressRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.PlacesAutocomplete;
import com.welronex.viewcontrollers.entities.SearchType;
import com.welronex.viewcontrollers.entities.listeners.OnDatabaseAddressDeletedListener;
import com.welronex.viewcontrollers.entities.listeners.OnLocationUpdateListener;
import com.welronex.viewcontrollers.entities.listeners.OnPlaceRetrievedListener;
import com.welronex.viewcontrollers.entities.requests.apis.DeleteFavoriteAddressRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives callbacks from the places adapter (place retrieved, address deleted, search pressed,
 * favorite deleted), from the delete API model (onSuccess and onError) and from the Google API
 * client.
 */
public class SearchActivity extends BaseActivity implements OnPlaceRetrievedListener, OnLocationUpdateListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CompoundButton
        .OnCheckedChangeListener, OnDatabaseAddressDeletedListener, PlacesArrayRecyclerAdapter
        .OnPlacesArrayListener {

    /**
     * Passed to enableAutoManage as the client id of this activity's auto-managed Google API
     * client.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    /**
     * Distance in meters, because SphericalUtil.computeOffset takes meters, so 100000.0 is 100 km
     * from the current position to each edge of the bounds given to the adapter.
     */
    private static final double RADIUS = 100000.0;

    private RecyclerView mRvSearchResults;
    private PlacesArrayRecyclerAdapter mAdapter;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Read from the launching intent and stays null when no bundle was passed. In that case
     * onConnected never builds the adapter, so typing does nothing.
     */
    private LatLng mCurrentLatLng;
    private ToggleButton mTBtnHome, mTBtnWork;
    private ImageView mIvEditHomeAddress, mIvEditWorkAddress;

    private ProgressBar mPbLoading;

    private SearchType mSearchType;
    /**
     * Cached entry for the current position: geocoded once and then reused by every later list
     * rebuild.
     */
    private PlacesAutocomplete mCurrentPlacesAutocomplete;
    private ArrayList<PlacesAutocomplete> mHomePlacesArray;
    private ArrayList<PlacesAutocomplete> mWorkPlacesArray;
    private ArrayList<PlacesAutocomplete> mRecentPlacesArray;
    private ArrayList<PlacesAutocomplete> mFavoritePlacesArray;


    /**
     * Keeps the load task to a single run, even though the client disconnects in onPause and
     * reconnects, firing onConnected again, on every onResume.
     */
    private boolean firstTimeToDisplayList = true;

    /**
     * When false, the next checked toggle consumes the flag, setting it back to true, instead of
     * returning the first saved address.
     */
    private boolean mApplyChecking = true;

    private RealmWrapper mRealmWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout
        setContentView(R.layout.activity_search);

        // Must be assigned before initializeViews, because that method reads home and work
        // addresses through this wrapper.
        mRealmWrapper = RealmWrapper.getInstance(getApplicationContext());
        initializeViews();
    }

    /**
     * Builds the client only once and then connects only if it is neither connected nor in the
     * middle of connecting. Called from onResume, paired with the disconnect in onPause.
     */
    private void initializeGoogleApiClient() {
        if (mGoogleApiClient == null) {
            // if it is null recreate it
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                    .build();
        }

        // if it is NOT CONNECTED and NOT CONNECTING
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
            mGoogleApiClient.connect();
    }

    @Override
    protected void initializeViews() {

        // Takes the "location" parcelable from the "bundle" extra. With no such extra,
        // mCurrentLatLng stays null.
        if (getIntent() != null) {
            // check whether intent has a bundle
            if (getIntent().hasExtra("bundle")) {
                // get bundle
                Bundle tmpBundle = getIntent().getBundleExtra("bundle");

                // get the current location from the bundle
                mCurrentLatLng = tmpBundle.getParcelable("location");
            }
        }

        mTBtnHome = (ToggleButton) findViewById(R.id.tbtn_home);
        mTBtnWork = (ToggleButton) findViewById(R.id.tbtn_work);

        mIvEditHomeAddress = (ImageView) findViewById(R.id.iv_edit_home);
        mIvEditWorkAddress = (ImageView) findViewById(R.id.iv_edit_work);

        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        // get data from db
        loadHomeAddresses();
        // Both lists must be loaded before the size checks below read them.
        loadWorkAddresses();

        // A saved home address relabels the toggle in black and shows the edit icon. Otherwise the
        // layout's defaults stay.
        if (mHomePlacesArray.size() > 0) {
            changeToggleButton(mTBtnHome, getString(R.string.home), android.R.color.black);
            mIvEditHomeAddress.setVisibility(View.VISIBLE);
        }

        if (mWorkPlacesArray.size() > 0) {
            changeToggleButton(mTBtnWork, getString(R.string.work), android.R.color.black);
            mIvEditWorkAddress.setVisibility(View.VISIBLE);
        }

        EditText etSearch = (EditText) findViewById(R.id.et_search);

        mRvSearchResults = (RecyclerView) findViewById(R.id.rv_search_results);

        // Set up the RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvSearchResults.setLayoutManager(linearLayoutManager);

        // initial search type is to search for place
        mSearchType = SearchType.SEARCH_PLACE;

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                CustomLog.d("Text Changed", "Text Changed");
                // Runs on every change to the text, including deletions back to an empty field.
                applyFilter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * A query that is empty after trimming rebuilds the default list for the current mode; any
     * other query goes to the adapter's filter. For example, "  " trims to "" and redraws the
     * recent and favorite sections in SEARCH_PLACE mode. Nothing happens while mAdapter is still
     * null, before the load task has finished.
     */
    private void applyFilter(CharSequence charSequence) {

        // if adapter is not Null
        if (mAdapter != null) {
            String s = charSequence.toString().trim();

            // New list
            if (TextUtils.isEmpty(s)) {

                // clear adapter
                clearAdapter();

                if (mSearchType == SearchType.SEARCH_PLACE) {

                    setRecentAndFavoritePlaces();
                } else if (mSearchType == SearchType.SEARCH_HOME || mSearchType == SearchType.EDIT_HOME) {

                    setHomePlaces();
                } else if (mSearchType == SearchType.SEARCH_WORK || mSearchType == SearchType.EDIT_WORK) {

                    setWorkPlaces();
                }
            } else {
                // The adapter is told the current mode before each filter run, so results are
                // handled for home, work or plain search.
                mAdapter.setSearchType(mSearchType);

                Filter filter = mAdapter.getFilter();
                filter.filter(s);
            }
        }
    }

    /**
     * Needs a non-null mCurrentLatLng, because the bounds are computed around it. Runs inside the
     * background task, with this activity passed as its listener.
     */
    private void getListAdapter() {
        // Set up the adapter
        mAdapter = new PlacesArrayRecyclerAdapter(this, mGoogleApiClient, getLatLngBounds(mCurrentLatLng), null, this,
                this, this);

    }

    /**
     * Replaces mHomePlacesArray with a new list rather than adding to it. Each Realm record is
     * copied into a DatabaseMapAddress and wrapped in a PlacesAutocomplete. The work, recent and
     * favorite loaders follow the same pattern with their own type key.
     */
    private void loadHomeAddresses() {

        // Get data from database
        ArrayList<DatabaseMapAddressRealm> array = mRealmWrapper.loadAllMapAddress("map_address_type_home");

        mHomePlacesArray = new ArrayList<>();

        for (DatabaseMapAddressRealm item : array) {

            PlacesAutocomplete placesAutocomplete = new PlacesAutocomplete();

            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            databaseMapAddress.copyMapAddress(item);
            placesAutocomplete.setDatabaseMapAddress(databaseMapAddress);

            mHomePlacesArray.add(placesAutocomplete);
        }
    }

    private void loadWorkAddresses() {

        // Get data from database
        ArrayList<DatabaseMapAddressRealm> array = mRealmWrapper.loadAllMapAddress("map_address_type_work");

        mWorkPlacesArray = new ArrayList<>();

        for (DatabaseMapAddressRealm item : array) {

            PlacesAutocomplete placesAutocomplete = new PlacesAutocomplete();

            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            databaseMapAddress.copyMapAddress(item);
            placesAutocomplete.setDatabaseMapAddress(databaseMapAddress);

            mWorkPlacesArray.add(placesAutocomplete);
        }
    }

    /**
     * On the first call, reverse-geocodes mCurrentLatLng to at most one address, builds a Place
     * from it and caches the entry. Later calls only re-add the cached entry. If the geocoder
     * returns nothing or throws IOException, no current section is added, the cache stays null,
     * and the next rebuild tries again.
     */
    private void setCurrentPosition() {

        if (mCurrentPlacesAutocomplete != null) {
            mAdapter.addSearchHeaderSection(getString(R.string.current_section));
            mAdapter.addItem(mCurrentPlacesAutocomplete);
            mAdapter.notifyDataSetChanged();
        } else {
            try {
                // Uses the locale of the current configuration, so the address lines come back in
                // the device language.
                Geocoder gcd = new Geocoder(this, getResources().getConfiguration().locale);

                List<Address> addresses = gcd.getFromLocation(mCurrentLatLng.latitude, mCurrentLatLng.longitude, 1);

                if (addresses != null && addresses.size() > 0) {

                    // create manual created place object according to its address
                    Place p = getCurrentPlace(addresses.get(0));

                    // wrap it as the current address
                    DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
                    // Tagged with the current-position type, unlike the recent, favorite, home and
                    // work records loaded from Realm.
                    databaseMapAddress.setMapAddress(this, p, "map_address_type_current");

                    mAdapter.addSearchHeaderSection(getString(R.string.current_section));

                    mCurrentPlacesAutocomplete = new PlacesAutocomplete();
                    mCurrentPlacesAutocomplete.setDatabaseMapAddress(databaseMapAddress);

                    mAdapter.addItem(mCurrentPlacesAutocomplete);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void loadRecentPlaces() {

        // Get data from database
        ArrayList<DatabaseMapAddressRealm> array = mRealmWrapper.loadAllMapAddress("map_address_type_recent");
        mRecentPlacesArray = new ArrayList<>();

        for (DatabaseMapAddressRealm item : array) {
            PlacesAutocomplete placesAutocomplete = new PlacesAutocomplete();

            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            databaseMapAddress.copyMapAddress(item);
            placesAutocomplete.setDatabaseMapAddress(databaseMapAddress);

            mRecentPlacesArray.add(placesAutocomplete);
        }
    }

    /**
     * Reads the count straight from Realm, so it reflects a deletion that has just happened.
     */
    private long getCountByMapAddressType(String type) {
        return mRealmWrapper.getCountOfMapAddress(type);
    }


    private void loadFavoritePlaces() {

        // Get data from database
        ArrayList<DatabaseMapAddressRealm> array = mRealmWrapper.loadAllMapAddress("map_address_type_favorite");
        mFavoritePlacesArray = new ArrayList<>();

        for (DatabaseMapAddressRealm item : array) {
            PlacesAutocomplete placesAutocomplete = new PlacesAutocomplete();

            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            databaseMapAddress.copyMapAddress(item);
            placesAutocomplete.setDatabaseMapAddress(databaseMapAddress);

            mFavoritePlacesArray.add(placesAutocomplete);
        }
    }

    private void loadRecentAndFavoritePlaces() {
        loadRecentPlaces();
        loadFavoritePlaces();
    }

    /**
     * Appends sections in a fixed order: current position, then recent, then favorites. Recent and
     * favorite headers appear only when their list is non-empty. Items are appended to whatever
     * the adapter already holds, so callers clear it first; the first fill needs no clear because
     * the adapter is new.
     */
    private void setRecentAndFavoritePlaces() {

        // set current position
        setCurrentPosition();

        // set recent places
        if (mRecentPlacesArray.size() > 0) {
            mAdapter.addSearchHeaderSection(getString(R.string.recent_section));
            mAdapter.addItems(mRecentPlacesArray);
        }

        // set favorite places
        if (mFavoritePlacesArray.size() > 0) {
            mAdapter.addSearchHeaderSection(getString(R.string.favorite_section));
            mAdapter.addItems(mFavoritePlacesArray);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void setHomePlaces() {
        // Unlike the recent and favorite sections, the home header is added even when no home
        // address is saved.
        setCurrentPosition();

        // set home places
        mAdapter.addSearchHeaderSection(getString(R.string.search_result_home));
        mAdapter.addItems(mHomePlacesArray);
        mAdapter.notifyDataSetChanged();
    }

    private void setWorkPlaces() {
        setCurrentPosition();

        // set work places
        mAdapter.addSearchHeaderSection(getString(R.string.search_result_work));
        mAdapter.addItems(mWorkPlacesArray);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * mApplyChecking is set to false before setChecked(true), so the resulting onCheckedChanged
     * only resets the flag and does not return the first saved address. The list is then reloaded
     * from Realm and shown for editing. Checking one toggle also unchecks the other through
     * onCheckedChanged.
     */
    @Override
    public void onClick(View view) {

        if (view == mIvEditHomeAddress) {

            // set search type
            mSearchType = SearchType.EDIT_HOME;

            // disable checking of toggle button
            mApplyChecking = false;

            // set checked to home
            mTBtnHome.setChecked(true);

            // clear adapter
            clearAdapter();

            // get data from DB
            loadHomeAddresses();

            // load all home addresses
            setHomePlaces();
        } else if (view == mIvEditWorkAddress) {

            // set search type
            mSearchType = SearchType.EDIT_WORK;

            // disable checking of toggle button
            mApplyChecking = false;

            // set checked to work
            mTBtnWork.setChecked(true);

            // clear adapter
            clearAdapter();

            // get data from db
            loadWorkAddresses();

            // load all work addresses
            setWorkPlaces();
        }
    }

    /**
     * Checking one toggle unchecks the other. When mApplyChecking is true, a saved address is
     * returned at once and the activity finishes. With no saved address, the mode switches to
     * editing and the list is shown so one can be picked. Unchecking a toggle while the other is
     * also unchecked restores the default list.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (compoundButton.getId() == mTBtnHome.getId()) {

            // clear adapter
            clearAdapter();

            if (isChecked) {

                // This fires a nested onCheckedChanged for work with isChecked false. There, home
                // is still checked, so no reset happens. For example, checking home clears the
                // list, work is unchecked without a reset, and then the home logic continues.
                mTBtnWork.setChecked(false);

                if (mApplyChecking) {

                    //set search type
                    mSearchType = SearchType.SEARCH_HOME;

                    if (mHomePlacesArray.size() > 0) {
                        // The header is added just before returnToAddress finishes the activity.
                        mAdapter.addSearchHeaderSection(getString(R.string.search_result_home));

                        DatabaseMapAddress databaseMapAddress = mHomePlacesArray.get(0).getDatabaseMapAddress();
                        returnToAddress(databaseMapAddress);
                    } else {
                        // set search type
                        mSearchType = SearchType.EDIT_HOME;

                        // load all home addresses
                        setHomePlaces();
                    }
                } else {
                    // enable checking
                    mApplyChecking = true;
                }
            } else {

                // Resets only when neither toggle is checked, so unchecking one toggle in order to
                // check the other keeps the new mode.
                if (!mTBtnWork.isChecked()) {
                    resetToDefaultData();
                }
            }
        } else if (compoundButton.getId() == mTBtnWork.getId()) {

            // clear adapter
            clearAdapter();

            if (isChecked) {

                mTBtnHome.setChecked(false);

                if (mApplyChecking) {

                    // set search type
                    mSearchType = SearchType.SEARCH_WORK;

                    if (mWorkPlacesArray.size() > 0) {
                        mAdapter.addSearchHeaderSection(getString(R.string.search_result_work));

                        DatabaseMapAddress databaseMapAddress = mWorkPlacesArray.get(0).getDatabaseMapAddress();
                        returnToAddress(databaseMapAddress);
                    } else {
                        // set search type
                        mSearchType = SearchType.EDIT_WORK;

                        // load all work addresses
                        setWorkPlaces();
                    }
                } else {
                    // enable checking
                    mApplyChecking = true;
                }
            } else {

                if (!mTBtnHome.isChecked()) {
                    resetToDefaultData();
                }
            }
        }
    }

    /**
     * Returns to plain place search and redraws current, recent and favorite sections from the
     * lists already in memory.
     */
    private void resetToDefaultData() {

        // close progress bar
        mPbLoading.setVisibility(View.INVISIBLE);

        // set default searching
        mSearchType = SearchType.SEARCH_PLACE;

        // clear adapter
        clearAdapter();

        // set the default data
        setRecentAndFavoritePlaces();
    }

    /**
     * Touch input was blocked in onFavoriteDeleted and is restored here. params[0] is the adapter
     * position handed to the API model there.
     */
    @Override
    public void onSuccess(String operationTag, Object... params) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mPbLoading.setVisibility(View.INVISIBLE);

        if (operationTag.equals("favorite_address_delete")) {

            toastStringForLong(getString(R.string.favorite_deleted));

            int position = (int) params[0];

            mAdapter.deleteItem(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String operationTag, BaseError e, Object... params) {
        // Clears the same touch block and spinner as onSuccess before showing the error message.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mPbLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(e.getMessage());
    }

    /**
     * Ignored when the activity is not active. The place is first wrapped as a recent address. In
     * home or work modes it is retyped and saved to Realm; in SEARCH_PLACE mode nothing is saved
     * here. For example, in SEARCH_HOME mode the place is saved as home and then returned to the
     * caller, while in EDIT_HOME mode it is saved and the screen stays open.
     */
    @Override
    public void onPlaceRetrieved(Place place) {

        if (isActivityActive) {

            // wrap the place as a recent address
            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
            databaseMapAddress.setMapAddress(this, place, "map_address_type_recent");

            // set its type according to the passed type home or work and save it in the database
            if (mSearchType == SearchType.SEARCH_HOME || mSearchType == SearchType.EDIT_HOME) {

                // Home Address
                databaseMapAddress.setMapAddressType("map_address_type_home");
                mRealmWrapper.addDatabaseMapAddressToRealm(databaseMapAddress);
            } else if (mSearchType == SearchType.SEARCH_WORK || mSearchType == SearchType.EDIT_WORK) {

                // Work Address
                databaseMapAddress.setMapAddressType("map_address_type_work");
                mRealmWrapper.addDatabaseMapAddressToRealm(databaseMapAddress);
            }

            if (mSearchType == SearchType.EDIT_HOME) {

                // toggle home button
                mTBtnHome.setChecked(false);

                // change home toggle button
                changeToggleButton(mTBtnHome, getString(R.string.home), android.R.color.black);

                // show toast
                toastStringForLong(R.string.home_edited);

                // show edit icon
                mIvEditHomeAddress.setVisibility(View.VISIBLE);

                // reload list
                loadHomeAddresses();

            } else if (mSearchType == SearchType.EDIT_WORK) {

                // toggle work button
                mTBtnWork.setChecked(false);

                // change toogle button
                changeToggleButton(mTBtnWork, getString(R.string.work), android.R.color.black);

                // show toast
                toastStringForLong(R.string.work_edited);

                // show edit icon
                mIvEditWorkAddress.setVisibility(View.VISIBLE);

                // reload list
                loadWorkAddresses();

            } else {

                // return the chosen location to the caller
                returnToAddress(databaseMapAddress);
            }
        }
    }

    /**
     * Rebuilds the home list from Realm after a delete, current position first.
     */
    @Override
    public void onHomeAddressDeleted() {

        clearAdapter();
        loadHomeAddresses();
        setHomePlaces();
    }

    @Override
    public void onWorkAddressDeleted() {

        clearAdapter();
        loadWorkAddresses();
        setWorkPlaces();
    }

    /**
     * Rebuilds only when the last recent address is gone, so the empty recent header disappears.
     * Otherwise the list is left as the adapter has it.
     */
    @Override
    public void onRecentAddressDeleted() {

        // check all recent are deleted
        if (getCountByMapAddressType("map_address_type_recent") == 0) {

            // clear adapter
            clearAdapter();

            // load all recent addresses
            loadRecentPlaces();

            // set recent and favorite places
            setRecentAndFavoritePlaces();
        }
    }

    /**
     * Same rule as for recent addresses: a full rebuild only when the favorite count reaches zero.
     */
    @Override
    public void onFavoriteAddressDeleted() {

        // check all favorites are deleted
        if (getCountByMapAddressType("map_address_type_favorite") == 0) {

            // clear adapter
            clearAdapter();

            // load all favorite addresses
            loadFavoritePlaces();

            // set recent and favorite places
            setRecentAndFavoritePlaces();
        }
    }

    @Override
    public void onSearchPressed() {
        // The spinner shown here is hidden by resetToDefaultData, onSuccess or onError.
        mPbLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Blocks touch and shows the spinner until onSuccess or onError clears both. The request
     * carries the address id. The position travels with the API model so onSuccess can remove that
     * row. The model object is created with this activity as its listener and is not kept in a
     * field.
     */
    @Override
    public void onFavoriteDeleted(DatabaseMapAddress databaseMapAddress, int position) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager
                .LayoutParams.FLAG_NOT_TOUCHABLE);
        mPbLoading.setVisibility(View.VISIBLE);

        DeleteFavoriteAddressRequest deleteFavoriteAddressRequest = new DeleteFavoriteAddressRequest();
        deleteFavoriteAddressRequest.setAddressId(databaseMapAddress.get_id());

        new DeleteFavoriteAddressApiModel(this, deleteFavoriteAddressRequest, this, position);
    }

    /**
     * Loads recent and favorite addresses and builds the adapter in doInBackground. onPostExecute
     * then attaches the adapter, fills the default list and attaches the toggle and edit
     * listeners. Until then the toggles and icons do not respond, because their handlers call
     * clearAdapter on mAdapter.
     */
    private class LoadFromDatabaseAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            loadRecentAndFavoritePlaces();
            getListAdapter();

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            mPbLoading.setVisibility(View.INVISIBLE);

            // attach the adapter to the recycler view
            mRvSearchResults.setAdapter(mAdapter);

            // set recent and favorite places
            setRecentAndFavoritePlaces();

            // toggle buttons
            mTBtnHome.setOnCheckedChangeListener(SearchActivity.this);
            mTBtnWork.setOnCheckedChangeListener(SearchActivity.this);

            mIvEditHomeAddress.setOnClickListener(SearchActivity.this);
            mIvEditWorkAddress.setOnClickListener(SearchActivity.this);
        }
    }

    /**
     * Sends the address back under the "location" extra with RESULT_OK and closes the screen.
     */
    private void returnToAddress(DatabaseMapAddress databaseMapAddress) {

        Intent intent = new Intent();
        intent.putExtra("location", databaseMapAddress);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void restoreDefaultConfiguration() {
        // close progress bar
        mPbLoading.setVisibility(View.INVISIBLE);

        // set default parameters
        mSearchType = SearchType.SEARCH_PLACE;
        mApplyChecking = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initializeGoogleApiClient();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The next onResume reconnects through initializeGoogleApiClient.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();

    }

    @Override
    public void onUpdate(Location location) {
        // There is no need to it
    }


    @Override
    public void onConnected(Bundle bundle) {

        // Both conditions must hold. A missing location or an earlier run skips the load, and the
        // list is not shown a second time on later reconnects.
        if (mCurrentLatLng != null && firstTimeToDisplayList) {

            firstTimeToDisplayList = false;

            // load async task
            new LoadFromDatabaseAsyncTask().execute();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Builds the smallest box holding four points 100 km north, east, south and west of the
     * center. At (0, 0) each offset is about 0.899 degrees, because 100 km divided by about 111.2
     * km per degree gives roughly ±0.899 in both latitude and longitude.
     */
    private LatLngBounds getLatLngBounds(LatLng center) {

        LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(SphericalUtil.computeOffset(center, RADIUS, 0))
                .include(SphericalUtil.computeOffset(center, RADIUS, 90))
                .include(SphericalUtil.computeOffset(center, RADIUS, 180))
                .include(SphericalUtil.computeOffset(center, RADIUS, 270)).build();

        return latLngBounds;
    }

    /**
     * Sets the same text for the on and off states, so the label does not change with the checked
     * state. The color is a resource id resolved through ContextCompat.
     */
    private void changeToggleButton(ToggleButton toggleButton, String text, int color) {
        toggleButton.setTextOn(text);
        toggleButton.setTextOff(text);
        toggleButton.setText(text);
        toggleButton.setTextColor(ContextCompat.getColor(this, color));
    }

    private Place getCurrentPlace(final Address address) {

        final StringBuilder addressFragments = new StringBuilder("");

        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
            addressFragments.append(address.getAddressLine(i) + ", ");
        }

        // maximum index is <0
        if (address.getMaxAddressLineIndex() < 0) {
            addressFragments.append(address.getAddressLine(0));
        } else {
            addressFragments.append(address.getAddressLine(address.getMaxAddressLineIndex()));
        }

        // create manual created place object according to its address
        Place p = new Place() {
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
                // Reads the field each time it is called, so it reflects mCurrentLatLng at call
                // time rather than when the Place was built.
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

        return p;
    }

    /**
     * Needs a non-null mAdapter, which exists only after the load task has run.
     */
    private void clearAdapter() {
        // clear adapter
        mAdapter.clearItems();
        mAdapter.notifyDataSetChanged();

    }

}
