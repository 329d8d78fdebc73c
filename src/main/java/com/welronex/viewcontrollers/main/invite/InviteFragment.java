/*
 * Shows the user's invitation code, taken from the "invitation_code" argument, together with a
 * details line and an invite button. Tapping the details line opens a web page whose address is
 * built from the server URL, the invite-details path and the stored client's country id. Tapping
 * the button shares a text message that contains the code and an install link through the system
 * share chooser.
 */
package com.welronex.viewcontrollers.main.invite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.TextUtility;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.Client;

import java.util.Locale;

public class InviteFragment extends BaseFragment {

    /**
     * Stays null when the fragment was created without the "invitation_code" argument, and
     * inviteFriends then receives null.
     */
    private String mInvitationCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_invite, container, false);
        return view;
    }

    @Override
    protected String getFragmentSimpleName() {
        return InviteFragment.class.getSimpleName();
    }

    @Override
    protected void initializeViews(View view) {
        final TextView tvInviteCode = (TextView) view.findViewById(R.id.tv_invite_code);
        final TextView tvDetails = (TextView) view.findViewById(R.id.tv_details);
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("invitation_code")) {
            mInvitationCode = bundle.getString("invitation_code");
            tvInviteCode.setText(mInvitationCode);
        }
        // The details line gets its text and colouring before the click listeners are attached.
        setDetailsString(tvDetails);
        view.findViewById(R.id.btn_invite).setOnClickListener(this);
        tvDetails.setOnClickListener(this);
    }

    /**
     * Joins the two strings and passes a colour range running from the end of the first string to
     * the end of the joined text, so only the appended details part is marked in primary blue.
     */
    private void setDetailsString(TextView textView) {
        final String willGetString = getString(R.string.will_get_free_rides);
        final String newString = willGetString.concat(getString(R.string.details));
        TextUtility.changeWordColorInTextView(textView, newString, willGetString.length(), newString.length(),
                ContextCompat.getColor(getContext(), R.color.primary_blue));
    }

    @Override
    public void onClick(View view) {
        // Both clickable views route here through the listeners set in initializeViews, and other
        // ids are ignored.
        switch (view.getId()) {
            case R.id.tv_details:
                goToDetailsLink();
                break;
            case R.id.btn_invite:
                inviteFriends(mInvitationCode);
                break;
        }
    }

    private void goToDetailsLink() {
        // Reads the client stored locally through RealmWrapper; the link ends with "/" and that
        // client's country id.
        final Client client = RealmWrapper.getInstance(getContext().getApplicationContext()).getClient();
        goToLink(getString(R.string.server_url)
                .concat(getString(R.string.invite_details_uri))
                .concat("/" + client.getCountryId()));
    }

    public void inviteFriends(String code) {
        // The invite path resource serves as a format string whose placeholder receives the code.
        String inviteInstallApkLink = getString(R.string.server_url).concat(getString(R.string.invite_uri));
        inviteInstallApkLink = String.format(Locale.ENGLISH, inviteInstallApkLink, code);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // The message resource takes the code first and then the install link, in that order.
        final String inviteMessage = String.format(Locale.ENGLISH, getString(R.string.invite_message), code, inviteInstallApkLink);
        sendIntent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
        // Wrapping the intent in a chooser lets the user pick which app sends the text.
        sendIntent = Intent.createChooser(sendIntent, getString(R.string.invite_via));

        startActivity(sendIntent);
    }

    public void goToLink(String link) {
        // Opens the link in whatever app handles ACTION_VIEW for that URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
