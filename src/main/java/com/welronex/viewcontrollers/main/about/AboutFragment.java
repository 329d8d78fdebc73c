/*
 * About screen showing the installed app version and, when given, the zone name, with rows for
 * feedback, terms, privacy policy and, when an update exists, the store page. initializeViews
 * compares the "app_version" argument with the installed version and attaches the version row's
 * click listener only when the server reports something newer. Terms, privacy and store open in an
 * external viewer through goToLink. Feedback instead builds a URL from the stored client's details
 * and opens it in WebViewActivity.
 */
package com.welronex.viewcontrollers.main.about;

import android.content.ActivityNotFoundException;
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
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.AppVersion;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.Zone;
import com.welronex.viewcontrollers.webview.WebViewActivity;

public class AboutFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters and the view is
        // returned for the host to attach.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        return view;
    }

    @Override
    protected void initializeViews(View view) {
        TextView tvAppVersion = (TextView) view.findViewById(R.id.tv_app_version_name);
        TextView newAppVersionAvailable = (TextView) view.findViewById(R.id.tv_app_version_available);
        LinearLayout llAppVersion = (LinearLayout) view.findViewById(R.id.ll_app_version);
        TextView tvZone = (TextView) view.findViewById(R.id.tv_zone);

        // The fragment listens to each row itself; onClick dispatches on the view id.
        view.findViewById(R.id.ll_feedback).setOnClickListener(this);
        view.findViewById(R.id.ll_terms).setOnClickListener(this);
        view.findViewById(R.id.ll_privacy_policy).setOnClickListener(this);

        Context context = getContext();
        String currentAppVersionName = DeviceWrapper.getInstance()
                .getAppVersionName(context.getApplicationContext());
        tvAppVersion.setText(currentAppVersionName);
        // Without arguments, the update notice stays in its layout state and the zone text keeps
        // its layout default.
        if(getArguments() != null) {
            AppVersion appVersionFromServer = (AppVersion) getArguments().getSerializable("app_version");
            // Offer the store link only when the server reports a newer version
            if(!DeviceWrapper.getInstance().isHigherOrEqualServerCurrentVersion(
                    context.getApplicationContext(), appVersionFromServer)) {
                newAppVersionAvailable.setVisibility(View.VISIBLE);
                // The ll_app_version case in onClick is reachable only after this line has run,
                // that is, only when an update is available.
                llAppVersion.setOnClickListener(this);
            }
            Zone zone = (Zone) getArguments().getSerializable("zone");
            if(zone != null) {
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
                // A null link, meaning no context or no stored client, makes the tap do nothing.
                String link = prepareFeedbackLink();
                if(link != null) {
                    openWebViewActivity(link);
                }
                break;
            case R.id.ll_terms:
                goToLink(getString(R.string.get_terms_uri));
                break;
            case R.id.ll_privacy_policy:
                goToLink(getString(R.string.get_privacy_uri));
                break;
        }
    }

    /**
     * Builds api_url + feedback_uri + "?user_id=…&name=…&email=…&os=android&app_version=…". Name
     * and email go through Uri.encode, so for client 7 named "Jo Doe" the name part becomes
     * name=Jo%20Doe and '@' in the email becomes %40. The version name is appended unencoded.
     */
    private String prepareFeedbackLink() {
        String link = null;
        if(getContext() != null) {
            RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
            Client client = realmWrapper.getClient();
            if(client != null) {
                link = new StringBuilder(getString(R.string.api_url))
                        .append(getString(R.string.feedback_uri))
                        .append("?")
                        .append("user_id".concat("=").concat(String.valueOf(client.getId())))
                        .append("&")
                        .append("name".concat("=").concat(Uri.encode(client.getFirstName() + " " + client.getLastName())))
                        .append("&")
                        .append("email".concat("=").concat(Uri.encode(client.getEmail())))
                        .append("&")
                        .append("os".concat("=").concat("android"))
                        .append("&")
                        .append("app_version".concat("=")
                                .concat(DeviceWrapper.getInstance().getAppVersionName(getContext()))
                        ).toString();
            }
        }
        return link;
    }

    /**
     * The URL and a title from the chat string travel in the bundle under "web_url" and "title".
     */
    private void openWebViewActivity(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("title", getString(R.string.chat));
        goToActivity(WebViewActivity.class, bundle);
    }

    private void sendEmail() {

        // A chooser lets the user pick the mail app; EXTRA_EMAIL takes an array, here of one
        // address.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feed_back_email_subject));
        sendIntent = Intent.createChooser(sendIntent, getString(R.string.send_email_via));
        startActivity(sendIntent);
    }

    /**
     * If no app can open the link, the failure is only logged.
     */
    public void goToLink(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            CustomLog.e("Browser","ActivityNotFoundException");
        }
    }

    @Override
    protected String getFragmentSimpleName() {
        // Returns "AboutFragment", this class's simple name, for the base class.
        return AboutFragment.class.getSimpleName();
    }
}
