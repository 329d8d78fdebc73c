/*
 * Turns two driver lists into one flat RecyclerView list in which each non-empty list gets a
 * header entry followed by its drivers, and binds headers and driver rows from that list.
 * setSectionItems builds the list, and getItemViewType, onCreateViewHolder and onBindViewHolder
 * then read it by position. Driver rows share the user's location, zone and computations helper to
 * show distance now and to work out an ETA on click. Tapping a driver row returns that driver and
 * its ETA to the calling activity as RESULT_OK and closes the screen.
 */
package com.welronex.viewcontrollers.favoritedrivers;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welronex.R;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.ComputationsUtility;
import com.welronex.viewcontrollers.bases.SectionListRecyclerAdapter;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Zone;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class FavoriteDriversSectionListRecyclerAdapter extends SectionListRecyclerAdapter {
    /**
     * These values act both as the type stored in each RecyclerListItem and as the RecyclerView
     * view type, because getItemViewType returns the stored type unchanged.
     */
    private final int ITEM_VIEW_TYPE_SECTION_FAVORITE = 1;
    private final int ITEM_VIEW_TYPE_SECTION_TOP_RATED = 2;
    private final int ITEM_VIEW_TYPE_ITEM_FAVORITE = 3;
    private final int ITEM_VIEW_TYPE_ITEM_MOST_RATED = 4;
    private Activity mActivity;
    private ComputationsUtility mComputationsUtility;
    private Location mCurrentLocation;
    private Zone mZone;

    /**
     * currentLatlng must be non-null, since its latitude and longitude are read straight away to
     * build mCurrentLocation.
     */
    public FavoriteDriversSectionListRecyclerAdapter(Activity activity, ArrayList<Driver> favoriteDrivers, ArrayList<Driver> currentDrivers, LatLng currentLatlng, Zone zone) {
        mActivity = activity;
        mZone = zone;
        mComputationsUtility = ComputationsUtility.getInstance(mActivity.getApplicationContext());
        // The provider string is only a label; only the coordinates set below are used in distance
        // math.
        mCurrentLocation = new Location("location");
        mCurrentLocation.setLatitude(currentLatlng.latitude);
        mCurrentLocation.setLongitude(currentLatlng.longitude);

        setSectionItems(favoriteDrivers, currentDrivers);
    }

    @Override
    public int getItemViewType(int position) {
        return getRecyclerListItems().get(position).getItemType();
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType matches none of the four constants.
        ListItemViewHolder listItemViewHolder = null;
        View itemView;

        switch (viewType) {
            case ITEM_VIEW_TYPE_SECTION_FAVORITE:
            // Both header types share one layout and one holder class.
            case ITEM_VIEW_TYPE_SECTION_TOP_RATED:

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_section_favorite_driver, parent, false);
                listItemViewHolder = new SectionViewHolder(itemView);
                break;

            case ITEM_VIEW_TYPE_ITEM_FAVORITE:

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favorite_driver, parent, false);
                listItemViewHolder = new ItemViewHolder(itemView, ITEM_VIEW_TYPE_ITEM_FAVORITE);
                break;

            case ITEM_VIEW_TYPE_ITEM_MOST_RATED:

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favorite_driver, parent, false);
                listItemViewHolder = new ItemViewHolder(itemView, ITEM_VIEW_TYPE_ITEM_MOST_RATED);
                break;
        }

        return listItemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder listItemViewHolder, int position) {
        // Switches on the holder's view type, not the list entry's. Header holders are always
        // built with the favorite-section type, which works because both header cases are handled
        // together.
        switch (listItemViewHolder.getViewType()) {
            case ITEM_VIEW_TYPE_SECTION_FAVORITE:
            case ITEM_VIEW_TYPE_SECTION_TOP_RATED:

                // For header entries the item is the section title string put in by
                // addFavoriteSection or addTopRatedSection.
                String sectionName = (String) getRecyclerListItems().get(position).getItem();
                SectionViewHolder sectionViewHolder = (SectionViewHolder) listItemViewHolder;
                sectionViewHolder.getSectionTextView().setText(sectionName);
                break;

            case ITEM_VIEW_TYPE_ITEM_FAVORITE:
            case ITEM_VIEW_TYPE_ITEM_MOST_RATED:

                final Driver driver = (Driver) getRecyclerListItems().get(position).getItem();
                ItemViewHolder itemViewHolder = (ItemViewHolder) listItemViewHolder;
                // A driver with no photo gets the default icon directly; one with a photo shows
                // the same icon while loading and if loading fails.
                if (driver.getPhoto() != null) {
                    Picasso
                            .with(mActivity)
                            .load(driver.getPhoto())

                            .placeholder(ContextCompat.getDrawable(mActivity, R.drawable.driver_default_icon))
                            .error(ContextCompat.getDrawable(mActivity, R.drawable.driver_default_icon))
                            .into(itemViewHolder.getIvDriverPhoto());
                } else {
                    Picasso
                            .with(mActivity)
                            .load(R.drawable.driver_default_icon)
                            .into(itemViewHolder.getIvDriverPhoto());
                }
                // Both first and last name must be non-null, because String.concat throws on a
                // null receiver or argument.
                itemViewHolder.getTvDriverName().setText(driver.getFirstName().concat(" ").concat(driver.getLastName()));
                // Computed once and final so the click listener below reuses the same distance for
                // the ETA instead of recomputing it.
                final float distance = getDistance(driver);
                itemViewHolder.getTvDistance().setText(getDistanceString(distance));
                itemViewHolder.getTvCarModel().setText(driver.getCarModel());
                String rateString = driver.getRatingAverage();
                // A missing rating shows as zero stars. A non-numeric string would make parseFloat
                // throw NumberFormatException.
                if (rateString == null) {
                    rateString = "0.0";
                }
                float rate = Float.parseFloat(rateString);
                itemViewHolder.getRbDriverRate().setRating(rate);
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale;
                // for example "4.5" gives 4.5 stars and the text "4.50".
                itemViewHolder.getTvDrivrRate().setText(String.format(Locale.ENGLISH, "%.2f", rate));

                // The listener is replaced on every bind, so a recycled row always acts on the
                // driver it currently shows.
                itemViewHolder.getLlFavoriteDriver().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtility.getInstance(mActivity.getApplicationContext()).sendEvent(mActivity, "order", "event - favorite driver request", "favorite drivers screen");
                        Intent intent = new Intent();
                        // putExtra with a Driver compiles only because Driver is Serializable or
                        // Parcelable; the caller reads it under the key favorite_driver.
                        intent.putExtra("favorite_driver", driver);
                        intent.putExtra("favorite_driver_eta", getTimeDifference(distance));
                        // Sets the result before finish so it reaches the activity that started
                        // this screen for a result.
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return getRecyclerListItems().size();
    }

    private float getDistance(Driver driver) {
        Location DriverLocation = new Location("driver");
        DriverLocation.setLatitude(driver.getLatitude());
        DriverLocation.setLongitude(driver.getLongitude());
        return mComputationsUtility.getDistance(mCurrentLocation, DriverLocation);
    }

    private String getDistanceString(float distance) {
        return mComputationsUtility.getDistanceString(distance);
    }

    /**
     * Converts a distance in meters into the float sent back as favorite_driver_eta, using the
     * zone given at construction.
     */
    private float getTimeDifference(float distanceInMeter) {
        return mComputationsUtility.getTimeDifference(mZone, distanceInMeter, 0);
    }

    /**
     * The header is added before its drivers, so it sits directly above them in the flat list.
     */
    private void addFavoriteSection(ArrayList<Driver> favoriteDrivers) {
        RecyclerListItem favoriteSection = new RecyclerListItem(ITEM_VIEW_TYPE_SECTION_FAVORITE, mActivity.getString(R.string.favorite_drivers));
        addToRecyclerListItems(favoriteSection);
        addDrivers(ITEM_VIEW_TYPE_ITEM_FAVORITE, favoriteDrivers);
    }

    private void addTopRatedSection(ArrayList<Driver> currentDrivers) {
        RecyclerListItem mostRatedSection = new RecyclerListItem(ITEM_VIEW_TYPE_SECTION_TOP_RATED, mActivity.getString(R.string.top_rated_drivers));
        addToRecyclerListItems(mostRatedSection);
        addDrivers(ITEM_VIEW_TYPE_ITEM_MOST_RATED, currentDrivers);
    }

    /**
     * Used for both sections despite the parameter name; each driver becomes one entry of the
     * given item type, in list order.
     */
    private void addDrivers(int itemType, ArrayList<Driver> favoriteDrivers) {
        for (Driver driver : favoriteDrivers) {
            RecyclerListItem favoriteDriver = new RecyclerListItem(itemType, driver);
            addToRecyclerListItems(favoriteDriver);
        }
    }

    /**
     * Rebuilds from scratch. A null or empty list gets no header at all, and favorites always come
     * before top-rated. For example, 2 favorites and 0 current drivers give 3 entries: one header
     * and two rows.
     */
    public void setSectionItems(ArrayList<Driver> favoriteDrivers, ArrayList<Driver> currentDrivers) {
        clearRecyclerListItems();
        if (favoriteDrivers != null && !favoriteDrivers.isEmpty()) {
            addFavoriteSection(favoriteDrivers);
        }
        if (currentDrivers != null && !currentDrivers.isEmpty()) {
            addTopRatedSection(currentDrivers);
        }
        // Without this the RecyclerView would keep showing the old entries.
        notifyDataSetChanged();
    }

    /**
     * Holds the single title view of a header row.
     */
    class SectionViewHolder extends ListItemViewHolder {
        TextView sectionTextView;

        public SectionViewHolder(View itemView) {
            // Always passes the favorite-section type, even for the top-rated header.
            super(itemView, ITEM_VIEW_TYPE_SECTION_FAVORITE);
            sectionTextView = (TextView) itemView.findViewById(R.id.tv_section_name);
        }

        public TextView getSectionTextView() {
            return sectionTextView;
        }

        public void setSectionTextView(TextView sectionTextView) {
            this.sectionTextView = sectionTextView;
        }
    }

    /**
     * Looks up the driver-row child views once per holder so binding does no findViewById calls.
     */
    class ItemViewHolder extends ListItemViewHolder {
        private LinearLayout llFavoriteDriver;
        private ImageView ivDriverPhoto;
        private TextView tvDriverName;
        private RatingBar rbDriverRate;
        private TextView tvDrivrRate;
        private TextView tvDistance;
        private TextView tvCarModel;

        private ItemViewHolder(View itemView, int viewType) {
            super(itemView, viewType);

            llFavoriteDriver = (LinearLayout) itemView.findViewById(R.id.ll_favorite_driver);
            ivDriverPhoto = (ImageView) itemView.findViewById(R.id.iv_driver_photo);
            tvDriverName = (TextView) itemView.findViewById(R.id.tv_driver_name);
            rbDriverRate = (RatingBar) itemView.findViewById(R.id.rb_driver_rate);
            tvDrivrRate = (TextView) itemView.findViewById(R.id.tv_driver_rate);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvCarModel = (TextView) itemView.findViewById(R.id.tv_car_model);
        }

        public LinearLayout getLlFavoriteDriver() {
            return llFavoriteDriver;
        }

        public void setLlFavoriteDriver(LinearLayout llFavoriteDriver) {
            this.llFavoriteDriver = llFavoriteDriver;
        }

        public ImageView getIvDriverPhoto() {
            return ivDriverPhoto;
        }

        public void setIvDriverPhoto(ImageView ivDriverPhoto) {
            this.ivDriverPhoto = ivDriverPhoto;
        }

        public TextView getTvDriverName() {
            return tvDriverName;
        }

        public void setTvDriverName(TextView tvDriverName) {
            this.tvDriverName = tvDriverName;
        }

        public RatingBar getRbDriverRate() {
            return rbDriverRate;
        }

        public void setRbDriverRate(RatingBar rbDriverRate) {
            this.rbDriverRate = rbDriverRate;
        }

        public TextView getTvDrivrRate() {
            return tvDrivrRate;
        }

        public void setTvDrivrRate(TextView tvDrivrRate) {
            this.tvDrivrRate = tvDrivrRate;
        }

        public TextView getTvDistance() {
            return tvDistance;
        }

        public void setTvDistance(TextView tvDistance) {
            this.tvDistance = tvDistance;
        }

        public TextView getTvCarModel() {
            return tvCarModel;
        }

        public void setTvCarModel(TextView tvCarModel) {
            this.tvCarModel = tvCarModel;
        }
    }
}
