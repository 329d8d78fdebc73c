/*
 * Shows car types as rows with a server-loaded icon, a name and an arrival-estimate text, and
 * keeps one of them selected. There are three view types: the favorites entry (car type id 0),
 * types with available cars, and types without any, which use a separate layout. mDefaultCarTypeId
 * decides which row looks selected on every bind, and mFirstTime makes the first bind of that row
 * simulate a click so the listener hears the initial choice. Estimates are requested from the
 * listener, and the results come back through updateTimeDifference, which finds the visible row
 * through mMap, keyed by car type id.
 */
package com.welronex.viewcontrollers.adapters;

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
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse.Data.CarType;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse.Data.CarType.Available;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RideTypeAdapter extends BaseSelectableAdapter {

	/**
	 * These view-type codes are returned by getItemViewType and switched on in onCreateViewHolder,
	 * where 1 and 3 share a layout.
	 */
	private final int RIDE_TYPE_HAS_AVAILABLES = 1;
	private final int RIDE_TYPE_HAS_NO_AVAILABLES = 2;
	private final int RIDE_TYPE_FAVORITES = 3;
	private ArrayList<CarType> mItems;
	private OnCarTypeAdapterListener mOnCarTypeAdapterListener;
	/**
	 * Maps each car type id to the holder currently bound to it, so estimate updates can write
	 * straight into a visible row without a rebind.
	 */
	private Map<Integer, CarTypeViewHolder> mMap;
	private String mImageUrl;
	private int margin;
	/**
	 * -1 means no default is set. After a click it holds the clicked id, so rebinds reapply the
	 * highlight by car type rather than by position.
	 */
	private int mDefaultCarTypeId = -1;
	/**
	 * Stays true until the default row is bound for the first time, and notifyDataChanged sets it
	 * back to true.
	 */
	private boolean mFirstTime = true;

	//--------------------------------------------------------
	// Constructors.
	//--------------------------------------------------------

	public RideTypeAdapter(Context context, ArrayList<GetCarTypesResponse.Data.CarType> items, OnCarTypeAdapterListener onCarTypeAdapterListener) {
		super(context);
		mItems = items;
		mOnCarTypeAdapterListener = onCarTypeAdapterListener;
		// The combined string is used as a String.format template with the car type id, so the
		// resources must yield exactly one integer placeholder.
		mImageUrl = context.getString(R.string.server_url) + context.getString(R.string.car_type_side_uri);
		mMap = new HashMap<Integer, CarTypeViewHolder>();
		// getDimension returns pixels as a float, and the cast drops the fraction.
		margin = (int) context.getResources().getDimension(R.dimen.ride_type_margin);
	}

	//--------------------------------------------------------
	// Abstract methods.
	//--------------------------------------------------------

	@Override
	protected ArrayList getItems() {
		return (ArrayList) mItems;
	}

	@Override
	protected void setSelectedItem(View view, int position) {
		setSelectedView(view);
		// Besides the inherited highlight, the view is marked pressed, which affects state-list
		// drawables.
		view.setPressed(true);
		setSelectedItem(Integer.valueOf(position));
	}

	@Override
	public int getItemViewType(int position) {
		int itemViewType = RIDE_TYPE_HAS_AVAILABLES;

		// Positions outside the list fall back to the inherited view type.
		if (mItems != null && position <= getItemCount() - 1) {
			CarType carType = mItems.get(position);

			// Id 0 marks the favorites entry no matter what its availables hold.
			if (carType.getCarTypeId() == 0) {
				itemViewType = RIDE_TYPE_FAVORITES;
			} else {
				ArrayList<Available> availables = carType.getAvailables();
				itemViewType = availables == null || availables.isEmpty() ? RIDE_TYPE_HAS_NO_AVAILABLES : RIDE_TYPE_HAS_AVAILABLES;
			}
		} else {
			itemViewType = super.getItemViewType(position);
		}

		return itemViewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			android.view.ViewGroup viewGroup, int i) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;

		// Type 2, and any code the base class returns, gets the not-available layout.
		switch (i) {
			case RIDE_TYPE_HAS_AVAILABLES:
			case RIDE_TYPE_FAVORITES:
				view = inflater.inflate(R.layout.ride_type_layout, viewGroup,
						false);
				break;

			default:
				view = inflater.inflate(R.layout.ride_type_not_available_layout,
						viewGroup, false);
				break;
		}

		CarTypeViewHolder ctHolder = new CarTypeViewHolder(view);
		return ctHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			final int position) {
		final CarTypeViewHolder mainViewHolder = ((CarTypeViewHolder) viewHolder);


		final GetCarTypesResponse.Data.CarType carType = mItems.get(position);
		// Any ETA update that arrives for this id is routed to this row. A recycled holder drops
		// its mapping for the car type it showed before.
		mMap.values().remove(mainViewHolder);
		mMap.put(carType.getCarTypeId(), mainViewHolder);

		// The favorites row uses a fixed icon and reports a separate callback instead of taking
		// part in selection.
		if (carType.getCarTypeId() == 0) {
			mainViewHolder.mIvTypeIcon.setImageResource(R.drawable.unfavorite_address);

			mainViewHolder.mTvTypeName.setText(carType.getCarType());

			mainViewHolder.itemView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnCarTypeAdapterListener != null) {
								mOnCarTypeAdapterListener.onFavoriteDriversSelected();
							}
						}
					});

			// The text is cleared and the row re-enabled because a recycled holder may still show
			// another type's estimate or disabled state.
			mainViewHolder.mTvEstimatedTime.setText("");
			mainViewHolder.itemView.setEnabled(true);
		} else {
			// The template is filled with the id. For example, a template ending in "%d" and id 5
			// ends in "5".
			String imageUrl = String.format(mImageUrl,
					carType.getCarTypeId());
			// Picasso loads the image into the icon asynchronously. resize with onlyScaleDown
			// shrinks only images larger than car_type_size, and centerInside keeps the aspect
			// ratio.
			Picasso.with(mContext)
					.load(imageUrl)
					.resize(
							(int) mContext.getResources().getDimension(
									R.dimen.car_type_size),
							(int) mContext.getResources().getDimension(
									R.dimen.car_type_size)).onlyScaleDown()
					.centerInside().into(mainViewHolder.mIvTypeIcon);

			mainViewHolder.mTvTypeName.setText(carType.getCarType());

			ArrayList<Available> availables = carType.getAvailables();
			final boolean isAvailablesEmpty = availables == null || availables.isEmpty();

			// If there are no available cars of this type, show the no-cabs text.
			if (isAvailablesEmpty) {
				mainViewHolder.mTvEstimatedTime.setText(mContext.getString(R.string.no_cabs));
				mainViewHolder.mTvEstimatedTime.setTextColor(getColor(R.color.light_gray));
			} else {
				// Black is set explicitly because a recycled holder may still carry the gray
				// no-cabs color.
				mainViewHolder.mTvEstimatedTime.setTextColor(Color.BLACK);
				setEstimatedTimeForCarType(carType, mainViewHolder.mTvEstimatedTime);
			}

			mainViewHolder.itemView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Disable the item when no cars are available.
							if (isAvailablesEmpty) {
								v.setEnabled(false);
							} else {
								v.setEnabled(true);
							}

							// The click still selects the row and reports it even when the row was
							// just disabled. Storing the id as default keeps the highlight on this
							// car type across rebinds. The listener receives the estimate text
							// exactly as currently displayed.
							setSelectedItem(v, position);
							setDefaultCarTypeId(carType.getCarTypeId());
							mOnCarTypeAdapterListener.onCarTypeSelected(v, carType, mainViewHolder.mTvEstimatedTime.getText().toString());
						}
					});

			if (mDefaultCarTypeId == carType.getCarTypeId() ) {
				// performClick runs the click handler above, so the listener hears the initial
				// choice just as it would hear a tap. The flag is cleared first, so later binds of
				// this row only restore the highlight without notifying.
				if (mFirstTime) {
					mFirstTime = false;
					mainViewHolder.itemView.performClick();
				} else {
					// Disable the item when no cars are available.
					if (isAvailablesEmpty) {
						mainViewHolder.itemView.setEnabled(false);
					} else {
						mainViewHolder.itemView.setEnabled(true);
					}

					setSelectedItem(mainViewHolder.itemView, position);
				}
			} else {
				unSelectView(mainViewHolder.itemView);
				mainViewHolder.itemView.setEnabled(true);
			}
		}

		// With fewer than three items, every row gets margins on both sides. Otherwise rows get
		// only a left margin and the last row also gets a right one. For example, with four items,
		// positions 0 to 2 get (margin,0,0,0) and position 3 gets (margin,0,margin,0).
		if (getItemCount() < 3) {
			setMargins(mainViewHolder.itemView, margin,0,margin,0);
		} else if (position == 0) {
			// First item
			setMargins(mainViewHolder.itemView, margin, 0, 0, 0);
		} else if (position == getItemCount() - 1) {
			// Last item
			setMargins(mainViewHolder.itemView, margin, 0, margin, 0);
		} else {
			setMargins(mainViewHolder.itemView, margin, 0, 0, 0);
		}

	}

	@Override
	public int getItemCount() {
		return mItems != null ? mItems.size() : 0;
	}

	//--------------------------------------------------------
	// Methods.
	//--------------------------------------------------------

	public GetCarTypesResponse.Data.CarType getSelectedCarType() {
		// This guards against -1 and against a position left over after the list shrank.
		return mSelectedPosition != -1 && mSelectedPosition < getItemCount() ? mItems.get(mSelectedPosition) : null;
	}

	public void addItem(GetCarTypesResponse.Data.CarType carType){
		// Observers are not notified here, so the list redraws only after notifyDataChanged or a
		// similar call.
		mItems.add(carType);
	}

	public void clearItems() {

		// Each type's availables list is cleared in place before the types are dropped, so any
		// other reference to those same lists sees them empty.
		for (GetCarTypesResponse.Data.CarType carType: mItems) {
            ArrayList<Available> availables = carType.getAvailables();

            if (availables != null) {
                availables.clear();
            }
		}

		mItems.clear();
	}

	//--------------------------------------------------------
	// Setters / Getters.
	//--------------------------------------------------------

	public void setDefaultCarTypeId(int defaultCarTypeId) {
		mDefaultCarTypeId = defaultCarTypeId;
	}

	/**
	 * The int id is widened to long for the comparison, and null is returned when no type matches.
	 */
	public CarType getCarTypeById(long carTypeId) {
		for (CarType carType: mItems) {
			if (carType.getCarTypeId() == carTypeId) {
				return carType;
			}
		}

		return null;
	}

	public void updateTimeDifference(CarType carType, String estimatedTimeString, int colorId) {
		// Nothing happens when no row is bound to this id, for example after notifyDataChanged has
		// cleared mMap and before rebinding. colorId is a color resource id, not a color value.
		CarTypeViewHolder carTypeViewHolder = mMap.get(carType.getCarTypeId());

		if (carTypeViewHolder != null) {
			carTypeViewHolder.mTvEstimatedTime.setText(estimatedTimeString);
			carTypeViewHolder.mTvEstimatedTime.setTextColor(ContextCompat.getColor(mContext, colorId));
		}
	}

	private void setEstimatedTimeForCarType(GetCarTypesResponse.Data.CarType carTypeObject, TextView tvEstimated) {
		// The text stays empty until an estimate arrives through updateTimeDifference, and it
		// stays empty for an estimation type that matches no case.
		tvEstimated.setText("");

		if (carTypeObject.getEstimation() != null) {
			GetCarTypesResponse.Data.CarType.Estimation estimation = carTypeObject.getEstimation();
			ArrayList<Available> availables = carTypeObject.getAvailables();
			// onBindViewHolder calls this only after checking that availables is non-empty, so
			// index 0 exists.
			Available closestAvailable = availables.get(0);

			switch (estimation.getEstimatedArrivalType()) {
				// Server.
				case 1:
					// Seconds are converted to minutes and handed back with the server color
					// resource.
					float time = estimation.getEstimatedTimeArrivalInSeconds() / 60;
					mOnCarTypeAdapterListener.onUpdateTimeDifference(carTypeObject, time, R.color.color_code_server);

					break;

				// Google Directions.
				case 2:
					if (!availables.isEmpty()) {
						// The nearest car is found by the listener's distance, and ties keep the
						// earlier car. For example, distances 800, 300 and 500 pick the second
						// car.
						float closestDistance = mOnCarTypeAdapterListener.onGetDistanceInMeter(closestAvailable);

						for (int i = 1; i < availables.size(); i++) {
							float distance = mOnCarTypeAdapterListener.onGetDistanceInMeter(availables.get(i));

							if (distance < closestDistance) {
								closestAvailable = availables.get(i);
								closestDistance = distance;
							}
						}

						mOnCarTypeAdapterListener.onGetTimeDifferenceInMinutesFromGoogleDirections(carTypeObject.getCarTypeId(), closestAvailable);
					}

					break;

				// App.
				case 3:
					// The in-app path uses the first available car, not the nearest one.
					mOnCarTypeAdapterListener.onComputeTimeDifferenceInApp(carTypeObject, closestAvailable);
					break;
			}
		}
	}

	public void setMargins (View v, int l, int t, int r, int b) {
		// Views whose layout params carry no margins are left unchanged.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	public void notifyDataChanged() {
		// The next bind of the default row clicks again, and stale holder mappings are dropped so
		// estimate updates wait until rows are rebound.
		this.mFirstTime = true;
		mMap.clear();
		notifyDataSetChanged();
	}

	private int getColor(int colorId) {
		return ContextCompat.getColor(mContext, colorId);
	}

	//--------------------------------------------------------
	// Super methods.
	//--------------------------------------------------------

	@Override
	protected void unSelectView(View unSelectedView) {
		super.unSelectView(unSelectedView);
		// Removing the selection also re-enables the view, which matters for rows that were
		// disabled for having no cars.
		unSelectedView.setEnabled(true);
	}

	@Override
	public int getSelectedPosition() {
		// Returns the index of the type matching mDefaultCarTypeId, falling back to the inherited
		// position. For example, default id 7 at index 2 gives 2.
		if (mItems != null && getItemCount() != 0) {
			for (int i = 0; i < getItemCount(); i++) {
				if (mItems.get(i).getCarTypeId() == mDefaultCarTypeId) {
					return i;
				}
			}
		} else {
			return super.getSelectedPosition();
		}

		return super.getSelectedPosition();
	}

	//--------------------------------------------------------
	// Holder.
	//--------------------------------------------------------

	public static class CarTypeViewHolder extends RecyclerView.ViewHolder {

		public ImageView mIvTypeBackground;
		public ImageView mIvTypeIcon;
		public TextView mTvTypeName;
		public TextView mTvEstimatedTime;

		public CarTypeViewHolder(View v) {
			super(v);
			v.setClickable(true);
			mIvTypeBackground = (ImageView) v.findViewById(R.id.iv_type_background);
			mIvTypeIcon = (ImageView) v.findViewById(R.id.iv_type_icon);
			mTvTypeName = (TextView) v.findViewById(R.id.tv_car_type);
			mTvEstimatedTime = (TextView) v.findViewById(R.id.tv_estimated_time);
		}
	}

	//--------------------------------------------------------
	// Listener.
	//--------------------------------------------------------

	public interface OnCarTypeAdapterListener {

		void onFavoriteDriversSelected();
		void onCarTypeSelected(View view, GetCarTypesResponse.Data.CarType carType, String minsEstimated);

		/**
		 * Calculate distance and time of estimated time arrival of the cabs.
		 */
		float onGetTimeDifferenceInMinutes(GetCarTypesResponse.Data.CarType.Available availableResponse);
		/**
		 * Used to choose the nearest available car for the directions-based estimate.
		 */
		float onGetDistanceInMeter(GetCarTypesResponse.Data.CarType.Available availableResponse);
		void onComputeTimeDifferenceInApp(GetCarTypesResponse.Data.CarType carType, GetCarTypesResponse.Data.CarType.Available availableResponse);
		void onGetTimeDifferenceInMinutesFromGoogleDirections(int carTypeId, GetCarTypesResponse.Data.CarType.Available availableResponse);
		/**
		 * mins is the estimate in minutes, and colorId is a color resource id for the estimate
		 * text.
		 */
		void onUpdateTimeDifference(GetCarTypesResponse.Data.CarType carType, float mins, int colorId);
	}
}
