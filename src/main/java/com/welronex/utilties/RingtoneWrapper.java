/*
 * Plays three configurable notification sounds (horn, accepted order and chat) through one lazily
 * created instance shared by the whole process. When that instance is first created, it reads the
 * saved sound settings from SharedPreferencesWrapper and passes them to setAppSounds. setAppSounds
 * turns each configured path into an Android Ringtone through getRingtone. The play methods then
 * play whichever ringtone was resolved, and do nothing for one that is still null.
 */
package com.welronex.utilties;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.welronex.viewcontrollers.entities.AppSounds;

public class RingtoneWrapper {
    private static final String SOUND_TYPE_CHAT = "chat";
    private static final String SOUND_TYPE_NEW_ORDER = "new_order";
    private static final String SOUND_TYPE_DRIVER_ARRIVED = "driver_arrived";

    /**
     * Volatile, so that with the double-checked locking in getInstance other threads see a fully
     * constructed instance.
     */
    private static volatile RingtoneWrapper mRingtoneWrapper;
    private Context mContext;
    private AppSounds.Sound mSound;

    /**
     * Each stays null until setAppSounds resolves a sound for its type, and the play methods skip
     * a null one.
     */
    private Ringtone mHornRingtone, mAcceptedOrder, mChatRingtone;

    /**
     * If no sound settings were ever saved, all three ringtones stay null and every play method is
     * silent.
     */
    private RingtoneWrapper(Context context) {
        this.mContext = context;
        AppSounds appSounds = SharedPreferencesWrapper.getInstance(context).getAppSounds();
        if (appSounds != null) {
            setAppSounds(appSounds.getSound());
        }
    }

    /**
     * Only the context passed on the first call is kept; later calls ignore their argument.
     */
    public static RingtoneWrapper getInstance(Context context) {
        if (mRingtoneWrapper == null) {
            synchronized (RingtoneWrapper.class) {
                if (mRingtoneWrapper == null) {
                    mRingtoneWrapper = new RingtoneWrapper(context);
                }
            }
        }
        return mRingtoneWrapper;
    }

    public void buzzClient() {
        if(mHornRingtone != null)
            mHornRingtone.play();
    }

    public void chatClient() {
        if(mChatRingtone != null)
            mChatRingtone.play();
    }

    public void orderAccepted() {
        if(mAcceptedOrder != null)
            mAcceptedOrder.play();
    }

    /**
     * Each base sound is matched by its type string, and types other than the three constants are
     * ignored. Chat and driver_arrived fall back to a bundled resource URI built from the package
     * name when the path is null. A new_order entry with a null path leaves mAcceptedOrder as it
     * was. A null argument keeps all current ringtones.
     */
    public void setAppSounds(AppSounds.Sound appSounds) {
        this.mSound = appSounds;

        if (mSound != null) {
            for (AppSounds.Sound.BaseSound baseSound : appSounds.getBaseSounds()) {
                switch (baseSound.getType()) {
                    case SOUND_TYPE_CHAT:
                        if (baseSound.getPath() != null) {
                            mChatRingtone = getRingtone(baseSound.getPath());
                        } else {
                            // Bundled default chat sound resource
                            mChatRingtone = getRingtone("android.resource://" +
                                    mContext.getApplicationContext().getPackageName() + "/2131230740");
                        }
                        break;
                    case SOUND_TYPE_NEW_ORDER:
                        if (baseSound.getPath() != null) {
                            mAcceptedOrder = getRingtone(baseSound.getPath());
                        }
                        break;
                    case SOUND_TYPE_DRIVER_ARRIVED:
                        if (baseSound.getPath() != null) {
                            mHornRingtone = getRingtone(baseSound.getPath());
                        } else {
                            // Bundled default horn sound resource
                            mHornRingtone = getRingtone("android.resource://" +
                                    mContext.getApplicationContext().getPackageName() + "/2131230742");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Any exception from parsing or lookup is printed and null is returned, which the play methods
     * treat as no sound.
     */
    private Ringtone getRingtone(String path) {
        Ringtone ringtone = null;
        try {
            Uri notification = Uri.parse(path);
            ringtone = RingtoneManager.getRingtone(mContext, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ringtone;
    }
}
