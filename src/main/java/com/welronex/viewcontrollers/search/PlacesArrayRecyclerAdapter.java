package com.welronex.viewcontrollers.search;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welronex.R;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.PlacesAutocomplete;
import com.welronex.viewcontrollers.entities.SearchType;
import com.welronex.viewcontrollers.entities.listeners.OnDatabaseAddressDeletedListener;
import com.welronex.viewcontrollers.entities.listeners.OnPlaceRetrievedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adapter class for handling the places array
 */
public class PlacesArrayRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final String TAG = PlacesArrayRecyclerAdapter.class.getSimpleName();

    /**
     * These values are returned as view types and used as ListItem types, so they must stay
     * distinct.
     */
    private final int LIST_VIEW_SECTION = 0;
    private final int LIST_VIEW_ITEM = 1;
    private final int LIST_VIEW_FOOTER = 2;

    private ArrayList<ListItem> mResultList; // ArrayList for storing the search results
    private Context mContext;// Context
    private GoogleApiClient mGoogleApiClient;// GoogleApiClient to access Google Geo Services
    private LatLngBounds mBounds;// Bounds for biasing the search results
    private AutocompleteFilter mPlaceFilter;// Optional autocomplete filter

    private OnPlaceRetrievedListener mOnPlaceRetrievedListener;// Interface for returning the place retrieved in case the user selects one of the search results
    private OnPlacesArrayListener mOnPlacesArrayListener;// Interface notified when a search result is pressed or a favorite is deleted
    private OnDatabaseAddressDeletedListener mOnDatabaseAddressDeletedListener;// Interface to notify the listener of any changes in data for the locations saved by the user(home, work)

    private SearchType mSearchType;// Search type, selects the title of the search result section(home, work)

    private int mPredictionRequestId;// Id of the latest prediction request

    /**
     * Constructor
     */
    public PlacesArrayRecyclerAdapter(Context ctx, GoogleApiClient googleApiClient,
                                      LatLngBounds bounds, AutocompleteFilter filter, OnPlaceRetrievedListener onPlaceRetrievedListener, OnPlacesArrayListener onPlacesArrayListener, OnDatabaseAddressDeletedListener onDatabaseAddressDeletedListener) {
        mContext = ctx;
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
        mOnPlaceRetrievedListener = onPlaceRetrievedListener;
        mOnPlacesArrayListener = onPlacesArrayListener;
        mOnDatabaseAddressDeletedListener = onDatabaseAddressDeletedListener;
        mResultList = new ArrayList<>();
    }

    /**
     * Override the getItemViewType to add the footer to the end of the list
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;

        // The last position is treated as the footer before the list is consulted, because that
        // slot has no entry in mResultList.
        if (position == getItemCount() - 1) {
            viewType = LIST_VIEW_FOOTER;
        } else {
            ListItem listItem = getItem(position);
            if (listItem != null) {
                viewType = listItem.getType();
            }
        }
        return viewType;
    }

    /**
     * Return object at a certain position
     */
    private ListItem getItem(int position) {
        // Positions at or beyond the list size return null. This is how the trailing footer slot
        // binds with no data.
        return position >= mResultList.size() ? null : mResultList.get(position);
    }

    /**
     * On creating view holder create the required views for each view type
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Get ref for layout inflater
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The holder stays null for any view type other than the three constants.
        switch (viewType) {
            case LIST_VIEW_SECTION:
                // Create view for section header
                View sectionViewLayout = inflater.inflate(R.layout.search_address_list_section, parent, false);
                holder = new SectionViewHolder(sectionViewLayout);
                break;
            case LIST_VIEW_ITEM:
                // Create view for the names list
                View itemViewLayout = inflater.inflate(R.layout.search_address_list_item, parent, false);
                holder = new ItemViewHolder(itemViewLayout);
                break;
            case LIST_VIEW_FOOTER:
                // Create the 'Powered by Google' footer view
                View offerViewLayout = inflater.inflate(R.layout.powerd_by_google_layout, parent, false);
                holder = new FooterViewHolder(offerViewLayout);
                break;
        }
        return holder;
    }

    /**
     * Bind view to the data pojo's
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder != null) {
            // The holder's current adapter position is read instead of the position argument.
            // NO_POSITION is skipped because the holder is no longer tied to an item.
            final int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                ListItem listItem = getItem(adapterPosition);
                if (listItem != null) {
                    // Both the holder class and the item type must match. A recycled holder of
                    // another kind is left unbound rather than cast wrongly.
                    if (holder instanceof SectionViewHolder && listItem.getType() == LIST_VIEW_SECTION) {
                        // Show the section name
                        final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                        sectionViewHolder.tvPlaceName.setText((String) listItem.getObject());

                    } else if (holder instanceof ItemViewHolder && listItem.getType() == LIST_VIEW_ITEM) {
                        // Binding logic for displaying the names and icons of the search result
                        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                        final PlacesAutocomplete placesAutocomplete = (PlacesAutocomplete) listItem.getObject();

                        // In case the place id is not empty then set the name to the object and listen to the place selection listener
                        if (placesAutocomplete.getPlaceId() != null) {
                            itemViewHolder.tvPlaceName.setText(placesAutocomplete.getDescription());

                            if (itemViewHolder.llSearch != null) {
                                itemViewHolder.llSearch.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Clear items
                                        PlacesArrayRecyclerAdapter.this.clearItems();
                                        if (mOnPlacesArrayListener != null) {
                                            // Notify the listener that a search result was pressed
                                            mOnPlacesArrayListener.onSearchPressed();
                                        }
                                        // The id is read from the bound object captured at bind
                                        // time, not looked up by position.
                                        final String placeId = String.valueOf(placesAutocomplete.getPlaceId());
                                        CustomLog.i(TAG, "Selected: " + placesAutocomplete.getDescription());
                                        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                                                .getPlaceById(mGoogleApiClient, placeId);
                                        placeResult.setResultCallback(updatePlaceDetailsCallback);
                                        CustomLog.i(TAG, "Fetching details for ID: " + placesAutocomplete.getPlaceId());
                                    }
                                });
                            }
                        } else if (placesAutocomplete.getDatabaseMapAddress() != null) {
                            // Otherwise name the entry after the address of the place coming from the database
                            itemViewHolder.tvPlaceName.setText((placesAutocomplete.getDatabaseMapAddress().getAddress()));

                            itemViewHolder.llSearch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Create the place from the database object and return a call to the onPlaceRetrieved function including the place
                                    Place place = createPlace(placesAutocomplete.getDatabaseMapAddress());
                                    mOnPlaceRetrievedListener.onPlaceRetrieved(place);
                                }
                            });
                        }

                        // In case of the object not including database object the object address will be created as a search place type
                        if (placesAutocomplete.getDatabaseMapAddress() == null) {
                            DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
                            databaseMapAddress.setMapAddressType("map_address_type_search");
                            placesAutocomplete.setDatabaseMapAddress(databaseMapAddress);
                        }


                        DatabaseMapAddress databaseMapAddress = placesAutocomplete.getDatabaseMapAddress();
                        // The type must be non-null here. Any value besides the six handled
                        // strings gets a visible delete icon with no icon image or listener set in
                        // this bind.
                        String mapAddressType = databaseMapAddress.getMapAddressType();

                        // Check the address type and set the corresponding icon and, for saved addresses, the delete handler
                        if (mapAddressType.equals("map_address_type_current")) {
                            itemViewHolder.ivPlaceIcon.setImageResource(R.drawable.ic_search_locations);
                            // Visibility is set on every path because holders are recycled and
                            // would otherwise keep the previous row's delete icon. A stale delete
                            // listener may remain attached, but it is hidden.
                            itemViewHolder.ivDelete.setVisibility(View.INVISIBLE);
                        } else if (mapAddressType.equals("map_address_type_search")) {
                            itemViewHolder.ivPlaceIcon.setImageResource(R.drawable.places_ic_search);
                            itemViewHolder.ivDelete.setVisibility(View.INVISIBLE);
                        } else {
                            itemViewHolder.ivDelete.setVisibility(View.VISIBLE);
                            switch (mapAddressType) {
                                case "map_address_type_home":
                                    itemViewHolder.ivPlaceIcon.setImageResource(R.drawable.home);
                                    itemViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Get the position and delete it, then notify dataset change
                                            int position = itemViewHolder.getAdapterPosition();
                                            // The local row is removed and redrawn before the
                                            // stored address is deleted by its id. The home
                                            // listener is notified last.
                                            deleteItem(position);
                                            notifyDataSetChanged();
                                            RealmWrapper.getInstance(mContext.getApplicationContext()).deleteDatabaseMapAddressFromRealm(placesAutocomplete.getDatabaseMapAddress().get_id());
                                            mOnDatabaseAddressDeletedListener.onHomeAddressDeleted();
                                        }
                                    });
                                    break;
                                case "map_address_type_work":
                                    itemViewHolder.ivPlaceIcon.setImageResource(R.drawable.work);
                                    itemViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Get the position and delete it, then notify dataset change
                                            int position = itemViewHolder.getAdapterPosition();
                                            deleteItem(position);
                                            notifyDataSetChanged();
                                            RealmWrapper.getInstance(mContext.getApplicationContext()).deleteDatabaseMapAddressFromRealm(placesAutocomplete.getDatabaseMapAddress().get_id());
                                            mOnDatabaseAddressDeletedListener.onWorkAddressDeleted();
                                        }
                                    });
                                    break;
                                case "map_address_type_favorite":
                                    itemViewHolder.ivPlaceIcon.setImageResource(R.drawable.favorite_address_icon);
                                    itemViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (mOnPlacesArrayListener != null) {
                                                // Get the position and call the listener for deletion of a favorite location
                                                int position = itemViewHolder.getAdapterPosition();
                                                mOnPlacesArrayListener.onFavoriteDeleted(placesAutocomplete.getDatabaseMapAddress(), position);
                                            }
                                        }
                                    });
                                    break;
                                case "map_address_type_recent":
                                    itemViewHolder.ivPlaceIcon.setImageResource(R.drawable.recent_address_icon);
                                    itemViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Get the position and delete it, then notify dataset change
                                            int position = itemViewHolder.getAdapterPosition();
                                            deleteItem(position);
                                            notifyDataSetChanged();
                                            RealmWrapper.getInstance(mContext.getApplicationContext()).deleteDatabaseMapAddressFromRealm(placesAutocomplete.getDatabaseMapAddress().get_id());
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Override the get item count and add 1 for the footer view
     */
    @Override
    public int getItemCount() {
        // One extra slot is always reserved for the footer, so the count is never below 1. For
        // example, a header plus three results gives a list size of 4 and a count of 5, and
        // position 4 is the footer.
        return mResultList.size() + 1;
    }

    /**
     * Returns the filter that reloads the autocomplete results and then notifies changes.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                boolean isConnected = mGoogleApiClient != null && mGoogleApiClient.isConnected();
                // When the client is missing or disconnected, the list is left untouched and only
                // a toast is shown.
                if (mGoogleApiClient != null && isConnected) {
                    // The list is rebuilt on the main thread in publishResults.
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = constraint;
                    return filterResults;
                } else {
                    Toast.makeText(mContext, "Not connected", Toast.LENGTH_SHORT).show();
                }
                // No FilterResults are produced when not connected. publishResults then only
                // redraws the list, and the prediction callback redraws again when results arrive.
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    // The list is rebuilt from scratch: cleared, then given its section header.
                    // Predictions are appended later by the asynchronous callback.
                    clearItems();
                    addSearchHeaderSection();
                    displayPredictiveResults(constraint.toString());
                }
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Requests autocomplete predictions from the GeoDataApi and adds them to the list
     *
     * @param query
     */
    private void displayPredictiveResults(final String query) {
        List<Integer> filterTypes = new ArrayList<>();
        filterTypes.add(34);

        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
                .build();

        PendingResult<AutocompletePredictionBuffer> results =
                Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, query, mBounds, mPlaceFilter);
        final int requestId = ++mPredictionRequestId;

        // Once the results are available get the results.
        results.setResultCallback(new ResultCallback<AutocompletePredictionBuffer>() {
            @Override
            public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
                // On failure nothing is added and no redraw happens, but the buffer is still
                // released.
                if (autocompletePredictions.getStatus().isSuccess() && requestId == mPredictionRequestId) {
                    // After the search has completed successfully add the items and notify changes
                    for (AutocompletePrediction prediction : autocompletePredictions) {
                        // A null style means the full text is returned without highlighting of
                        // matched spans. Place id and text are pulled into PlacesAutocomplete
                        // before the buffer is released below.
                        addItem(new PlacesAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
                    }
                    notifyDataSetChanged();
                }
                // Buffer release
                autocompletePredictions.release();
            }
        });
    }

    /**
     * Creates a Place from an address saved in the database.
     *
     * @param databaseMapAddress
     */
    private Place createPlace(final DatabaseMapAddress databaseMapAddress) {
        // Only getAddress and getLatLng carry data. Every other getter returns null, 0 or false,
        // including isDataValid and freeze, so receivers must rely only on those two values.
        Place place = new Place() {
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
                // Coordinates are read from the stored address each time this getter is called.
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
        return place;
    }

    /**
     * Sets the search type used to pick the title of the search result section
     *
     * @param searchType
     */
    public void setSearchType(SearchType searchType) {
        this.mSearchType = searchType;
    }

    /**
     * Adds the search result section header matching the search type
     */
    private void addSearchHeaderSection() {
        String sectionName;
        // A null search type falls through to the generic section title.
        if (mSearchType == SearchType.SEARCH_HOME) {
            sectionName = mContext.getString(R.string.search_result_home);
        } else if (mSearchType == SearchType.SEARCH_WORK) {
            sectionName = mContext.getString(R.string.search_result_work);
        } else {
            sectionName = mContext.getString(R.string.search_result);
        }
        addSearchHeaderSection(sectionName);
    }

    /**
     * Our custom method to add a header section with a custom name to our list.
     *
     * @param sectionName
     */
    public void addSearchHeaderSection(String sectionName) {
        // The section title String is stored as the item object and cast back to String when
        // bound.
        ListItem listItem = new ListItem();
        listItem.setType(LIST_VIEW_SECTION);
        listItem.setObject(sectionName);
        mResultList.add(listItem);
    }

    /**
     * Our custom method to add a footer view 'Powered by Google' to our list
     */
    public void addPoweredByGoogleFooterView() {
        // This entry is added to the list itself, in addition to the footer slot getItemCount
        // always appends. It binds no data.
        ListItem listItem = new ListItem();
        listItem.setType(LIST_VIEW_FOOTER);
        mResultList.add(listItem);
    }

    /**
     * Adds a footer item of the 'Powered by Google' type to our list
     */
    public void removePoweredByGoogleFooterView() {
        ListItem listItem = new ListItem();
        listItem.setType(LIST_VIEW_FOOTER);
        mResultList.add(listItem);
    }

    /**
     * Our custom method to add a place object to our list
     *
     * @param place
     */
    public void addItem(PlacesAutocomplete place) {
        ListItem listItem = new ListItem();
        listItem.setType(LIST_VIEW_ITEM);
        listItem.setObject(place);
        mResultList.add(listItem);
    }

    /**
     * Our custom method to add all given places to our list
     *
     * @param placesArray
     */
    public void addItems(ArrayList<PlacesAutocomplete> placesArray) {
        for (PlacesAutocomplete placesAutocomplete : placesArray) {
            addItem(placesAutocomplete);
        }
    }

    /**
     * Our custom method to delete a POJO from our array
     *
     * @param position
     */
    public void deleteItem(int position) {
        // NO_POSITION and positions at or beyond the list size are ignored, including the footer
        // slot. Callers still have to notify the adapter.
        if (position < mResultList.size() && position != RecyclerView.NO_POSITION) {
            mResultList.remove(position);
        }
    }

    /**
     * Our custom method to clear our list of all items
     */
    public void clearItems() {
        // The RecyclerView is not notified here. Callers redraw when needed.
        mResultList.clear();
    }

    /**
     * Callback for place details that passes the first place found to the place retrieved listener.
     */
    final ResultCallback<PlaceBuffer> updatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // The buffer is released on both the failure path and the success path.
            if (!places.getStatus().isSuccess()) {
                CustomLog.e(TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            if (places.getCount() != 0) {
                final Place place = places.get(0);

                mOnPlaceRetrievedListener.onPlaceRetrieved(place);
            }
            places.release();
        }
    };

    /**
     * Listener for returning result from autocomplete
     */
    public interface OnPlacesArrayListener {
        void onSearchPressed();

        void onFavoriteDeleted(DatabaseMapAddress databaseMapAddress, int position);
    }

    /**
     * ListItem POJO
     */
    public class ListItem {
        private int type;
        private Object object;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }
    }

    /**
     * Section View holder class
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPlaceName;

        public SectionViewHolder(View itemView) {
            super(itemView);
            tvPlaceName = (TextView) itemView.findViewById(R.id.tv_section_name);
        }
    }

    /**
     * Item ViewHolder for Adding it's views
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout llSearch;
        public ImageView ivPlaceIcon;
        public TextView tvPlaceName;
        public ImageView ivDelete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            llSearch = (RelativeLayout) itemView.findViewById(R.id.rl_search);
            ivPlaceIcon = (ImageView) itemView.findViewById(R.id.iv_search_icon);
            tvPlaceName = (TextView) itemView.findViewById(R.id.tv_place_name);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete_address);
        }
    }

    /**
     * Footer View holder class
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
