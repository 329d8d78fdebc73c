/*
 * Decides which order-flow screen fills a parent fragment's child container and forwards
 * model-result and websocket callbacks to the screen that owns them. setUpInteractionFragment
 * builds a new screen from an OrderState, removes the child back stack and every known tagged
 * screen, then replaces the container. replaceFragment instead takes a screen the caller built and
 * applies per-state animations, with an optional back-stack entry. Both record mCurrentFragment,
 * which checkCurrentFragment, getExitAnimation, showOrHideInteractionFragments and
 * onActivityResult read. Both also null the websocket listener before choosing the next one.
 */
package com.welronex.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welronex.R;
import com.welronex.controllers.OrderController.OrderState;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.listeners.OnWebSocketConnectedListener;
import com.welronex.viewcontrollers.main.bookmyride.BaseInteractionFragment;
import com.welronex.viewcontrollers.main.bookmyride.acceptedorder.AcceptedOrderTaxiFragment;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.pickup.PickedUpFragment;
import com.welronex.viewcontrollers.main.bookmyride.receipt.ReceiptFragment;

public class InteractionFragmentsController implements OnModelCompleteListener, OnWebSocketConnectedListener
{
    /**
     * The screen last placed in the container. It stays null until a setup or replace commits, and
     * the delegating methods do nothing while it is null.
     */
    private BaseInteractionFragment mCurrentFragment;
    /**
     * Target of forwarded onSuccess/onError calls. It is reassigned each time a screen is built or
     * swapped in, so model results reach only the latest screen.
     */
    private OnModelCompleteListener mOnModelCompleteListener;
    /**
     * Set only to a GetRideFragment and cleared at the start of each setup or replace, so
     * websocket-connected events are dropped while any other screen is shown.
     */
    private OnWebSocketConnectedListener mOnWebSocketConnectedListener;
    private OnInteractionFragmentControllerListener mOnInteractionFragmentControllerListener;
    
    private Context mContext;
    
    public InteractionFragmentsController(Context context, @NonNull OnInteractionFragmentControllerListener onInteractionFragmentControllerListener)
    {
        setContext(context);
        setOnInteractionFragmentControllerListener(onInteractionFragmentControllerListener);
    }
    
    /**
     * Returns true only when the activity is not finishing and the parent is active. Otherwise the
     * new screen and its model listener are still created and assigned, but nothing is committed
     * and mCurrentFragment keeps its old value.
     */
    public synchronized boolean setUpInteractionFragment(Activity activity, BaseFragment parent, OrderState orderState, Order order, Driver driver)
    {
        boolean initiated = false;
    
        BaseInteractionFragment fragment = null;
        setOnWebSocketConnectedListener(null);
    
        // Switching on a null orderState throws NullPointerException. The default branch covers
        // GET_MY_RIDE, PLACE_ORDER and SEARCH_RIDE, and all three get a GetRideFragment with no
        // arguments.
        switch (orderState)
        {
            case ACCEPTED_ORDER:
                AcceptedOrderTaxiFragment acceptedOrderTaxiFragment = new AcceptedOrderTaxiFragment();
                setOnModelCompleteListener(acceptedOrderTaxiFragment);
                fragment = acceptedOrderTaxiFragment;
            
                // The order is serialized under the key "order" for the new screen to read from
                // its arguments.
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                fragment.setArguments(bundle);
                break;
        
            case PICKED_UP_CLIENT:
                PickedUpFragment pickedUpFragment = new PickedUpFragment();
                setOnModelCompleteListener(pickedUpFragment);
                fragment = pickedUpFragment;
            
                bundle = new Bundle();
                bundle.putSerializable("order", order);
                fragment.setArguments(bundle);
                break;
        
            case DROPPED_CLIENT:
                ReceiptFragment receiptFragment = new ReceiptFragment();
                setOnModelCompleteListener(receiptFragment);
                fragment = receiptFragment;
            
                bundle = new Bundle();
                // The receipt screen is the only one given the driver as well as the order.
                bundle.putSerializable("driver", driver);
                bundle.putSerializable("order", order);
                fragment.setArguments(bundle);
                break;
        
            default:
                GetRideFragment getRideFragment = new GetRideFragment();
                setOnModelCompleteListener(getRideFragment);
                setOnWebSocketConnectedListener(getRideFragment);
                fragment = getRideFragment;
                break;
        }
    
        String tag = fragment.getFragmentTag();
    
        // Runs before the finishing/active check, but clearBackStack does its own active check.
        clearBackStack(parent);
    
        if (!activity.isFinishing() && parent.isFragmentActive())
        {
            // Only GET_MY_RIDE reports onFinishOrder(false). PLACE_ORDER and SEARCH_RIDE build the
            // same GetRideFragment without calling it.
            if (orderState == OrderState.GET_MY_RIDE)
                mOnInteractionFragmentControllerListener.onFinishOrder(false);
        
            mOnInteractionFragmentControllerListener.onClearMapObjects();
            
            // An order whose id is 0 leaves the map without start and destination markers.
            if (order != null && order.getId() != 0)
                mOnInteractionFragmentControllerListener.onSetStartAndDestinationLocations(order);
        
            // getExitAnimation reads the previous mCurrentFragment, so it must run before
            // setCurrentFragment below. On the first setup it always yields slide_down.
            int exitAnimation = getExitAnimation(orderState);
            // Not added to the back stack, so after the stack was emptied above, back navigation
            // cannot return to the removed screens.
            parent.getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, exitAnimation, R.anim.slide_up, exitAnimation)
                    .replace(R.id.fl_fragments_container, fragment, tag)
                    .commit();
        
            setCurrentFragment(fragment);
            initiated = true;
        }
    
        return initiated;
    }
    
    /**
     * Unlike setUpInteractionFragment, this performs no finishing or active check before
     * committing.
     */
    public synchronized void replaceFragment(BaseFragment parent, OrderState orderState, BaseInteractionFragment fragment, boolean addBackStack)
    {
        setOnWebSocketConnectedListener(null);
    
        FragmentManager fragmentManager = parent.getChildFragmentManager();
    
        FragmentTransaction transaction = fragmentManager.beginTransaction();
    
        switch (orderState)
        {
            case ACCEPTED_ORDER:
                // Accepted orders fade in with the platform animation but slide out.
                transaction.setCustomAnimations(android.R.anim.fade_in, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);
                break;
        
            case PICKED_UP_CLIENT:
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);
                break;
        
            case PLACE_ORDER:
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);
                break;
        
            case SEARCH_RIDE:
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                break;
        
            case GET_MY_RIDE:
                // Throws ClassCastException if the state is GET_MY_RIDE but the fragment is not a
                // GetRideFragment.
                mOnWebSocketConnectedListener = (GetRideFragment) fragment;
                // Flushes pending transactions so isAdded reflects everything committed so far,
                // including a commit made just before this call.
                fragmentManager.executePendingTransactions();
            
                if (fragment.isAdded())
                {
                    if (mCurrentFragment != null)
                    {
                        fragmentManager.beginTransaction()
                                .remove(mCurrentFragment)
                                .commit();
                    }
                
                    // Reuse path: GetRideFragment is already attached beneath the stack, so the
                    // current fragment is removed and every entry down to and including
                    // "place_order_fragment" is popped. The transaction begun above is never
                    // committed, and the model listener moves to the reused fragment.
                    fragmentManager.popBackStack("place_order_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mCurrentFragment = fragment;
                    setOnModelCompleteListener(fragment);
                    return;
                }
                else
                {
                    // Not yet attached, so it falls through to the shared replace path with
                    // slide-up entry.
                    int exitAnimation = getExitAnimation(orderState);
                    transaction.setCustomAnimations(R.anim.slide_up, exitAnimation, R.anim.slide_up, exitAnimation);
                    break;
                }
            // Reached only by DROPPED_CLIENT, which keeps the default transaction animations.
            default:
                break;
        }
    
        String tag = fragment.getFragmentTag();
    
        transaction.replace(R.id.fl_fragments_container, fragment, tag);
    
        // The fragment's tag doubles as the back-stack entry name, which is what name-based pops
        // such as the one above match.
        if (addBackStack)
            transaction = transaction.addToBackStack(tag);
    
        transaction.commit();
    
        // Current fragment and model listener move only after commit. The websocket listener stays
        // null here unless the GET_MY_RIDE branch set it.
        setCurrentFragment(fragment);
        setOnModelCompleteListener(fragment);
    }
    
    /**
     * Returns the current screen typed as T, or null when there is none or it is of another type.
     * Class.cast passes null through. Example: asking for GetRideFragment while a ReceiptFragment
     * is current gives null.
     */
    public <T> T checkCurrentFragment(Class<T> clazz)
    {
        T fragment = null;
        
        try
        {
            fragment = clazz.cast(getCurrentFragment());
        }
        catch (ClassCastException ex)
        {
            // just null
        }
        
        return fragment;
    }
    
    /**
     * Results are dropped silently while no listener is set.
     */
    @Override
    public void onSuccess(String method, Object... objects)
    {
        if (mOnModelCompleteListener != null)
            mOnModelCompleteListener.onSuccess(method, objects);
    }
    
    @Override
    public void onError(String method, BaseError error, Object... objects)
    {
        if (mOnModelCompleteListener != null)
            mOnModelCompleteListener.onError(method, error, objects);
    }
    
    @Override
    public void onWebSocketConnected()
    {
        if (mOnWebSocketConnectedListener != null)
            mOnWebSocketConnectedListener.onWebSocketConnected();
    }

    /**
     * Does nothing when the parent is inactive. Otherwise it pops every entry synchronously, then
     * removes any leftover screen found under the fixed tags in one transaction. That transaction
     * is committed even if it is empty.
     */
    public void clearBackStack(BaseFragment baseFragment)
    {
        if (baseFragment.isFragmentActive())
        {
            FragmentManager fragmentManager = baseFragment.getChildFragmentManager();
        
            while (fragmentManager.getBackStackEntryCount() != 0)
                fragmentManager.popBackStackImmediate();
        
            // These removals catch screens that were added without a back-stack entry, such as
            // setUpInteractionFragment's replace, which popping alone would leave in place.
            String[] fragments = new String[]{"receipt_fragment", "picked_up_fragment", "accepted_order_fragment", "sending_order_fragment", "place_order_fragment", "get_ride_fragment"};
        
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
            for (String tag : fragments)
            {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null)
                    fragmentTransaction.remove(fragment);
            }
        
            fragmentTransaction.commit();
        }
    }
    
    public void showOrHideInteractionFragments(boolean show)
    {
        if (mCurrentFragment != null)
            mCurrentFragment.showOrHideInteractionFragments(show);
    }
    
    /**
     * Defaults to slide_down. It gives fade_out only for SEARCH_RIDE when a screen is already
     * current; a null state also yields slide_down.
     */
    private int getExitAnimation(OrderState orderState)
    {
        int animation = R.anim.slide_down;
    
        if (getCurrentFragment() != null && orderState != null)
        {
            switch (orderState)
            {
                case SEARCH_RIDE:
                    animation = R.anim.fade_out;
                    break;
            }
        }
    
        return animation;
    }
    
    public Context getContext()
    {
        return mContext;
    }
    
    public void setContext(Context context)
    {
        mContext = context;
    }
    
    public OnInteractionFragmentControllerListener getOnInteractionFragmentControllerListener()
    {
        return mOnInteractionFragmentControllerListener;
    }
    
    public void setOnInteractionFragmentControllerListener(OnInteractionFragmentControllerListener onInteractionFragmentControllerListener)
    {
        mOnInteractionFragmentControllerListener = onInteractionFragmentControllerListener;
    }
    
    public BaseInteractionFragment getCurrentFragment()
    {
        return mCurrentFragment;
    }
    
    public void setCurrentFragment(BaseInteractionFragment currentFragment)
    {
        mCurrentFragment = currentFragment;
    }
    
    public void setOnModelCompleteListener(OnModelCompleteListener onModelCompleteListener)
    {
        mOnModelCompleteListener = onModelCompleteListener;
    }
    
    public void setOnWebSocketConnectedListener(OnWebSocketConnectedListener onWebSocketConnectedListener)
    {
        mOnWebSocketConnectedListener = onWebSocketConnectedListener;
    }
    
    /**
     * Activity results are passed only to the current screen and are lost when none is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mCurrentFragment != null)
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Host callbacks fired by setUpInteractionFragment before the new screen is committed.
     */
    public interface OnInteractionFragmentControllerListener
    {
        void onFinishOrder(boolean isLogOut);
        
        void onClearMapObjects();
        
        void onSetStartAndDestinationLocations(Order order);
    }
}
