/*
 * Binds a list of Order objects to ListView rows, each showing a ride's trip map, the driver's
 * photo and name, the car type and plate, and the ride's date and time. getView inflates a row
 * only when no recycled view is given, and keeps the row's child views in a MyRideItemHolder
 * stored as the view's tag. It then fills them from the Order at that position, loading images
 * with Picasso. getTimeStamp turns the order's date string into epoch milliseconds, and getDate
 * and getTime format it, with 0 meaning no text. A row tap reports its Order to the listener
 * passed to the constructor, while setItems and addItems change the list and refresh the view.
 */
package com.welronex.viewcontrollers.main.history;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Order;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class MyRideItemHolder {
        public ImageView ivMapLocation;
        public ImageView ivDriverPhoto;
        public TextView tvDriverName;
        public TextView tvCarType;
        public TextView tvCarPlate;
        public TextView tvRideDate;
        public TextView tvRideTime;
    }

    private Activity mActivity;
    private ArrayList<Order> mItems;
    private OnRideSelectedListener mOnRideSelectedListener;

    public HistoryAdapter(Activity activity, ArrayList<Order> items, OnRideSelectedListener onRideSelectedListener) {
        mActivity = activity;
        mItems = items;
        mOnRideSelectedListener = onRideSelectedListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView draws nothing instead of failing.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Order getItem(int position) {
        // Unlike getCount, this assumes a non-null list and a position inside it.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the order's own id when the position is in range and falls back to the position
        // otherwise; with 3 items, position 5 returns 5.
        return (mItems != null && !mItems.isEmpty() && mItems.size() > position) ? mItems.get(position).getId() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final MyRideItemHolder myRideItemHolder;
        // The ListView passes null only when it has no row to recycle, so inflation and view
        // lookup happen once per row object.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_my_rides, parent, false);
            myRideItemHolder = new MyRideItemHolder();
            myRideItemHolder.ivMapLocation = (ImageView) view.findViewById(R.id.iv_map_location);
            myRideItemHolder.ivDriverPhoto = (ImageView) view.findViewById(R.id.iv_driver_photo);
            myRideItemHolder.tvDriverName = (TextView) view.findViewById(R.id.tv_driver_name);
            myRideItemHolder.tvCarType = (TextView) view.findViewById(R.id.tv_car_type);
            myRideItemHolder.tvCarPlate = (TextView) view.findViewById(R.id.tv_car_plate);
            myRideItemHolder.tvRideDate = (TextView) view.findViewById(R.id.tv_ride_date);
            myRideItemHolder.tvRideTime = (TextView) view.findViewById(R.id.tv_ride_time);
            // Storing the holder as the tag lets the else branch below recover it from a recycled
            // row.
            view.setTag(myRideItemHolder);
        } else {
            myRideItemHolder = (MyRideItemHolder) view.getTag();
        }
        final Order ride = getItem(position);
        // The driver is dereferenced without a null check, so every order shown here must carry a
        // driver.
        final Driver driver = ride.getDriver();

        // Without a map URL, any pending load for this recycled ImageView is cancelled and the
        // image cleared, so a finishing request cannot paint the previous ride's map into this
        // row.
        if (ride.getExtraDetails() != null && ride.getExtraDetails().getTripMapImageUrl() != null) {
            Picasso.with(mActivity)
                    .load(ride.getExtraDetails().getTripMapImageUrl())
                    .into(myRideItemHolder.ivMapLocation);
        } else {
            Picasso.with(mActivity).cancelRequest(myRideItemHolder.ivMapLocation);
            myRideItemHolder.ivMapLocation.setImageDrawable(null);
        }
        // Uses the default driver icon as the placeholder while loading, on a failed load, and
        // when the order has no photo at all.
        if (driver.getPhoto() != null){
            Picasso.with(mActivity)
                    .load(driver.getPhoto())
                    .placeholder(ContextCompat.getDrawable(mActivity, R.drawable.driver_default_icon))
                    .error(ContextCompat.getDrawable(mActivity, R.drawable.driver_default_icon))
                    .into(myRideItemHolder.ivDriverPhoto);
        }else {
            Picasso.with(mActivity).
                    load(R.drawable.driver_default_icon)
                    .into(myRideItemHolder.ivDriverPhoto);
        }
        myRideItemHolder.tvDriverName.setText(driver.getFirstName() + " " + driver.getLastName());
        // Setting null clears the text a recycled row may still show from an earlier order.
        if (ride.getDriver().getCarType() != null)
            myRideItemHolder.tvCarType.setText(ride.getDriver().getCarType().getCarType());
        else
            myRideItemHolder.tvCarType.setText(null);
        if (ride.getDriver().getRegistrationNumber() != null)
            myRideItemHolder.tvCarPlate.setText(ride.getDriver().getRegistrationNumber());
        else
            myRideItemHolder.tvCarPlate.setText(null);

        // A date that fails to parse becomes 0, which leaves both date and time labels empty.
        final long timeStamp = getTimeStamp(ride.getDate());
        myRideItemHolder.tvRideDate.setText(getDate(timeStamp));
        myRideItemHolder.tvRideTime.setText(getTime(timeStamp));

        // The listener is reattached on every bind so that it captures the current ride; a
        // recycled row would otherwise report the order it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRideSelectedListener != null) {
                    mOnRideSelectedListener.onRideSelected(ride);
                }
            }
        });
        return view;
    }

    /**
     * Replaces the whole list; HistoryFragment calls this for a refresh, and the new list becomes
     * the one addItems appends to.
     */
    public void setItems(ArrayList<Order> rides) {
        mItems = rides;
        notifyDataSetChanged();
    }

    /**
     * Returns epoch milliseconds for a string in the "yyyy-MM-dd HH:mm:ss" form, or 0 when parsing
     * fails; the stack trace is printed and the error is not passed on.
     */
    private long getTimeStamp(String dateStr) {
        long timeStamp = 0;
        // Appending " UTC" fills the pattern's trailing zone field, so the string is read as a UTC
        // time rather than in the device's zone.
        dateStr = dateStr.concat(" UTC");
        final Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        format.setTimeZone(tz);
        try {
            final Date date = format.parse(dateStr);
            timeStamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Builds a weekday prefix plus an upper-cased "dd MMM yyyy" date, so only the month name is
     * affected by the upper-casing; both parts use the device's default locale and zone.
     */
    private String getDate(long timeStamp) {
        String dateString;
        if (timeStamp != 0) {
            final SimpleDateFormat dayFormat = new SimpleDateFormat("E, ");
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            final Date date = new Date(timeStamp);
            dateString = dayFormat.format(date) + dateFormat.format(date).toUpperCase();
        } else {
            dateString = null;
        }
        return dateString;
    }

    private String getTime(long timeStamp) {
        if (timeStamp == 0) {
            return null;
        }
        // A 12-hour clock with the AM/PM marker, upper-cased so the marker reads in capitals.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        final Date date = new Date(timeStamp);
        return dateFormat.format(date).toUpperCase();
    }

    /**
     * Appends a further page; this needs the list set through the constructor or setItems to be
     * non-null.
     */
    public void addItems(ArrayList<Order> ordersList) {
        mItems.addAll(ordersList);
        notifyDataSetChanged();
    }

    /**
     * Implemented by HistoryFragment to open the details screen for the tapped ride.
     */
    public interface OnRideSelectedListener {
        void onRideSelected(Order ride);
    }
}
