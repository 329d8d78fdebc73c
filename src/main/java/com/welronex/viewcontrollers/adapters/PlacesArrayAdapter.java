/*
 * Feeds an address search list whose rows are a section header, Places autocomplete predictions
 * and saved addresses, all held as PlacesAutocomplete entries in mResultList. A filter request
 * rebuilds the list on the UI thread: it clears it, adds a header, then starts an asynchronous
 * prediction query whose callback appends results only if no newer query has started. Tapping a
 * prediction fetches the full Place by id and passes it to OnPlaceRetreivedListener; tapping a
 * saved address passes a Place built locally from its coordinates. Delete icons remove saved
 * addresses from the list and from Realm, or send a server request for favourites. Every change
 * notification is posted to the UI thread through the overridden notifyDataSetChanged.
 */
package com.welronex.viewcontrollers.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welronex.R;
import com.welronex.modellayer.apis.DeleteFavoriteAddressApiModel;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.PlacesAutocomplete;
import com.welronex.viewcontrollers.entities.SearchType;
import com.welronex.viewcontrollers.entities.listeners.OnDatabaseAddressDeletedListener;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.listeners.OnPlaceRetreivedListener;
import com.welronex.viewcontrollers.entities.requests.apis.DeleteFavoriteAddressRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Adapter that handles Place [Auto-Complete] requests from the Places Geo Data API.
 * Results are encoded as {@link com.welronex.viewcontrollers.entities.PlacesAutocomplete} objects
 * and stored in an {@link java.util.ArrayList} whose contents are exposed using {@link #getItem(int)}.
 */
public class PlacesArrayAdapter extends BaseAdapter implements Filterable {

    private Activity mActivity;
    private static final String TAG = PlacesArrayAdapter.class.getSimpleName();

    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;
    private ArrayList<PlacesAutocomplete> mResultList;
    private OnPlaceRetreivedListener mOnPlaceRetrievedListener;
    /**
     * Shown while a place's details are being fetched or a favourite is being deleted on the
     * server, and hidden again in updatePlaceDetailsCallback when a lookup fails.
     */
    private ProgressBar mPbLoading;
    private OnModelCompleteListener mOnModelCompleteListener;
    private OnDatabaseAddressDeletedListener mOnDatabaseAddressDeletedListener;

    /**
     * Chooses the header text in addSearchHeaderSection; null gives the generic header.
     */
    private SearchType mSearchType;

    /**
     * The most recent prediction query; results of any earlier query are dropped.
     */
    private PendingResult<AutocompletePredictionBuffer> mPendingPredictions;

    public PlacesArrayAdapter(Activity activity, GoogleApiClient googleApiClient, LatLngBounds bounds,
                              AutocompleteFilter filter, OnPlaceRetreivedListener onPlaceRetreivedListener,
                              ProgressBar pbLoading, OnModelCompleteListener onModelCompleteListener,
                              OnDatabaseAddressDeletedListener onDatabaseAddressDeletedListener) {
        mActivity = activity;
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
        mOnPlaceRetrievedListener = onPlaceRetreivedListener;
        mPbLoading = pbLoading;
        mOnModelCompleteListener = onModelCompleteListener;
        mOnDatabaseAddressDeletedListener = onDatabaseAddressDeletedListener;

        mResultList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public PlacesAutocomplete getItem(int position) {
        PlacesAutocomplete placesAutocomplete;

        // A position past the end returns null instead of throwing, because the list is cleared
        // and refilled off the UI thread. A refresh is requested so the view re-reads getCount.
        // getView returns an empty view for such a position.
        if (position >= getCount()) {
            notifyDataSetChanged();

            placesAutocomplete = null;
        } else {
            placesAutocomplete = mResultList.get(position);
        }

        return placesAutocomplete;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Blocks for up to 60 seconds waiting on the query, so it must not run on the UI thread. It
     * returns null when there is no client or the query fails, and otherwise one entry per
     * prediction holding its place id and full text. The buffer is released in both outcomes.
     */
    private ArrayList<PlacesAutocomplete> getPredictions(CharSequence constraint) {
        final ArrayList<PlacesAutocomplete> predictions;

        if (mGoogleApiClient != null) {
            CustomLog.i(TAG, "Executing autocomplete query for: " + constraint);

            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter);

            AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);

            final Status status = autocompletePredictions.getStatus();

            if (!status.isSuccess()) {
                Toast.makeText(mActivity, "Error: " + status.toString(), Toast.LENGTH_SHORT).show();

                CustomLog.e(TAG, "Error getting place predictions: " + status.toString());

                autocompletePredictions.release();

                predictions = null;
            } else {
                CustomLog.i(TAG, "Query completed. Received " + autocompletePredictions.getCount() + " predictions.");

                Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();

                predictions = new ArrayList<>(autocompletePredictions.getCount());

                while (iterator.hasNext()) {
                    AutocompletePrediction prediction = iterator.next();
                    PlacesAutocomplete placesAutocomplete = new PlacesAutocomplete(prediction.getPlaceId(), prediction.getFullText(null));
                    predictions.add(placesAutocomplete);
                }

                autocompletePredictions.release();
            }
        } else {
            CustomLog.e(TAG, "Google API client is not connected.");

            predictions = null;
        }

        return predictions;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = null;
                // performFiltering runs on the Filter's worker thread. With no connected client
                // the list is left as it is.
                if (mGoogleApiClient == null || !(mGoogleApiClient.isConnected())) {
                    Toast.makeText(mActivity, "Not connected", Toast.LENGTH_SHORT).show();
                } else {
                    final String query = constraint.toString();

                    // The list is rebuilt on the UI thread because mResultList is also read there
                    // by getView. The header is added before the query starts, so it stays at
                    // position 0 and predictions are appended after it.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Remove all search addresses
                            clearItems();

                            // Add search header section
                            addSearchHeaderSection();

                            // Retrieve the autocomplete results; they are added asynchronously
                            displayPredictiveResults(query);
                        }
                    });
                }

                // The list is filled directly rather than through FilterResults, so this is always
                // null.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A non-empty result refreshes the rows; a null or empty one invalidates the data
                // set.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

        return filter;
    }

    private void addSearchHeaderSection() {
        String headerValue;

        // SEARCH_HOME and SEARCH_WORK get their own header text; any other value, including null,
        // uses the generic search_result string.
        if (mSearchType == SearchType.SEARCH_HOME) {
            headerValue = mActivity.getString(R.string.search_result_home);
        } else if (mSearchType == SearchType.SEARCH_WORK) {
            headerValue = mActivity.getString(R.string.search_result_work);
        } else {
            headerValue = mActivity.getString(R.string.search_result);
        }

        // A null place id marks this entry as a header; getView draws it as a section row when it
        // also has no saved address.
        PlacesAutocomplete placesAutocomplete = new PlacesAutocomplete(null, headerValue);

        mResultList.add(placesAutocomplete);
    }

    private void displayPredictiveResults(String constraint) {
        List<Integer> typesFilter = new ArrayList<Integer>();
        typesFilter.add(Place.TYPE_COUNTRY);

        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
                .build();

        // get the list of addresses
        final PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint,
                null, null);

        mPendingPredictions = results;

        results.setResultCallback(new ResultCallback<AutocompletePredictionBuffer>() {
            @Override
            public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
                // Only the latest query may add rows. For example, typing "ab" then "abc" repoints
                // mPendingPredictions at the "abc" request, so the late "ab" callback adds
                // nothing. Both callbacks still release their buffers.
                if (results == mPendingPredictions && autocompletePredictions.getStatus().isSuccess()) {
                    // loop over the predictions and add each one to the adapter
                    for (AutocompletePrediction prediction : autocompletePredictions) {
                        PlacesAutocomplete placesAutocomplete = new PlacesAutocomplete(prediction.getPlaceId(), prediction.getFullText(null));

                        addItem(placesAutocomplete);
                    }
                }

                autocompletePredictions.release();
            }
        });
    }

    public void clearItems() {
        mResultList.clear();

        notifyDataSetChanged();
    }

    public void addItem(PlacesAutocomplete placesAutocomplete) {
        mResultList.add(placesAutocomplete);

        notifyDataSetChanged();
    }

    public void addItems(ArrayList<PlacesAutocomplete> mRecentPlacesArray) {
        mResultList.addAll(mRecentPlacesArray);

        notifyDataSetChanged();
    }

    /**
     * Uses ArrayList.remove(int), which throws for a position outside the list.
     */
    public void deleteItem(int position) {
        mResultList.remove(position);

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A position past the end yields null, and an empty View is returned for it.
        final PlacesAutocomplete item = getItem(position);

        View view;
        final SearchPlacesItemHolder holder;

        if (item == null) {
            view = new View(mActivity);
        } else {
            // No view is reused; each call inflates a fresh layout and a new holder.
            holder = new SearchPlacesItemHolder();

            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are told apart by two fields: no place id and no saved address means a header,
            // no place id with a saved address means a stored address, and a place id means a
            // prediction.
            if (item.getPlaceId() == null && item.getDatabaseMapAddress() == null) {
                // Header item
                view = inflater.inflate(R.layout.search_address_list_section, parent, false);
                holder.tvPlaceName = (TextView) view.findViewById(R.id.tv_section_name);
            } else {
                // List item
                view = inflater.inflate(R.layout.search_address_list_item, parent, false);

                holder.llSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
                holder.ivPlaceIcon = (ImageView) view.findViewById(R.id.iv_search_icon);
                holder.tvPlaceName = (TextView) view.findViewById(R.id.tv_place_name);
                holder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete_address);
            }

            if (item.getPlaceId() == null && item.getDatabaseMapAddress() != null) {
                holder.tvPlaceName.setText(item.getDatabaseMapAddress().getAddress());

                // A saved address needs no network lookup; createPlace wraps its stored text and
                // coordinates.
                holder.llSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Place place = createPlace(item.getDatabaseMapAddress());
                        mOnPlaceRetrievedListener.onPlaceRetrieved(place);
                    }
                });
            } else {
                holder.tvPlaceName.setText(item.getDescription());

                // Header rows have no rl_search view, so they get no click handler.
                if (holder.llSearch != null) {
                    holder.llSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list is cleared and the progress bar shown while the full Place
                            // is fetched; the result arrives in updatePlaceDetailsCallback.
                            clearItems();

                            mPbLoading.setVisibility(View.VISIBLE);

                            final String placeId = String.valueOf(item.getPlaceId());

                            CustomLog.i(TAG, "Selected: " + item.getDescription());

                            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                                    .getPlaceById(mGoogleApiClient, placeId);

                            placeResult.setResultCallback(updatePlaceDetailsCallback);

                            CustomLog.i(TAG, "Fetching details for ID: " + item.getPlaceId());
                        }
                    });
                }
            }

            // Check if there is a type for the item
            if (item.getDatabaseMapAddress() != null) {
                final DatabaseMapAddress databaseMapAddress = item.getDatabaseMapAddress();
                final String mapAddressType = databaseMapAddress.getMapAddressType();

                // Current-location entries get a distinct icon and can't be deleted, so their
                // delete icon is hidden.
                if (mapAddressType.equals("map_address_type_current")) {
                    holder.ivPlaceIcon.setImageResource(R.drawable.ic_search_locations);
                    holder.ivDelete.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivDelete.setVisibility(View.VISIBLE);

                    switch (mapAddressType) {
                        case "map_address_type_recent":
                            holder.ivPlaceIcon.setImageResource(R.drawable.recent_address_icon);
                            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Remove the item
                                    mResultList.remove(position);
                                    notifyDataSetChanged();

                                    // Remove from Realm Database
                                    RealmWrapper realmWrapper = RealmWrapper.getInstance(mActivity);
                                    realmWrapper.deleteDatabaseMapAddressFromRealm(item.getDatabaseMapAddress().get_id());
                                }
                            });
                            break;
                        case "map_address_type_favorite":
                            holder.ivPlaceIcon.setImageResource(R.drawable.favorite_address_icon);
                            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Prevent user from interacting with screen
                                    mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                    // Show the progress bar
                                    mPbLoading.setVisibility(View.VISIBLE);

                                    // Remove from server
                                    DeleteFavoriteAddressRequest deleteFavoriteAddressRequest = new DeleteFavoriteAddressRequest();
                                    deleteFavoriteAddressRequest.setAddressId(databaseMapAddress.get_id());

                                    new DeleteFavoriteAddressApiModel(mActivity, deleteFavoriteAddressRequest, mOnModelCompleteListener, position);
                                }
                            });
                            break;
                        case "map_address_type_home":
                            holder.ivPlaceIcon.setImageResource(R.drawable.home);
                            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Remove the item
                                    mResultList.remove(position);
                                    notifyDataSetChanged();

                                    // Remove from Realm Database
                                    RealmWrapper realmWrapper = RealmWrapper.getInstance(mActivity);
                                    realmWrapper.deleteDatabaseMapAddressFromRealm(item.getDatabaseMapAddress().get_id());

                                    // Home and work deletions also tell
                                    // OnDatabaseAddressDeletedListener which kind was removed.
                                    mOnDatabaseAddressDeletedListener.onHomeAddressDeleted();
                                }
                            });
                            break;
                        case "map_address_type_work":
                            holder.ivPlaceIcon.setImageResource(R.drawable.work);
                            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Remove the item
                                    mResultList.remove(position);
                                    notifyDataSetChanged();

                                    // Remove from Realm Database
                                    RealmWrapper realmWrapper = RealmWrapper.getInstance(mActivity);
                                    realmWrapper.deleteDatabaseMapAddressFromRealm(item.getDatabaseMapAddress().get_id());

                                    mOnDatabaseAddressDeletedListener.onWorkAddressDeleted();
                                }
                            });
                            break;
                    }
                }
            }
        }

        return view;
    }

    private void findPlaceById(String placeId) {
        // Make sure placeId is not null or empty
        if (!TextUtils.isEmpty(placeId) && mGoogleApiClient != null &&
                mGoogleApiClient.isConnected()) {
            Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId).setResultCallback(
                    new ResultCallback<PlaceBuffer>() {
                        @Override
                        public void onResult(PlaceBuffer places) {
                            if (places.getStatus().isSuccess()) {
                                final Place placeResult = places.get(0);
                                mOnPlaceRetrievedListener.onPlaceRetrieved(placeResult);
                            }

                            places.release();
                        }
                    }
            );
        }
    }

    /**
     * Callback for results from a Places Geo Data API query that passes
     * the first place result to the listener.
     */
    final ResultCallback<PlaceBuffer> updatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                CustomLog.e(TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                mPbLoading.setVisibility(View.GONE);
                places.release();
                return;
            }

            // freeze() copies the Place out of the buffer before release() is called, because the
            // buffer's own objects are no longer valid once it is released. Only the first result
            // is passed on.
            mOnPlaceRetrievedListener.onPlaceRetrieved(places.get(0).freeze());
            places.release();
        }
    };

    public void setSearchType(SearchType searchType) {
        mSearchType = searchType;
    }

    /**
     * Holder for Places Geo Data Autocomplete API results.
     */
    public class SearchPlacesItemHolder {
        public RelativeLayout llSearch;
        public ImageView ivPlaceIcon;
        public TextView tvPlaceName;
        public ImageView ivDelete;
    }

    /**
     * Builds a Place from a saved address. Only getAddress and getLatLng carry data: the other
     * getters return null or 0, freeze returns null and isDataValid returns false. Receivers must
     * therefore read just the address and coordinates.
     */
    private Place createPlace(final DatabaseMapAddress databaseMapAddress) {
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
                return databaseMapAddress.getAddress();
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
                // Coordinates come straight from the stored latitude and longitude, so no network
                // call is needed.
                return new LatLng(databaseMapAddress.getLatitude(), databaseMapAddress.getLongitude());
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

    @Override
    public void notifyDataSetChanged() {
        // The public list methods may be called from any thread, and prediction callbacks call
        // addItem. Every notification is therefore posted to the UI thread, where
        // adapter observers must be told. runOnUiThread runs the call immediately when it is
        // already on that thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlacesArrayAdapter.super.notifyDataSetChanged();
            }
        });
    }
}
