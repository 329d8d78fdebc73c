/*
 * Builds the about screen. It shows the installed app version, plus an update notice when that
 * version is not at least the server version passed in the arguments, and the zone name. It also
 * has rows for feedback, terms and privacy policy. BaseFragment calls initializeViews after this
 * view is inflated. Row clicks reach onClick, which either opens a link with ACTION_VIEW or starts
 * an email chooser.
 */
package com.welronex.viewcontrollers.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.viewcontrollers.entities.AppVersion;
import com.welronex.viewcontrollers.entities.ZoneResponse;

public class AboutFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // BaseFragment's onViewCreated later passes this inflated view to initializeViews.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        return view;
    }

    @Override
    protected void initializeViews(View view) {

        TextView tvAppVersion = (TextView) view.findViewById(R.id.tv_app_version_name);
        TextView newAppVersionAvailable = (TextView) view.findViewById(R.id.tv_app_version_available);
        LinearLayout llAppVersion = (LinearLayout) view.findViewById(R.id.ll_app_version);
        TextView tvZone = (TextView) view.findViewById(R.id.tv_zone);
        View viewFeedback = view.findViewById(R.id.ll_feedback);
        View viewTerms = view.findViewById(R.id.ll_terms);
        View viewPrivacyPolicy = view.findViewById(R.id.ll_privacy_policy);

        viewFeedback.setOnClickListener(this);
        viewTerms.setOnClickListener(this);
        viewPrivacyPolicy.setOnClickListener(this);

        Context context = getContext();
        String currentAppVersionName = DeviceWrapper.getInstance(context.getApplicationContext()).getAppVersionName();
        tvAppVersion.setText(currentAppVersionName);

        // Arguments are optional. Without them, the update notice keeps its layout visibility, the
        // version row gets no click listener, and the zone text is left as laid out.
        if (getArguments() != null) {

            AppVersion appVersionFromServer = (AppVersion) getArguments().getSerializable("app_version");

            // The version row only becomes clickable when the installed version is below the
            // server's. So the ll_app_version case in onClick can only fire in that situation.
            if (!DeviceWrapper.getInstance(context.getApplicationContext()).isHigherOrEqualServerCurrentVersion(appVersionFromServer)) {
                newAppVersionAvailable.setVisibility(View.VISIBLE);
                llAppVersion.setOnClickListener(this);
            }

            ZoneResponse.Zone zone = (ZoneResponse.Zone) getArguments().getSerializable("zone");

            // A missing zone argument leaves the zone text unchanged.
            if (zone != null) {
                tvZone.setText(zone.getName());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_app_version:
                goToLink(getString(R.string.play_store_url));
                break;
            case R.id.ll_feedback:
                sendEmail();
                break;
            case R.id.ll_terms:
                goToLink(getString(R.string.get_terms_uri));
                break;
            case R.id.ll_privacy_policy:
                goToLink(getString(R.string.get_privacy_uri));
                break;
            default:
        }
    }

    /**
     * EXTRA_EMAIL takes an array of addresses, here a single one from resources. The intent is
     * wrapped in a chooser titled with send_email_via, so the user picks which app sends it.
     */
    public void sendEmail() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feed_back_email_subject));
        sendIntent = Intent.createChooser(sendIntent, getString(R.string.send_email_via));
        startActivity(sendIntent);
    }

    /**
     * Every caller here passes a URL taken from string resources, which ACTION_VIEW hands to
     * whichever app handles it.
     */
    public void goToLink(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Override
    protected String getFragmentSimpleName() {
        return AboutFragment.class.getSimpleName();
    }
}
