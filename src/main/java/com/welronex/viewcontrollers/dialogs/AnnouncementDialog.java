/*
 * Shows one announcement either as an image or as a title and message, chosen once in the
 * constructor by whether the announcement has an image. An action button appears only when both
 * the action text and the URL are present; pressing it passes the URL to
 * OnDialogComponentsClickListener and dismisses. The close icon dismisses, and toggling the
 * don't-show-again checkbox reports the new state together with the announcement to the listener.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Announcements;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AnnouncementDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

    private OnDialogComponentsClickListener mOnDialogComponentsClickListener;
    private ImageView mIvClose;
    private CheckBox mCbDontShowAgain;
    private Button mBtnAction;
    private ProgressBar mPbLoading;

    /**
     * Decided in the constructor and read by onCreate and initializeView, so the inflated layout
     * and the view lookups agree.
     */
    private boolean isImage = false;
    private Announcements.Announcement mAnnouncement;
    private Context mContext;


    public AnnouncementDialog(Context context, Announcements.Announcement announcement,
                              OnDialogComponentsClickListener onDialogComponentsClickListener) {
        super(context);
        this.mContext = context;
        this.mAnnouncement = announcement;
        this.mOnDialogComponentsClickListener = onDialogComponentsClickListener;
        // Only null counts as no image; an empty image string still picks the image layout.
        if (this.mAnnouncement.getImage() != null) {
            this.isImage = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // is this an image or text.
        setContentView(this.isImage ? R.layout.dialog_announcement_image : R.layout.dialog_announcement_text);
        initializeView();
    }

    protected void initializeView() {
        this.mIvClose = (ImageView) findViewById(R.id.iv_close);
        this.mCbDontShowAgain = (CheckBox) findViewById(R.id.cb_dont_show_again);
        this.mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        if (this.isImage) {
            ImageView ivAnnouncementPhoto = (ImageView) findViewById(R.id.iv_dialog_image);
            // The spinner is hidden whether loading succeeds or fails, and a failed load dismisses
            // the dialog.
            Picasso.with(this.mContext)
                    .load(this.mAnnouncement.getImage())
                    .into(ivAnnouncementPhoto, new Callback() {
                        @Override
                        public void onSuccess() {
                            mPbLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            mPbLoading.setVisibility(View.GONE);
                            dismiss();
                        }
                    });
        } else {
            TextView title = (TextView) findViewById(R.id.tv_dialog_title);
            TextView announcementMessage = (TextView) findViewById(R.id.tv_dialog_message);
            // Lets a long description scroll inside the message view.
            announcementMessage.setMovementMethod(new ScrollingMovementMethod());
            title.setText(this.mAnnouncement.getTitle());
            announcementMessage.setText(this.mAnnouncement.getDescription());
        }

        // Otherwise mBtnAction stays null, so the action branch in onClick is never taken.
        if (!TextUtils.isEmpty(this.mAnnouncement.getActionText()) && !TextUtils.isEmpty(this.mAnnouncement.getUrl())) {
            this.mBtnAction = (Button) findViewById(R.id.btn_action);
            this.mBtnAction.setOnClickListener(this);
            this.mBtnAction.setVisibility(View.VISIBLE);
            this.mBtnAction.setText(this.mAnnouncement.getActionText());
        }

        this.mIvClose.setOnClickListener(this);
        this.mCbDontShowAgain.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == this.mIvClose) {
            dismiss();
        } else if (view == this.mBtnAction) {
            if (this.mOnDialogComponentsClickListener != null)
                this.mOnDialogComponentsClickListener.onGoToLinkClickListener(this.mAnnouncement.getUrl());
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Every toggle is reported, checking and unchecking alike, together with the announcement
        // it belongs to.
        if (compoundButton.getId() == R.id.cb_dont_show_again) {
            if (this.mOnDialogComponentsClickListener != null)
                this.mOnDialogComponentsClickListener.onDontShowAgainCheckedChange(checked, this.mAnnouncement);
        }
    }

    public interface OnDialogComponentsClickListener {
        void onDontShowAgainCheckedChange(boolean dontShowAgain, Announcements.Announcement announcement);

        void onGoToLinkClickListener(String url);
    }
}
