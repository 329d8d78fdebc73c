package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.RingtoneWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.AppSounds;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CustomError;
import com.thin.downloadmanager.DownloadRequest;

import java.util.ArrayList;

/**
 * Ringtone Download Api Service
 *
 * @see BaseDownloadFileApiService
 */
public class RingtoneDownloadApiService extends BaseDownloadFileApiService {

    /**
     * App Sounds
     */
    private AppSounds mAppSounds;

    /**
     * Downloaded identifier list
     */
    private ArrayList<Integer> mDownloadedId;

    /**
     * On Api Completion Listener
     */
    protected OnApiServiceCompleteListener mOnApiServiceCompleteListener;


    /**
     * Constructor of RingtoneDownloadApiService
     *
     * @param context                         of Activity
     * @param appSounds                       app Sounds
     * @param onApiServiceCompleteListener on Api Completion Listener
     */
    public RingtoneDownloadApiService(Context context, AppSounds appSounds, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        // The constructor calls connect(), so downloads start as soon as the service is built. The
        // id list is created first because completion callbacks add to it.
        super(context);
        mAppSounds = appSounds;
        mOnApiServiceCompleteListener = onApiServiceCompleteListener;
        mDownloadedId = new ArrayList<>();
        connect();
    }


    /**
     * Do the Api call, parsing begins if data exists
     * and it start downloading the sound files
     *
     * @param params params
     */
    @Override
    public void connect(Object... params) {
        // One download is started per base sound. The list is read again on each completion to get
        // the total.
        for (AppSounds.Sound.BaseSound sound : mAppSounds.getSound().getBaseSounds()) {
            String fileName;
            String extension;
            String url = sound.getUrl();
            int index = url.lastIndexOf("/");
            fileName = url.substring((int) (index + (long) 1));
            // The extension starts at the first dot, so "a.b.mp3" gives ".b.mp3". With no dot,
            // indexOf returns -1 and the extension is empty.
            index = fileName.indexOf(".");
            extension = index < 0 ? "" : fileName.substring(index);
            // replace removes every occurrence of the extension text, not only the trailing one.
            fileName = fileName.replace(extension, "");
            CustomLog.d("fileName", fileName);
            CustomLog.d("extension", extension);

            DownloadRequest downloadRequest = prepareDownloadRequest(sound.getUrl(), fileName, extension);
            if (downloadRequest != null)
            {
                // The local path is written into the sound before the download starts, so
                // saveSounds persists destination paths rather than URLs.
                sound.setPath(downloadRequest. getDestinationURI().getPath());
                startDownload(downloadRequest);
            }
        }

    }


    /**
     * Callbacks on Download Completion
     *
     * @param id id of each downloading file
     */
    @Override
    public void onDownloadComplete(int id) {
        mDownloadedId.add(id);
        // Success is reported only once the number of completed ids equals the number of sounds.
        if (mDownloadedId.size() == mAppSounds.getSound().getBaseSounds().size()) {
            saveSounds(mAppSounds);
            mOnApiServiceCompleteListener.onSuccess("data_persisted", null);
        }
    }


    /**
     * Callbacks on Download Progress
     *
     * @param id            id of each downloading file
     * @param totalBytes
     * @param downloadedBytes
     * @param progress
     */
    @Override
    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

    }


    /**
     * Callbacks on Download failure
     *
     * @param id               id of each downloading file
     * @param downloadResponse failure response and error message
     */
    @Override
    public void onDownloadFailed(int id, int downloadResponse, String errorMessage) {
        // Each failed download is reported on its own, as a CustomError holding a single
        // BaseError.
        BaseError baseError = new BaseError();
        baseError.setCode(downloadResponse);
        baseError.setMessage(errorMessage);
        ArrayList<BaseError> baseErrorList = new ArrayList<>();
        baseErrorList.add(baseError);
        CustomError customError = new CustomError();
        customError.setErrors(baseErrorList);
        mOnApiServiceCompleteListener.onError(customError);
    }


    /**
     * Stores the download information in preferences
     *
     * @param appSounds app sounds
     */
    public void saveSounds(AppSounds appSounds) {
        // Both singletons get the application context rather than the context passed to the
        // constructor.
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(mContext.getApplicationContext());
        sharedPreferencesWrapper.setAppSounds(appSounds);
        RingtoneWrapper.getInstance(mContext.getApplicationContext()).setAppSounds(appSounds.getSound());
    }

}
