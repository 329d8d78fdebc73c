/*
 * Base receiver for push messages: it routes GCM broadcasts by action, turns an incoming push into
 * a system notification, and reacts when that notification is tapped or dismissed. Subclasses
 * supply the extra key that marks a message, an optional deep-link URI, and the NotificationData
 * that fills both the notification and the in-app dialog. A push flows from onReceive to
 * onPushReceived and buildNotification; the notification's tap and delete intents are broadcasts
 * carrying ACTION_PUSH_OPEN and ACTION_PUSH_DELETE, which onReceive dispatches to onPushOpened and
 * onPushDeleted. Opening checks whether the app is in the foreground to decide what to launch.
 */
package com.welronex.androidreceivers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmReceiver;
import com.welronex.R;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.dialogs.NotificationActivity;
import com.welronex.viewcontrollers.entities.BasePushNotification;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.splash.SplashScreenActivity;
import com.parse.ParseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BaseMondoPushNotificationBroadcastReceiver
        extends GcmReceiver
{
    private String text;

    /**
     * The first two actions are the standard GCM receive and registration actions; the last two
     * are set on the notification's own pending intents in buildNotification.
     */
    private static final String ACTION_PUSH_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_PUSH_REGISTER = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_PUSH_DELETE  = "com.welronex.ACTION_PUSH_DELETE";
    private static final String ACTION_PUSH_OPEN = "com.welronex.ACTION_PUSH_OPEN";

    private static final int ICON_DRAWABLE_ID = R.drawable.mondo_notification_icon;

    /**
     * Every notification is posted under this one ID, so a new push replaces the one already shown
     * instead of stacking beside it.
     */
    private static final int MIXPANEL_NOTIFICATION_ID = 16;

    private static final String LOG_TAG = BaseMondoPushNotificationBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Switching on a String needs a non-null action; any action not listed here is ignored,
        // and registration is left to GcmReceiver unchanged.
        switch (action)
        {
            case BaseMondoPushNotificationBroadcastReceiver.ACTION_PUSH_REGISTER:
            {
                super.onReceive(context, intent);
            }
            break;

            case BaseMondoPushNotificationBroadcastReceiver.ACTION_PUSH_RECEIVE:
            {
                onPushReceived(context, intent);
            }
            break;

            case BaseMondoPushNotificationBroadcastReceiver.ACTION_PUSH_OPEN:
            {
                onPushOpened(context, intent);
            }
            break;

            case BaseMondoPushNotificationBroadcastReceiver.ACTION_PUSH_DELETE:
            {
                onPushDeleted(context, intent);
            }
            break;
        }
    }

    /**
     * Only intents carrying the subclass's identifier extra produce a notification; others are
     * dropped without notice.
     */
    protected void onPushReceived(Context context, Intent intent)
    {
        String identifierStringExtra = getIdentifierStringExtra();
        String message = intent.getStringExtra(identifierStringExtra);

        if (message != null)
        {
            handleIncomingNotification(context, intent);
        }
    }

    protected void handleIncomingNotification(Context context, Intent intent)
    {
        Context applicationContext = context.getApplicationContext();
        // A null result, possible from an override of buildNotification, posts nothing.
        Notification notification = buildNotification(applicationContext, intent);

        if (notification != null)
        {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(MIXPANEL_NOTIFICATION_ID, notification);
        }
    }

    /**
     * Uses the app's label as the title, falling back to a fixed text when the package info or
     * label is missing; NameNotFoundException is ignored since the lookup is for this app's own
     * package.
     */
    public String getDefaultTitle(Context context, Intent intent)
    {
        PackageManager packageManager = context.getPackageManager();

        String title = null;
        ApplicationInfo applicationInfo = null;
        try
        {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }

        if (applicationInfo != null)
        {
            title = (String)packageManager.getApplicationLabel(applicationInfo);
        }
        if (title == null)
        {
            title = "A message for you";
        }
        return title;
    }

    /**
     * In the background the app is launched first and the dialog opens over it; in the foreground
     * only the dialog opens, except for the states checked below.
     */
    protected void onPushOpened(Context context, Intent intent)
    {
        boolean isAppIsInBackground = isAppIsInBackground(context);

        if (isAppIsInBackground)
        {
            onCustomPushOpen(context, intent);
        }

        if (context != null)
        {
            BasePushNotification basePushNotification = getPushNotification(context, intent);

            if (basePushNotification != null)
            {
                int notificationStateId = basePushNotification.getStateId();

                // These states show no dialog while the app is in the foreground
                if (!isAppIsInBackground)
                {
                    switch (notificationStateId)
                    {
                        case 112:
                        case 113:
                        case 114:
                        {
                            return;
                        }
                    }
                }

                // NEW_TASK is required because a receiver's context has no activity task to start
                // into.
                Intent notificationIntent = new Intent(context, NotificationActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("notification", basePushNotification);

                context.startActivity(notificationIntent);
            }
        }
    }

    /**
     * Copies only the state ID, message (as alert) and sound from the subclass's NotificationData;
     * title and icons are not carried to the dialog.
     */
    protected BasePushNotification getPushNotification(Context context, Intent intent)
    {
        NotificationData notificationData = getNotificationData(context, intent);

        BasePushNotification basePushNotification = new BasePushNotification();
        basePushNotification.setStateId(notificationData.getStateId());
        basePushNotification.setAlert(notificationData.getMessage());
        basePushNotification.setSound(notificationData.getSound());

        return basePushNotification;
    }

    /**
     * A URI from the subclass opens as a VIEW intent; without one the app starts at MainActivity
     * when Realm holds a client, otherwise at SplashScreenActivity. The push extras go onto either
     * intent, and CLEAR_TOP clears activities above an existing instance of the target.
     */
    protected void onCustomPushOpen(Context context, Intent intent)
    {
        ParseAnalytics.trackAppOpenedInBackground(intent);

        String uriString = getUriString(context, intent);
        Intent mainIntent;

        if (uriString != null)
        {
            mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        }
        else
        {
            Class<? extends Activity> cls = SplashScreenActivity.class;

            boolean hasValidClient = checkIfClientExists(context);
            if (hasValidClient)
            {
                cls = MainActivity.class;
            }

            mainIntent = new Intent(context, cls);
        }

        mainIntent.putExtras(intent.getExtras());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    /**
     * Left empty so subclasses can react to a dismissed notification.
     */
    protected void onPushDeleted(Context context, Intent intent)
    {
    }

    protected Notification buildNotification(Context context, Intent intent)
    {
        NotificationData notificationData = getNotificationData(context, intent);

        Bundle pushData = intent.getExtras();

        // PendingIntent matching ignores extras but not the request code, so a random code gives
        // each push its own pending intents instead of FLAG_UPDATE_CURRENT overwriting the extras
        // of an earlier one with the same action.
        Random random = new Random();
        int contentIntentRequestCode = random.nextInt();
        int deleteIntentRequestCode = random.nextInt();

        String packageName = context.getPackageName();

        // Both intents carry the full push extras and are limited to this package, so the open and
        // delete handlers can rebuild the same NotificationData from them.
        Intent contentIntent = new Intent(ACTION_PUSH_OPEN);
        contentIntent.putExtras(pushData);
        contentIntent.setPackage(packageName);

        Intent deleteIntent = new Intent(ACTION_PUSH_DELETE);
        deleteIntent.putExtras(pushData);
        deleteIntent.setPackage(packageName);

        PendingIntent pContentIntent = PendingIntent.getBroadcast(context, contentIntentRequestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(context, deleteIntentRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        // Auto-cancel removes the notification once tapped, and DEFAULT_ALL applies the default
        // sound, vibration and lights.
        notificationBuilder.setContentTitle(notificationData.getTitle())
                .setContentText(notificationData.getMessage())
                .setSmallIcon(notificationData.getIcon())
                .setContentIntent(pContentIntent)
                .setDeleteIntent(pDeleteIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        if (notificationData.getTicker() != null)
        {
            notificationBuilder.setTicker(notificationData.getTicker());
        }

        // A large icon of 0 means none; any other value is decoded as a drawable resource.
        if (notificationData.getLargeIcon() != 0)
        {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationData.getLargeIcon()));
        }

        // Big-text style lets a long message show in full when the notification is expanded.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(notificationData.getMessage()));

        return notificationBuilder.build();
    }

    /**
     * Name of the extra whose presence marks an intent as a message to display.
     */
    protected abstract String getIdentifierStringExtra();

    /**
     * A null return makes onCustomPushOpen launch the app itself instead of a VIEW intent.
     */
    protected abstract String getUriString(Context context, Intent intent);

    protected abstract NotificationData getNotificationData(Context context, Intent intent);

    /**
     * Starts by assuming background. From Lollipop on, the app counts as foreground when a process
     * at foreground importance lists this package; earlier releases compare the package of the top
     * activity in the most recent task.
     */
    protected boolean isAppIsInBackground(Context context)
    {
        boolean isInBackground = true;

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses)
            {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    for (String activeProcess : processInfo.pkgList)
                    {
                        if (activeProcess.equals(context.getPackageName()))
                        {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        else
        {
            // getRunningTasks(1) returns at most the newest task, and the code reads its first
            // entry directly.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;

            if (componentInfo.getPackageName().equals(context.getPackageName()))
            {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    /**
     * Reports whether Realm holds at least one ClientRealm row; the Realm is closed on both paths
     * before returning.
     */
    protected boolean checkIfClientExists(Context context)
    {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(context.getApplicationContext());
        ArrayList<ClientRealm> clientsRealm = realmWrapper.loadAllData(ClientRealm.class);

        boolean didClientExists = false;

        if (!clientsRealm.isEmpty())
        {
            didClientExists = true;
            realmWrapper.closeRealm();
        }
        else
        {
            realmWrapper.closeRealm();
        }

        return didClientExists;
    }

    /**
     * Display values a subclass extracts from a push. icon and largeIcon are drawable resource
     * IDs, with largeIcon 0 meaning none; stateId is passed to NotificationActivity and decides in
     * onPushOpened whether a foreground tap shows it.
     */
    public static class NotificationData
    {
        private int icon;
        private int largeIcon;
        private String title;
        private String message;
        private String ticker;
        private String sound;
        private int stateId;

        public NotificationData(int anIcon, int aLargeIcon, String aTitle, String aMessage, String aTicker, int aStateId, String aSound)
        {
            icon = anIcon;
            largeIcon = aLargeIcon;
            title = aTitle;
            message = aMessage;
            ticker = aTicker;
            stateId = aStateId;
            sound = aSound;
        }

        public int getIcon() { return icon; }
        public void setIcon(int icon) { this.icon = icon; }

        public int getLargeIcon() { return largeIcon; }
        public void setLargeIcon(int largeIcon) { this.largeIcon = largeIcon; }

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }

        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }

        public String getTicker() { return ticker; }
        public void setTicker(String ticker) { this.ticker = ticker; }

        public int getStateId() { return stateId; }
        public void setStateId(int stateId) { this.stateId = stateId; }

        public String getSound() { return sound; }
        public void setSound(String sound) { this.sound = sound; }
    }
}
