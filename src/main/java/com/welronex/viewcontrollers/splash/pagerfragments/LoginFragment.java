package com.welronex.viewcontrollers.splash.pagerfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseFragment;

/**
 * First page of the splash pager, shown above the Login and Register buttons. Its logo fades in
 * with the host activity as the animation listener: the splash starts its first load (app sounds,
 * then the client account) when that animation ends.
 */
public class LoginFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void initializeViews(View view) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animation.setAnimationListener(castInterface(Animation.AnimationListener.class, getActivity()));
        view.findViewById(R.id.iv_logo).startAnimation(animation);
    }

    @Override
    protected String getFragmentSimpleName() {
        return LoginFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }
}
