package com.welronex.utilties;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.welronex.viewcontrollers.entities.AppVersion;
import com.welronex.viewcontrollers.entities.Client;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Utility used for getting the current device details
 */
public class DeviceWrapper {
    private static DeviceWrapper mDeviceWrapper;
    String LOG_TAG = "Device Language: ";

    private DeviceWrapper() {
    }

    /**
     * Implements DeviceWrapper as singleton
     * @return an instance of DeviceWrapper
     */
    public static DeviceWrapper getInstance() {

        if (mDeviceWrapper == null) {
            synchronized (DeviceWrapper.class) {
                if (mDeviceWrapper == null) {
                    mDeviceWrapper = new DeviceWrapper();
                }
            }
        }

        return mDeviceWrapper;

    }

    /**
     * Gets the current user device name
     * @return the Build MANUFACTURER model
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids repeating the manufacturer when the model already starts with it; the check
        // is case-sensitive. Uppercasing uses the English locale so the result does not depend on
        // the device locale.
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase(Locale.ENGLISH);
        } else {
            return manufacturer.toUpperCase(Locale.ENGLISH) + " " + model.toUpperCase(Locale.ENGLISH);
        }
    }

    /**
     * Gets the current application version name
     * @param context The application context
     * @return the version name
     */
    public String getAppVersionName(Context context) {
        // Stays null if the package cannot be found.
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Compare if the current version is lower or higher than the minimum required one
     * @param appVersion An object of type AppVersion contains the minimum required version
     * @return true if higher, false otherwise
     */
    public boolean isHigherOrEqualMinimumVersion(Context context, AppVersion appVersion) {
        String appVersionName = getAppVersionName(context);


        // A missing minimum version counts as satisfied. appVersion itself must not be null here,
        // unlike in isHigherOrEqualServerCurrentVersion. Both names are compared part by part as
        // dotted numbers. For example, "2.5" against "2.4" returns
        // true.
        if (appVersion.getMinimumVersion() == null)
            return true;
        return compareVersions(appVersionName, appVersion.getMinimumVersion()) >= 0;
    }

    /**
     * Compares two dotted version names part by part as numbers
     * @return negative if a is lower, zero if equal, positive if higher
     */
    private int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim().replaceAll("\\D.*", "") : "";
            String y = i < pb.length ? pb[i].trim().replaceAll("\\D.*", "") : "";
            int vx = x.isEmpty() ? 0 : Integer.parseInt(x);
            int vy = y.isEmpty() ? 0 : Integer.parseInt(y);
            if (vx != vy) {
                return vx < vy ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Compare if the current version is lower or higher than the current released one
     * @param appVersion An object of type AppVersion contains the current released version
     * @return true if higher, false otherwise
     */
    public boolean isHigherOrEqualServerCurrentVersion(Context context, AppVersion appVersion) {
        String appVersionName = getAppVersionName(context);
        // A null appVersion, or a null current version, counts as up to date.
        if(appVersion == null || appVersion.getCurrentVersion() == null)
            return true;
        return compareVersions(appVersionName, appVersion.getCurrentVersion()) >= 0;
    }

    /**
     * Gets the operating system
     * @return "android" as a string
     */
    public String getOperatingSystem() {
        return "android";
    }

    /**
     * Updates the app language according to the user's language if he is logged in,
     * or the system default language otherwise
     * @param context The current activity context
     * @param baseContext The application context
     * @param user the user
     * @return The updated context
     */
    public Context updateLanguage(Context context, Context baseContext, Client user) {
        String language;

        // The user's language code takes priority; otherwise the default locale's language is
        // used.
        if (user != null) {
            language = user.getLanguageCode();
        } else {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        }

        return updateLanguage(context, baseContext, language);
    }

    /**
     * Updates the app language according to the given language, or the
     * system default locale if no language is given
     * <p/>
     *
     * @param context     The current activity context
     * @param baseContext The application context
     * @param inputLang   The selected language
     * @return The updated context
     */
    public Context updateLanguage(Context context, Context baseContext, String inputLang) {

        Configuration config = context.getResources().getConfiguration();

        // The tag is split on "-". For example, "en-us" gives Locale("en", "us"), and "ar" gives
        // Locale("ar"). Null or empty input falls back to the default locale.
        if (!TextUtils.isEmpty(inputLang)){
            String[] arrWords = inputLang.split("-");
            if (arrWords.length > 1) {
                setConfigurationLocale(config, new Locale(arrWords[0], arrWords[1]));

            } else {
                setConfigurationLocale(config, new Locale(arrWords[0]));
            }
        } else {
            setConfigurationLocale(config, Locale.getDefault());
        }
        Context updatedContext;
        // baseContext's resources are updated, as the callers keep their own contexts. On N and
        // above, a new context is returned too; below N, baseContext itself is returned.
        baseContext.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            updatedContext = baseContext.createConfigurationContext(config);
        }else {
            updatedContext = baseContext;
        }


        return updatedContext;
    }

    /**
     * Updates the locale configuration language based on android version
     * @param config The current configuration
     * @param locale The current locale
     */
    private void setConfigurationLocale(Configuration config, Locale locale) {
        // LocaleList.setDefault also changes the process default locale. Later Locale.getDefault
        // calls, such as in updateLanguage with no user, return this app
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            // Below Jelly Bean MR1 the public locale field is set directly.
            config.locale = locale;
        }
    }

    /**
     * Gets the current application locale
     *
     * @param context The current application context
     * @return The current application's locale
     */
    public String getApplicationLocaleString(Context context) {

        String language;
        Locale currentLocale = context.getResources().getConfiguration().locale;

        // Any language code containing "ar" maps to "ar-eg", and everything else maps to "en-us".
        // Both results are accepted by updateLanguage.
        if (currentLocale.getLanguage().contains("ar")) {
            language = "ar-eg";
        } else {
            language = "en-us";
        }

        return language;

    }

    /**
     * Gets the user's phone default system language
     * @return The default system language
     */
    public String getSystemLocale() {


        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : Locale.getDefault();
        String language = locale.getLanguage();
        return language;
    }

    /**
     * Gets the current device screen category
     * @param context The current activity's context
     */
    public void getDeviceScreenCategory(Context context) {
        // The size bits are masked out of screenLayout and reported as a toast; nothing is
        // returned.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            Toast.makeText(context, "Large screen", Toast.LENGTH_LONG).show();
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Toast.makeText(context, "Normal sized screen", Toast.LENGTH_LONG).show();
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            Toast.makeText(context, "Small sized screen", Toast.LENGTH_LONG).show();
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Toast.makeText(context, "XLarge sized screen", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Screen size is neither large, normal or small", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gets the current device Resolution
     * @param context The current activity's context
     */
    public void getDeviceResolution(Context context) {
        String screenDensity;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only the exact standard density values are named. Any other value, such as 420, shows
        // "Unknown".
        int densityDpi = (int) (metrics.densityDpi);
        switch (densityDpi) {
            // MDPI
            case 160:
                screenDensity = "MDPI";
                break;
            // HDPI
            case 240:
                screenDensity = "HDPI";
                break;
            // XHDPI
            case 320:
                screenDensity = "XHDPI";
                break;
            //XXHDPI
            case 480:
                screenDensity = "XXHDPI";
                break;
            // LDPI
            case 120:
                screenDensity = "LDPI";
                break;
            // XXXHDPI
            case 640:
                screenDensity = "XXXHDPI";
                break;
            // TVDPI
            case 213:
                screenDensity = "TV";
                break;
            default:
                screenDensity = "Unknown";
        }
        Toast.makeText(context, "Screen density is: " + screenDensity, Toast.LENGTH_LONG).show();
    }

    public List<String> getGoogleAccountData(Context context, GoogleApiClient mGoogleApiClient) {
        // Getting google account
        AccountManager manager = (AccountManager) context.getSystemService(
                Context.ACCOUNT_SERVICE);
        // The list holds only Google accounts, and only the first account's name is used. The
        // result has 0, 1 or 2 entries: the email at index 0, and the display name at index 1 only
        // when a Plus person is returned.
        Account[] list = manager.getAccountsByType("com.google");
        List<String> personData = new ArrayList<>();
        String gmail = "";
        String name = "";

        if (null != list && list.length != 0) {
            gmail = list[0].name;
            personData.add(gmail);

            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                if (person != null) {
                    name = person.getDisplayName();
                    personData.add(name);
                }
            }
        }
        return personData;
    }


    public  String getGoogleAccount(Activity activity){
        AccountManager manager = AccountManager.get(activity);
        // Only Google-type accounts are read. Returns the first one's name, or null when there are
        // none.
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
            return possibleEmails.get(0);
        } else return null;
    }

    public void chooseAccount(Activity activity, int requestCode){
        // Invoke an {@code Intent} to allow the user to select a Google account.
        try{
            // The picker lists only "com.google" accounts, and the choice arrives in
            // onActivityResult with requestCode. If no activity can handle the intent, no result
            // is delivered.
            Intent accountPicker = AccountPicker.newChooseAccountIntent(
                    null, null, new String[]{"com.google"},
                    false, null, null, null,
                    null);

            activity.startActivityForResult(accountPicker, requestCode);
        } catch(ActivityNotFoundException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Gets the current device id to be used in login and registration
     * @return the current device id
     */
    public String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs READ_PHONE_STATE. Falls back to ANDROID_ID when the telephony id is null.
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * Converts value from dp to px according to current device screen density
     */
    public int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160. For example, densityDpi 320 and 10 dp give 10 * 2 = 20 px.
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void hideKeyboard(Context context, View view) {
        // A null view makes this a no-op.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
