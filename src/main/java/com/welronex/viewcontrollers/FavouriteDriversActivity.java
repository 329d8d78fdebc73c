/*
 * Lists drivers for a start location in two sections, favourites and current drivers, using a
 * sectioned RecyclerView adapter. onCreate builds the views, which reads the location and zone
 * from the "bundle" extra, and then sends the promoted-drivers request with those coordinates.
 * onSuccess hands both lists to the adapter, or clears it and shows the empty-state text when
 * neither list has entries. onError only hides the spinner and shows the message.
 */
package com.welronex.viewcontrollers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welronex.R;
import com.welronex.modellayer.apis.GetPromotedDriversApiModel;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.viewcontrollers.adapters.FavoriteDriversSectionListRecyclerAdapter;
import com.welronex.viewcontrollers.adapters.VerticalItemDecorator;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.PromotedDrivers;
import com.welronex.viewcontrollers.entities.ZoneResponse;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetPromotedDriversParameters;

import java.util.ArrayList;

public class FavouriteDriversActivity extends BaseActivity {

    private RecyclerView mRvDrivers;
    private ProgressBar mPbLoading;
    private LatLng mStartLatLng;
    private TextView mTvNoFavoriteDrivers;
    private FavoriteDriversSectionListRecyclerAdapter mRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_drivers);
        initializeViews();
        // Must follow initializeViews, because that is where mStartLatLng is assigned from the
        // intent.
        getFavoriteDrivers();
    }

    private void getFavoriteDrivers() {

        // Coordinates are sent as strings made by concatenating with an empty string, so a
        // latitude of 31.5 is sent as "31.5".
        GetPromotedDriversParameters getPromotedDriversParameters = new GetPromotedDriversParameters("" + mStartLatLng.latitude,
                "" + mStartLatLng.longitude);
        new GetPromotedDriversApiModel(this, getPromotedDriversParameters, this);
    }

    @Override
    protected void initializeViews() {
        ZoneResponse.Zone zone = null;
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            mStartLatLng = bundle.getParcelable("location");
            zone = (ZoneResponse.Zone) bundle.getSerializable("zone");
        }

        mTvNoFavoriteDrivers = (TextView) findViewById(R.id.tv_no_favorite_drivers);
        mRvDrivers = (RecyclerView) findViewById(R.id.rv_favorite_drivers);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvDrivers.setLayoutManager(linearLayoutManager);
        mRvDrivers.addItemDecoration(new VerticalItemDecorator(DeviceWrapper.
                getInstance(getApplicationContext()).dpToPx(5)));
        // Both sections start empty; the location and zone are handed to the adapter once here and
        // are not updated later.
        mRecyclerAdapter = new FavoriteDriversSectionListRecyclerAdapter(this, new ArrayList<Driver>(), new ArrayList<Driver>(), mStartLatLng, zone);
        mRvDrivers.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {

        if (operationTag.equals("get_promoted_drivers")) {

            mPbLoading.setVisibility(View.INVISIBLE);
            PromotedDrivers promotedDrivers = (PromotedDrivers) objects[0];

            // A null payload only hides the progress bar and leaves the list and the empty-state
            // text untouched.
            if (promotedDrivers != null) {

                ArrayList<Driver> favoriteDrivers = promotedDrivers.getFavoriteDrivers();
                ArrayList<Driver> topRatedDrivers = promotedDrivers.getCurrentDrivers();

                // One non-empty list is enough to show the sections, and the other list is passed
                // as it is. For example, three favourites and a null current list still take this
                // branch.
                if ((favoriteDrivers != null && !favoriteDrivers.isEmpty()) ||
                        (topRatedDrivers != null && !topRatedDrivers.isEmpty())) {

                    mRecyclerAdapter.setSectionItems(favoriteDrivers, topRatedDrivers);
                } else {
                    // Clears old rows and forces a redraw before showing the no-drivers text;
                    // nothing in this class hides that text again.
                    mRecyclerAdapter.clearRecyclerListItems();
                    mRecyclerAdapter.notifyDataSetChanged();
                    mTvNoFavoriteDrivers.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {

        mPbLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }
}
