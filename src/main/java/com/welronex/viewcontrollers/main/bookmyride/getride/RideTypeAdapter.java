/*
 * A horizontal RecyclerView adapter that shows the ride types a user can book, one item per
 * CarType. Item zero in id terms (car type id 0) is a favorite-drivers entry; every other item
 * shows a side image loaded with Picasso and an arrival estimate. Estimates are requested from the
 * listener while binding, and the listener later pushes results back through updateTimeDifference,
 * which finds the visible row through mMap, a map from car type id to bound holder. Selection
 * follows mDefaultCarTypeId, and notifyDataChanged resets mFirstTime and mMap so the default item
 * is auto-clicked again on the next bind.
 */
package com.welronex.viewcontrollers.main.bookmyride.getride;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseSelectableAdapter;
import com.welronex.viewcontrollers.entities.CarType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RideTypeAdapter extends BaseSelectableAdapter<RideTypeAdapter.CarTypeViewHolder>
{
    /**
     * Held by reference as passed in; addItem and clearItems change it without notifying the
     * RecyclerView, which notifyDataChanged does.
     */
    private ArrayList<CarType> mItems;
    private OnCarTypeAdapterListener mOnCarTypeAdapterListener;
    /**
     * Format string with one placeholder, filled with the car type id in onBindViewHolder to build
     * each image URL.
     */
    private String mImageUrl;
    /**
     * -1 means no default; getSelectedPosition and onBindViewHolder compare each item's id against
     * this value.
     */
    private int mDefaultCarTypeId = -1;
    /**
     * Car type id to the holder currently showing it, so asynchronous estimates can be written
     * into the right row.
     */
    private Map<Integer, CarTypeViewHolder> mMap;
    /**
     * Pixel margin, truncated to int from the dimension resource.
     */
    private int margin;
    /**
     * True until the default item has been bound once; while true, binding it fires a real click
     * so the listener is told of the selection.
     */
    private boolean mFirstTime = true;

    private final int RIDE_TYPE_HAS_AVAILABLES = 1;
    private final int RIDE_TYPE_HAS_NO_AVAILABLES = 2;
    private final int RIDE_TYPE_FAVORITES = 3;

    @Override
    protected ArrayList getItems()
    {
        return mItems;
    }

    public RideTypeAdapter(Context context, ArrayList<CarType> items, OnCarTypeAdapterListener onCarTypeAdapterListener)
    {
        super(context);

        this.mItems = items;
        this.mOnCarTypeAdapterListener = onCarTypeAdapterListener;
        mImageUrl = context.getString(R.string.server_url) + context.getString(R.string.car_type_side_uri);
        mMap = new HashMap<>();
        margin = (int) context.getResources().getDimension(R.dimen.ride_type_margin);
    }

    /**
     * Marks the view as pressed and records the position through the base class.
     */
    @Override
    public void setSelectedItem(View view, int position)
    {
        setSelectedView(view);
        view.setPressed(true);
        setSelectedItem(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        int type;
        // Positions past the end fall through to the base view type instead of indexing the list.
        if(mItems != null && position <= getItemCount() - 1)
        {
            CarType carType = mItems.get(position);
            // car type id 0 is the favorite drivers entry
            if(carType.getCarTypeId() == 0)
            {
                type = RIDE_TYPE_FAVORITES;
            }
            else
            {
                ArrayList<CarType.Available> availables = carType.getAvailables();
                if(availables != null && !availables.isEmpty())
                {
                    type = RIDE_TYPE_HAS_AVAILABLES;
                }
                else
                {
                    type = RIDE_TYPE_HAS_NO_AVAILABLES;
                }
            }
        }
        else
        {
            type = super.getItemViewType(position);
        }

        return type;
    }

    @Override
    public CarTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        // Favorites and types with cars share one layout; any other type, including the base
        // fallback, gets the not-available layout.
        switch(viewType)
        {
            case RIDE_TYPE_HAS_AVAILABLES:
            case RIDE_TYPE_FAVORITES:
                view = li.inflate(R.layout.ride_type_layout, parent, false);
                break;

            default:
                view = li.inflate(R.layout.ride_type_not_available_layout, parent, false);
                break;
        }

        return new CarTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CarTypeViewHolder holder, final int position)
    {
        final CarType carType = mItems.get(position);

        // A recycled holder may still be mapped under its previous id; removing it first keeps it
        // from receiving updates meant for another type.
        mMap.values().remove(holder);
        mMap.put(carType.getCarTypeId(), holder);

        if(carType.getCarTypeId() == 0)
        {
            holder.mIvTypeIcon.setImageResource(R.drawable.unfavorite_address);
            holder.mTvTypeName.setText(carType.getCarType());
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(mOnCarTypeAdapterListener != null)
                        mOnCarTypeAdapterListener.onFavoriteDriversSelected();
                }
            });

            // Cleared because holders are recycled and could still show another type's estimate.
            holder.mTvEstimatedTime.setText("");
            holder.itemView.setEnabled(true);
        }
        else
        {
            String imageUrl = String.format(mImageUrl, carType.getCarTypeId());
            Picasso.with(mContext)
                    .load(imageUrl)
                    .resize((int) mContext.getResources().getDimension(R.dimen.car_type_size),
                            (int) mContext.getResources().getDimension(R.dimen.car_type_size))
                    .onlyScaleDown()
                    .centerInside().into(holder.mIvTypeIcon);

            holder.mTvTypeName.setText(carType.getCarType());

            ArrayList<CarType.Available> availables = carType.getAvailables();
            // Computed once and captured by the click listener, so the enabled state set on click
            // matches this bind.
            final boolean isAvailablesEmpty = (availables == null || availables.isEmpty()) ? true : false;

            if(isAvailablesEmpty)
            {
                holder.mTvEstimatedTime.setText(mContext.getString(R.string.no_cabs));
                holder.mTvEstimatedTime.setTextColor(getColor(R.color.light_gray));
            }
            else
            {
                holder.mTvEstimatedTime.setTextColor(Color.BLACK);
                // The text is cleared here and filled in later when the listener reports back
                // through updateTimeDifference.
                setEstimatedTimeForCarType(carType, holder.mTvEstimatedTime);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(isAvailablesEmpty)
                        v.setEnabled(false);
                    else
                        v.setEnabled(true);

                    // Default id is stored after the selection so getSelectedPosition, which
                    // searches by that id, resolves to this item.
                    setSelectedItem(v, position);
                    setDefaultCarTypeId(carType.getCarTypeId());

                    // Passes whatever estimate text the row shows at click time, which may still
                    // be empty if no result has arrived.
                    mOnCarTypeAdapterListener.onCarTypeSelected(v, carType, holder.mTvEstimatedTime.getText().toString());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // Clicking first makes the long-pressed type the selected one before the fare
                    // is requested.
                    holder.itemView.performClick();
                    mOnCarTypeAdapterListener.onGetFare(carType);
                    return true;
                }
            });

            // After the first auto-click, later rebinds only restore the selected look, so the
            // listener is not re-notified on every scroll.
            if(mDefaultCarTypeId == carType.getCarTypeId())
            {
                if(mFirstTime)
                {
                    mFirstTime = false;
                    holder.itemView.performClick();
                }
                else
                {
                    if(isAvailablesEmpty)
                        holder.itemView.setEnabled(false);
                    else
                        holder.itemView.setEnabled(true);

                    setSelectedItem(holder.itemView, position);
                }
            }
            else
            {
                unSelectView(holder.itemView);
                holder.itemView.setEnabled(true);
            }
        }

        // Adjacent items each take a left margin and only the last adds a right one, so gaps are
        // not doubled. With 4 items, positions 0 to 2 get (margin, 0, 0, 0) and position 3 gets
        // (margin, 0, margin, 0); with 1 or 2 items each gets both sides.
        if(getItemCount() < 3)
        {
            setMargins(holder.itemView, margin, 0, margin, 0);
        }
        else
        {
            if(position == 0)
                setMargins(holder.itemView, margin, 0, 0, 0);
            else if(position == getItemCount() - 1)
                setMargins(holder.itemView, margin, 0, margin, 0);
            else
                setMargins(holder.itemView, margin, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount()
    {
        return mItems != null ? mItems.size() : 0;
    }

    public CarType getSelectedCarType()
    {
        // Returns null when nothing matches or the position no longer fits the list.
        int position = getSelectedPosition();

        if(position == -1 || position >= getItemCount())
            return null;

        return mItems.get(position);
    }

    public void addItem(CarType carType)
    {
        mItems.add(carType);
    }

    /**
     * Empties each type's availables list in place before emptying the item list.
     */
    public void clearItems()
    {
        for(CarType type : mItems)
        {
            ArrayList<CarType.Available> availables = type.getAvailables();
            if(availables != null)
                availables.clear();
        }

        mItems.clear();
    }

    public void setDefaultCarTypeId(int id)
    {
        this.mDefaultCarTypeId = id;
    }

    /**
     * Linear scan returning the first matching item, or null if none; the int id is widened to
     * long for the comparison.
     */
    public CarType getCarTypeById(long carTypeId)
    {
        CarType ct = null;
        for(CarType item : mItems)
        {
            if(item.getCarTypeId() == carTypeId)
            {
                ct = item;
                break;
            }
        }

        return ct;
    }

    /**
     * Only rows whose holder is currently in mMap are updated; rows not yet bound get their
     * estimate on their next bind. timeColor is a color resource id, not a color value.
     */
    public void updateTimeDifference(CarType carTypeObject, String estimation, int timeColor)
    {
        CarTypeViewHolder vh = mMap.get(carTypeObject.getCarTypeId());
        if(vh != null)
        {
            vh.mTvEstimatedTime.setText(estimation);
            vh.mTvEstimatedTime.setTextColor(ContextCompat.getColor(mContext, timeColor));
        }
    }

    /**
     * Called only when availables is non-empty. The arrival type selects who computes the
     * estimate; any type other than 1, 2 or 3 leaves the text empty.
     */
    private void setEstimatedTimeForCarType(CarType carTypeObject, TextView tvEstimated)
    {
        float minute = 0;
        tvEstimated.setText("");
        if(carTypeObject.getEstimation() != null)
        {
            CarType.Estimation estimation = carTypeObject.getEstimation();
            ArrayList<CarType.Available> availables = carTypeObject.getAvailables();
            CarType.Available closestAvailable = availables.get(0);

            switch (estimation.getEstimatedArrivalType())
            {
                // arrival time given by the server
                case 1:
                {
                    // Long division truncates before the float assignment: 150 seconds gives 2
                    // minutes, not 2.5.
                    minute = estimation.getEstimatedTimeArrivalInSeconds() / 60L;
                    mOnCarTypeAdapterListener.onUpdateTimeDifference(carTypeObject, minute, R.color.color_code_server);
                    break;
                }

                // arrival time requested for the closest available car
                case 2:
                {
                    if(!availables.isEmpty())
                    {
                        // Keeps the car with the smallest distance; with distances 800, 300 and
                        // 500 metres the second car is chosen.
                        float distanceInMeter = mOnCarTypeAdapterListener.onGetDistanceInMeter(closestAvailable);
                        for(int i = 1; i < availables.size(); i++)
                        {
                            float diff = mOnCarTypeAdapterListener.onGetDistanceInMeter(availables.get(i));
                            if(diff < distanceInMeter)
                            {
                                closestAvailable = availables.get(i);
                                distanceInMeter = diff;
                            }
                        }

                        mOnCarTypeAdapterListener.onGetTimeDifferenceInMinutesFromGoogleDirections(carTypeObject.getCarTypeId(), closestAvailable);
                    }
                    break;
                }

                // arrival time computed in the app
                case 3:
                {
                    mOnCarTypeAdapterListener.onComputeTimeDifferenceInApp(carTypeObject, closestAvailable);
                    break;
                }
            }
        }
    }

    /**
     * Margins are applied only when the view's layout params support them; otherwise the call does
     * nothing.
     */
    public void setMargins(View v, int l, int t, int r, int b)
    {
        if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Resetting mFirstTime makes the default type auto-click again after new data, and clearing
     * mMap drops holders tied to old ids.
     */
    public void notifyDataChanged()
    {
        mFirstTime = true;
        mMap.clear();
        notifyDataSetChanged();
    }

    private int getColor(int color)
    {
        return ContextCompat.getColor(mContext, color);
    }

    @Override
    public void unSelectView(View view)
    {
        // Unselected items are always re-enabled, even types with no cars, so they stay clickable.
        super.unSelectView(view);
        view.setEnabled(true);
    }

    @Override
    public int getSelectedPosition()
    {
        // The selection is derived from mDefaultCarTypeId each time, so it follows the type across
        // list changes rather than a fixed index.
        int position = -1;

        if(mItems == null || getItemCount() == 0)
            return super.getSelectedPosition();

        for(int i = 0; i < getItemCount(); i++)
        {
            if(mItems.get(i).getCarTypeId() == mDefaultCarTypeId)
            {
                position = i;
                break;
            }
        }

        // Falls back to the base class when the default id is not in the list.
        return position != -1 ? position : super.getSelectedPosition();
    }

    public static class CarTypeViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView mIvTypeBackground;
        public ImageView mIvTypeIcon;
        public TextView mTvTypeName;
        public TextView mTvEstimatedTime;

        public CarTypeViewHolder(View view)
        {
            super(view);
            // Makes the whole item respond to the click and long-click listeners set in
            // onBindViewHolder.
            view.setClickable(true);
            mIvTypeBackground = (ImageView) view.findViewById(R.id.iv_type_background);
            mIvTypeIcon = (ImageView) view.findViewById(R.id.iv_type_icon);
            mTvTypeName = (TextView) view.findViewById(R.id.tv_car_type);
            mTvEstimatedTime = (TextView) view.findViewById(R.id.tv_estimated_time);
        }
    }

    /**
     * Callbacks through which the adapter reports selections and fare requests and delegates
     * distance and arrival-time work; estimate results come back via updateTimeDifference.
     */
    public interface OnCarTypeAdapterListener
    {
        void onFavoriteDriversSelected();

        void onCarTypeSelected(View view, CarType carType, String estimatedTime);

        float onGetDistanceInMeter(CarType.Available availableObject);

        float onGetTimeDifferenceInMinutes(CarType.Available availableObject);

        void onGetTimeDifferenceInMinutesFromGoogleDirections(int carTypeId, CarType.Available availableObject);

        void onComputeTimeDifferenceInApp(CarType carTypeObject, CarType.Available closestAvailable);

        void onUpdateTimeDifference(CarType carTypeObject, float minute, int colorId);

        void onGetFare(CarType carType);
    }
}
