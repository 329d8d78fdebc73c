/*
 * Shows a screen that lists favorite and top-rated drivers near a start location and lets the user
 * pick one. onCreate sets up the views and an empty adapter first, then asks the server for
 * promoted drivers. The order matters because initializeViews reads the start location from the
 * intent and creates the adapter that the callbacks later fill. On success the adapter gets the
 * returned lists, or a "no drivers" message shows if both lists are empty. On error the progress
 * bar hides and the message is toasted.
 */
package com.welronex.viewcontrollers.favoritedrivers;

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
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.PromotedDrivers;
import com.welronex.viewcontrollers.entities.Zone;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetPromotedDriversParameters;

import java.util.ArrayList;

public class FavouriteDriversActivity extends BaseActivity {
    private RecyclerView mRvDrivers;
    private FavoriteDriversSectionListRecyclerAdapter mRecyclerAdapter;
    private TextView mTvNoFavoriteDrivers;
    private ProgressBar mPbLoading;
    private LatLng mStartLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_drivers);
        initializeViews();
        getFavoriteDrivers();
    }

    @Override
    protected void initializeViews() {
        // Local variable despite the m prefix; it is only passed to the adapter.
        Zone mZone = null;
        // Without the bundle extra, mStartLatLng stays null, and the adapter constructor and
        // getFavoriteDrivers both read its coordinates.
        if(getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            mStartLatLng = bundle.getParcelable("location");
            mZone = (Zone) bundle.getSerializable("zone");
        }
        mTvNoFavoriteDrivers = (TextView) findViewById(R.id.tv_no_favorite_drivers);
        mRvDrivers = (RecyclerView) findViewById(R.id.rv_favorite_drivers);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvDrivers.setLayoutManager(linearLayoutManager);
        // Spaces list rows 5 dp apart, converted to pixels for this device.
        mRvDrivers.addItemDecoration(new VerticalSpaceItemDecorator(DeviceWrapper.getInstance().dpToPx(getApplicationContext(), 5)));
        // Starts with two empty lists, so no sections show until the server answers.
        mRecyclerAdapter = new FavoriteDriversSectionListRecyclerAdapter(this, new ArrayList<Driver>(), new ArrayList<Driver>(), mStartLatLng, mZone);
        mRvDrivers.setAdapter(mRecyclerAdapter);
    }

    private void getFavoriteDrivers() {
        // Coordinates are sent as their decimal strings, for example latitude 30.05 becomes
        // "30.05".
        GetPromotedDriversParameters getPromotedDriversParameters = new GetPromotedDriversParameters("" + mStartLatLng.latitude, "" + mStartLatLng.longitude);
        new GetPromotedDriversApiModel(this, getPromotedDriversParameters, this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(String operationTag, Object... returnResult) {
        // Other operation tags are ignored, and the progress bar stays visible for them.
        if (operationTag.equals("get_promoted_drivers")) {
            mPbLoading.setVisibility(View.INVISIBLE);
            PromotedDrivers promotedDrivers = (PromotedDrivers) returnResult[0];
            // A null result hides the progress bar but leaves the list unchanged and shows no
            // empty message.
            if (promotedDrivers != null) {
                ArrayList<Driver> favoriteDrivers = promotedDrivers.getFavoriteDrivers();
                ArrayList<Driver> mostRatedDrivers = promotedDrivers.getCurrentDrivers();
                // One non-empty list is enough; setSectionItems drops whichever section is empty.
                if ((favoriteDrivers != null && !favoriteDrivers.isEmpty()) || (mostRatedDrivers != null && !mostRatedDrivers.isEmpty())) {
                    mRecyclerAdapter.setSectionItems(favoriteDrivers, mostRatedDrivers);
                } else {
                    // Clears and refreshes by hand because setSectionItems is skipped on this
                    // path.
                    mRecyclerAdapter.clearRecyclerListItems();
                    mRecyclerAdapter.notifyDataSetChanged();
                    mTvNoFavoriteDrivers.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... returnResult) {
        // The list keeps whatever it already showed; only the error message is surfaced.
        mPbLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }
}
