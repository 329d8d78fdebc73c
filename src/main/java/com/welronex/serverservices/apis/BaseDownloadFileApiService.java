/*
 * Base for downloading ringtone files into the device's public Ringtones folder with a
 * ThinDownloadManager. prepareDownloadRequest builds a request with the auth headers, the default
 * retry policy and high priority. That request points at the target file and reports to this
 * object as its DownloadStatusListener. startDownload queues it and returns an id for
 * cancelDownload, and releaseDownloadManager frees the manager.
 */
package com.welronex.serverservices.apis;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.DeviceWrapper;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

public abstract class BaseDownloadFileApiService implements DownloadStatusListener {
    private final String CLIENT_APP_ID = "1";
    protected Gson mGson;
    private ThinDownloadManager mThinDownloadManager;
    /**
     * Used for header values and Realm access; it is kept exactly as given, not converted to the
     * application context.
     */
    protected Context mContext;
    public BaseDownloadFileApiService(Context context) {
        mContext = context;
        mThinDownloadManager = new ThinDownloadManager();
    }

    protected DownloadRequest prepareDownloadRequest(String ringtoneUrl, String ringtoneName, String ringtoneExtension){
        Uri downloadUri = Uri.parse(ringtoneUrl);
        // Created on demand so the first download does not fail on a missing folder.
        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        if(!direct.exists()){
            direct.mkdirs();
        }
        // The path is folder + "/" + name + extension with nothing inserted between the last two,
        // so the extension must carry its own dot: "bell" and ".mp3" give
        // ".../Ringtones/bell.mp3".
        File ringtone = new File(direct.getAbsolutePath().concat("/").concat(ringtoneName).concat(ringtoneExtension));
        CustomLog.d("ringtone:",ringtoneName + ringtoneExtension + "::" + ringtone.getAbsolutePath());
        // The destination is a plain file path parsed as a Uri, with no file scheme added.
        Uri destinationUri = Uri.parse(ringtone.getAbsolutePath());
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri);
            // Adds the same auth headers as the REST calls, without the device token and app
            // version.
            addBaseHeaders(downloadRequest);
            downloadRequest.setRetryPolicy(new DefaultRetryPolicy())
            .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
            .setDownloadListener(this);
        return downloadRequest;
    }

    public int startDownload(DownloadRequest downloadRequest) {
        // Returns the id assigned by the manager, which cancelDownload needs later.
        return mThinDownloadManager.add(downloadRequest);
    }

    protected int cancelDownload(int downloadId) {
        return mThinDownloadManager.cancel(downloadId);
    }

    protected void cancelAllDownloads() {
        mThinDownloadManager.cancelAll();
    }

    protected void releaseDownloadManager(){
        mThinDownloadManager.release();
    }

    private String getClientToken() {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(mContext.getApplicationContext());
        return realmWrapper.getClientToken();
    }
    public boolean addBaseHeaders(DownloadRequest downloadRequest){
        downloadRequest.addCustomHeader("x-auth-token", getClientToken());
        downloadRequest.addCustomHeader("x-app-id", CLIENT_APP_ID);
        downloadRequest.addCustomHeader("x-os", "android");
        downloadRequest.addCustomHeader("x-lang-code", DeviceWrapper.getInstance().getApplicationLocaleString(mContext.getApplicationContext()));
        downloadRequest.addCustomHeader("x-user-type", "1");

        // Returns true unconditionally; the headers are added in place on the given request.
        return true;
    }

    abstract public void connect(Object... objects);
}
