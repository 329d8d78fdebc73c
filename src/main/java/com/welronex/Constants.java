/*
 * Holds the app's shared constants in one interface: request codes, integer result and error
 * codes, string keys for bundles, preferences and analytics, WebSocket and API operation tags, and
 * payment, order and unit values. Every field is implicitly public, static and final, so code
 * reads them through the interface name or by implementing it. Primitive and String values are
 * compile-time constants that the compiler copies into each class using them, so changing a value
 * means recompiling those classes. Nested interfaces group related values under their own names.
 * There are no methods or state; a value's meaning comes only from how callers compare it.
 */
package com.welronex;

public interface Constants {

    /**
     * Result codes share the values 0 and 1 with other groups below, for example FAILURE_RESULT
     * and ERROR_CODE_EMAIL_REQUIRED are both 1, so an int is only meaningful when compared within
     * its own group.
     */
    int SUCCESS_RESULT = 0;
    int FAILURE_RESULT = 1;
    /**
     * These two sit at 100 and 50, outside 0 and 1 of the result codes and 1 to 3 of the error
     * codes below, so they clash with neither group.
     */
    int JSON_SYNTAX_ERROR_CODE=100;
    int TIME_OUT_ERROR_CODE =50;
    int ERROR_CODE_EMAIL_REQUIRED =1;
    int ERROR_CODE_GOOGLE_AUTHENTICATION_FAILURE =2;
    int ERROR_CODE_FACEBOOK_RETRIEVING_DATA =3;

    /**
     * Request codes run 1 through 29 with no value repeated, including REQUEST_PICK_CONTACT at 17,
     * so one switch over them can tell every request apart; a new code needs a value not already
     * in this range.
     */
    int REQUEST_CODE_LOGIN =1;
    int REQUEST_CODE_REGISTER =2;
    int REQUEST_CODE_EDIT_PROFILE =3;
    int REQUEST_CODE_SEARCH =4;
    int REQUEST_CODE_FAVOURITE_DRIVERS =5;
    int REQUEST_CODE_CANCEL =6;
    int REQUEST_CODE_WRITE_REVIEW =7;
    int REQUEST_CODE_CALL_CUSTOMER_CARE_PERMISSION =8;
    int REQUEST_CODE_OPEN_CAMERA =9;
    int REQUEST_CODE_OPEN_GALLERY =10;
    int REQUEST_CODE_ACCESS_COARSE_LOCATION =11;
    int REQUEST_CODE_ACCESS_FINE_LOCATION =12;
    int REQUEST_CODE_READ_SMS =13;
    int REQUEST_CODE_RECEIVE_SMS =14;
    int REQUEST_CODE_READ_WRITE =15;
    int REQUEST_CODE_CALL_DRIVER_PERMISSION =16;
    int REQUEST_PICK_CONTACT =17;
    int REQUEST_CODE_READ_PHONE_STATE =18;
    int REQUEST_CODE_ACCOUNT_PICKER =19;
    int REQUEST_CODE_CONTINUE_LOGIN_VIA_FACEBOOK =20;
    int REQUEST_CODE_LOGIN_VIA_GOOGLE =21;
    int REQUEST_CODE_CONTINUE_LOGIN_VIA_GOOGLE =22;
    int REQUEST_CODE_OPEN_RECEIPT =23;
    int REQUEST_CODE_OPEN_EXPENSE_INFO =24;
    int REQUEST_CODE_GET_VOUCHER =25;
    int REQUEST_CODE_OPEN_NEW_WALLET =26;
    int REQUEST_CODE_TOP_UP_WALLET =27;
    int REQUEST_CODE_CHARGE_USING_MPESA =28;
    int REQUEST_CODE_PHONE_VALIDATION =29;

    /**
     * CLIENT_TYPE and CLIENT_OS give this client as type 1 on Android, while CLIENT_DATA_TAG is a
     * plain string key.
     */
    int CLIENT_TYPE =1;
    String CLIENT_OS="android";
    String CLIENT_DATA_TAG="client_data";

    /**
     * These hold the same words in opposite order, and String equality is exact, so text matching
     * either form has to be checked against both.
     */
    String TOKEN_INVALID_TAG="Token invalid";
    String INVALID_TOKEN_TAG="Invalid Token";
    String PLACE_ORDER_FRAGMENT_TAG="place_order_fragment";
    String SENDING_ORDER_FRAGMENT_TAG="sending_order_fragment";
    String ACCEPTED_ORDER_FRAGMENT_TAG="accepted_order_fragment";
    String PICKED_UP_FRAGMENT_TAG="picked_up_fragment";
    String RECEIPT_FRAGMENT_TAG="receipt_fragment";
    String BOOK_MY_RIDE_FRAGMENT_TAG="book_my_ride_fragment";
    String GET_RIDE_FRAGMENT_TAG="get_ride_fragment";

    String CANCELLABLE_TAG ="cancellable";
    String LOCATION_TAG ="location";
    /**
     * MESSAGE_ARRIVED_ACTION carries the app package as its prefix, whereas SMS_RECEIVED_ACTION is
     * the Android framework's own broadcast action for incoming SMS.
     */
    String MESSAGE_ARRIVED_ACTION="com.welronex.MESSAGE_ARRIVED";
    String SMS_RECEIVED_ACTION="android.provider.Telephony.SMS_RECEIVED";
    long DEFAULT_PROFILE_ID =-1;
    String EMAIL_TAG ="email";
    String ZONE_TAG ="zone";
    String POSITION_IN_NAVIGATION_LIST_TAG ="list_position";
    String SELECTED_ITEM_POSITION_TAG ="selected_item_position";
    String SHARED_PREFERENCES_NAME_TAG ="mondo_ride_shared_preferences";
    String APP_SOUNDS_TAG ="app_sounds";
    String ORDER_TAG ="order";
    String BUNDLE_TAG ="bundle";
    String BUSINESS_TAG ="business";
    String DRIVER_TAG ="driver";
    String LATITUDE_TAG ="latitude";
    String LONGITUDE_TAG ="longitude";

    /**
     * The six address types are distinct strings, so any of them can serve as a key or switch
     * label without clashing with another.
     */
    String MAP_ADDRESS_TYPE_CURRENT="map_address_type_current";
    String MAP_ADDRESS_TYPE_FAVORITE="map_address_type_favorite";
    String MAP_ADDRESS_TYPE_RECENT="map_address_type_recent";
    String MAP_ADDRESS_TYPE_HOME="map_address_type_home";
    String MAP_ADDRESS_TYPE_WORK="map_address_type_work";
    String MAP_ADDRESS_TYPE_SEARCH="map_address_type_search";

    String TITLE_TAG ="title";
    String ADDRESS_TAG ="address";
    String NO_ADDRESS_FOUND_TAG ="no_address_found";
    String BUSINESS_PROFILE_ID_TAG="business_profile_id";
    /**
     * PROFILE_TYPE_BUSINESS is the one-letter String "B", not a char, so it has to be compared
     * with equals rather than ==.
     */
    String PROFILE_TYPE_BUSINESS="B";

    String GET_RIDE_DETAILS_TAG="get_ride_details";
    String PROMOTION_TAG ="promotion";
    String START_LOCATION_TAG="start_location";
    String CAR_TYPE_TAG="car_type";
    String INVITATION_CODE_TAG="invitation_code";
    String ORDER_ID_TAG="order_id";
    String ERROR_TAG="error";
    String RATING_TAG="rating";
    /**
     * These five values are readable sentences rather than snake_case keys, and String comparison
     * is case and punctuation sensitive, so editing one changes which texts match it.
     */
    String USER_NOT_VERIFIED_TAG ="User not activated!";
    String ERROR_USER_NOT_INITIALIZED_TAG ="USER NOT INITIALIZED";
    String ERROR_DIGITS_PHONE_NOT_MATCHING_TAG ="Phone provided does not match the one on your account";
    String ERROR_USER_BANNED_TAG ="User Banned";
    String PHONE_ALREADY_VERIFIED ="Phone already verified";

    //wallet
    String WALLET_ID_TAG="wallet_id";
    String WALLEt_TAG="wallet";

    String EXPENSE_TAG="expense";
    /**
     * Voucher types and loading types both use 1 and 2, so each pair is only meaningful within its
     * own group.
     */
    int VOUCHER_TYPE_COLLECTED=1;
    int VOUCHER_TYPE_USED=2;

    int LOADING_TYPE_OLD=1;
    int LOADING_TYPE_NEW=2;

    String TRIP_REVIEWED_TAG="trip_reviewed";
    String TRIP_STATUS_TAG="trip_status";
    String FAVORITE_DRIVER_TAG="favorite_driver";

    String CURRENT_STATE_TAG="current_state";
    String REASON_NO_DRIVER="no_driver";

    String INITIALIZATION_DATA_TAG="initialization_data";
    String WEB_URL_TAG ="web_url";
    String FROM_REGISTER_TAG="from_register";
    String FROM_MAIN_ACTIVITY_TAG="from_main_activity";
    String CHARGE_AMOUNT_TAG="charge_amount";
    String PROCESS_AFTER_FINISH_TAG="process_after_finish";

    String COUNTRY_TAG ="country";
    String PHONE_TAG="phone";
    String CODE_TAG="code";
    String VOUCHER_TAG="voucher";

    String PAYMENT_METHOD_TAG="payment_method";
    String PAYMENT_METHOD_ID_TAG="payment_method_id";
    String OBSERVATIONS_TAG="observations";
    String FIREBASE_VERIFICATION_ID_TAG="firebase_verification_id";

    String NOTIFICATION_TAG="notification";
    String RECEIVER = "receiver";

    /**
     * The caller value, 0 or 1, is an int code, whereas REVIEW_RIDE_CALLER_TAG next to it is a
     * string key, even though the names share a prefix.
     */
    int REVIEW_RIDE_CALLER_BOOK_MY_RIDE=0;
    int REVIEW_RIDE_CALLER_MY_RIDES=1;
    String REVIEW_RIDE_CALLER_TAG="review_ride_caller";
    String ACTION_BAR_HEIGHT_TAG="action_bar_height";

    String SOCIAL_MEDIA_TAG="social_media";
    int SOCIAL_MEDIA_FACEBOOK_ID=1;
    int SOCIAL_MEDIA_GOOGLE_ID=2;

    String EMAIL_REQUIRED_TAG="email_required";
    String PHONE_REQUIRED_TAG="phone_required";

    /**
     * These carry the same -1, 0 and 1 as PhoneValidation below, ordered ignore < optional <
     * required, so a check such as value >= OPTIONAL selects both optional and required; changing
     * one set without the other would split them.
     */
    int PHONE_MISSING_REQUIRED_IGNORE=-1;
    int PHONE_MISSING_REQUIRED_OPTIONAL=0;
    int PHONE_MISSING_REQUIRED_MANDATORY=1;

    /**
     * Nested interfaces are implicitly public and static, so a value here is reached as
     * Constants.PhoneValidation.REQUIRED without any instance.
     */
    interface PhoneValidation {
        int IGNORE=-1;
        int OPTIONAL=0;
        int REQUIRED=1;
    }

    //Analytics
    String ANALYTICS_EVENT_LOGGED_IN_TAG="event - logged in";
    /**
     * Analytics names contain spaces and a dash, so they are free-form labels rather than
     * identifiers, and each must stay distinct for events to be told apart.
     */
    String ANALYTICS_EVENT_LOGGED_OUT_TAG="event - logged out";
    String ANALYTICS_EVENT_REGISTERED_TAG="event - registered";
    String ANALYTICS_EVENT_LOGIN_VIA_FACEBOOK_TAG ="event - login via facebook";
    String ANALYTICS_EVENT_REGISTER_VIA_FACEBOOK_TAG ="event - register via facebook";
    String ANALYTICS_EVENT_REGISTER_VIA_GOOGLE_TAG ="event - register via google";
    String ANALYTICS_EVENT_PLACE_ORDER_TAG ="event - place order";
    String ANALYTICS_EVENT_ORDER_INTENTION_TAG ="event - order intention";
    String ANALYTICS_EVENT_CANCEL_ORDER_TAG ="event - cancel order";
    String ANALYTICS_EVENT_CANCEL_BEFORE_DRIVER_OFFER_TAG ="event - cancel before driver offer";
    String ANALYTICS_EVENT_FAVORITE_DRIVER_PRESSED_TAG="event - favorite driver pressed";
    String ANALYTICS_EVENT_FAVORITE_DRIVER_REQUEST_TAG="event - favorite driver request";
    String ANALYTICS_EVENT_REVIEW_DRIVER_TAG ="event - review driver";
    String ANALYTICS_EVENT_REQUEST_FINISH_ORDER_TAG ="event - request finish order";
    String ANALYTICS_EVENT_RESEND_PHONE_VALIDATION_TAG ="event - resend phone validation";
    String ANALYTICS_EVENT_CODE_PHONE_VALIDATED_TAG ="event - code phone validated";
    String ANALYTICS_OPEN_SCREEN_TAG ="event - open screen";
    String ANALYTICS_ClOSE_SCREEN_TAG ="event - close screen";

    String ANALYTICS_CATEGORY_AUTHENTICATION="authentication";
    String ANALYTICS_CATEGORY_ORDER="order";

    String ANALYTICS_ACTIVITY_SPLASH_TAG ="splash screen";
    String ANALYTICS_ACTIVITY_LOGIN_TAG="login screen";
    String ANALYTICS_ACTIVITY_REGISTRATION_TAG="registration screen";
    String ANALYTICS_ACTIVITY_HOME_TAG="home screen";
    String ANALYTICS_ACTIVITY_FAVORITE_DRIVERS_TAG ="favorite drivers screen";
    String ANALYTICS_ACTIVITY_REVIEW_DRIVER_TAG ="review drivers screen";
    String ANALYTICS_ACTIVITY_CANCEL_REASONS_TAG ="cancel reasons screen";
    String ANALYTICS_ACTIVITY_CODE_VALIDATION_TAG ="code validation screen";
    String ANALYTICS_ACTIVITY_CONTINUE_SOCIAL_LOGIN_TAG="continue social login screen";

    //app version constants
    String APP_VERSION_TAG ="app_version";

    //firebase constants
    String FIREBASE_FORCE_RESINDING_TOKEN_CODE_TAG="firebase_force_resinding_token_code";
    String FIREBASE_VERIFICATION_CODE_TAG="firebase_verification_code";
    String FIREBASE_USER_ID_TAG="firebase_user_id";
    String FIREBASE_PROVIDER_ID_TAG="firebase_provider_id_tag";
    String FIREBASE_DISPLAY_NAME_TAG="firebase_display_name";
    String FIREBASE_PHOTO_URL_TAG="firebase_photo_url";
    String FIREBASE_PHONE_NUMBER_TAG="firebase_phone_number";
    String FIREBASE_EMAIL_TAG="firebase_email";
    String FIREBASE_AUTH_TOKEN_TAG="firebase_auth_token";

    int ORDER_TYPE_CAR=0;
    int ORDER_TYPE_TAXI=1;

    /**
     * Car type markers are 0 for the favorite-drivers entry and -1 for a wrong id; a real car type
     * id equal to either would be read as that marker.
     */
    int CAR_TYPE_FAVORITE_DRIVERS_ID =0;
    int CAR_TYPE_WRONG_ID =-1;

    /**
     * Estimate arrival types form the contiguous range 0 to 3, so a value v is one of them exactly
     * when 0 <= v <= 3.
     */
    int ESTIMATE_ARRIVAL_TYPE_IGNORE=0;
    int ESTIMATE_ARRIVAL_TYPE_FROM_SERVER=1;
    int ESTIMATE_ARRIVAL_TYPE_APP_GOOGLE=2;
    int ESTIMATE_ARRIVAL_TYPE_IN_APP=3;

    //Notification extras and states
    String NOTIFICATION_EXTRA_SOUND="sound";
    String NOTIFICATION_EXTRA_STATE="state";

    /**
     * Notification states 112 to 114 are contiguous and lie above every result, error and request
     * code in this interface.
     */
    int NOTIFICATION_STATE_NO_SHOW=112;
    int NOTIFICATION_STATE_CLIENT_BUZZ=113;
    int NOTIFICATION_STATE_DRIVER_LATE=114;

    float DEFAULT_SPEED = 11.11f;

    //WebSocket operation tags
    interface WSOperations {
        /**
         * WebSocket operation tags are distinct strings, and several differ from their constant
         * names, for example CLIENT_DROPPED_TAG is client_drop and CLIENT_NOT_SHOW_TAG is
         * not_show.
         */
        String MAIN_WEBSOCKET_TAG="main_websocket";
        String INIT_DEVICE_TAG="init_device";
        String CLIENT_INITIATE_ORDER_TAG="client_init_order";
        String ACCEPTED_ORDER_TAG="accepted_order";
        String CLIENT_PICKED_UP_TAG="client_picked_up";
        String CLIENT_DROPPED_TAG="client_drop";
        String CLIENT_CANCEL_ORDER_TAG="client_cancel_order";
        String EMERGENCY_TAG="emergency";
        String SERVER_CANCEL_ORDER_TAG="server_cancel_order";
        String GET_PICK_UP_ZONE_DETAILS_TAG="get_pick_up_zone_details";
        String GET_CAR_TYPES_TAG="get_car_types";
        String DRIVER_UPDATE_POSITION_TAG="driver_update_position";
        String DRIVER_LATE_TAG="driver_late";
        String DRIVER_BUZZ_TAG="driver_buzz";
        String CLIENT_NOT_SHOW_TAG="not_show";
        String CHAT_SEND_TAG="chat_send";
        String CHAT_RECEIVED_TAG="chat_received";
        String CALL_DRIVER_TAG="call_driver";
        String CHANGE_ORDER_DESTINATION_TAG="change_order_destination";
        String DROP_ORDER_FROM_SERVER_CACHE_TAG="drop_order_from_server_cache";
        String ANOTHER_SESSION_TAG="another_session";
        String REQUESTS_LIMIT_REACHED_TAG="requests_limit_reached";
        String IP_BLOCKED_TAG="ip_blocked";
    }

    //API operation tags
    interface APIsOperations {
        /**
         * API operation tags are distinct strings; CONFIRM_PHONE_VALIDATION_BY_FIREBASE_TAG has
         * the value verify_phone_by_digits, so searching by value finds different words than its
         * name.
         */
        String GET_WEBSOCKET_URLS_TAG="get_websocket_urls";
        String GET_COUNTRIES_LIST_TAG="get_countries_list";
        String RESEND_VERIFICATION_CODE_TAG="resend_verification_code";
        String RESEND_PROFILE_VERIFICATION_EMAIL_TAG="resend_profile_verification_email";
        String CODE_VALIDATION_TAG="code_validation";
        String CHECK_APP_VERSION_TAG="check_app_version";
        String REGISTER_TAG="register";
        String LOGIN_TAG="login";
        String LOGIN_VIA_FACEBOOK_TAG="login_via_facebook";
        String LOGIN_VIA_GOOGLE_TAG="login_via_google";
        String GET_CANCEL_REASONS_TAG="get_cancel_reasons";
        String CUSTOMER_SUPPORT_TAG="customer_support";
        String SUBMIT_DRIVER_REVIEW_TAG="submit_driver_review";
        String GET_DRIVER_BY_ID_TAG="get_driver_by_id";
        String GET_FAVORITE_DRIVERS_TAG="get_favorite_drivers";
        String CONFIRM_PHONE_VALIDATION_BY_FIREBASE_TAG="verify_phone_by_digits";
        String ADD_EMERGENCY_CONTACT_TAG="add_emergency_contact";
        String DELETE_EMERGENCY_CONTACT_TAG="delete_emergency_contact";
        String GET_CLIENT_ACCOUNT_TAG="get_client_account";
        String UPDATE_CLIENT_ACCOUNT_TAG="update_client_account";
        String GET_FAVORITE_ADDRESSES_TAG="get_favorite_addresses";
        String GET_GOOGLE_DIRECTIONS_TAG="get_google_directions";
        String FAVORITE_ADDRESS_ADD_TAG="favorite_address_add";
        String FAVORITE_ADDRESS_DELETE_TAG="favorite_address_delete";
        String FAVORITE_DRIVER_ADD_TAG="favorite_driver_add";
        String FAVORITE_DRIVER_DELETE_TAG="favorite_driver_delete";
        String GET_MY_RIDES_TAG="get_my_rides";
        String GET_ESTIMATED_FARE_TAG="get_estimated_fare";
        String SAVE_BUSINESS_PROFILE_TAG="save_business_profile";
        String FINISH_ORDER_TAG="finish_order";
        String GET_PROMOTED_DRIVERS_TAG="get_promoted_drivers";
        String GET_APP_SOUNDS_TAG="get_app_sounds";
        String VALIDATE_PROMOTION_CODE_TAG="validate_promotion_code";
        String GET_VOUCHERS_TAG="get_vouchers";
        String GET_WALLET_COUNTRIES_TAG="get_wallet_countries";
        String ADD_WALLET_TAG="add_wallet";
        String TOPUP_WALLET_TAG="topup_wallet";
        String GET_TRANSACTION_STATUS_TAG="get_transaction_status";
        String GET_WALLET_INTRO_TAG="get_wallet_intro";
        String GET_EXPENSE_CATEGORY_TAG="get_expense_category";
        String GET_ANNOUNCEMENTS_TAG="get_announcements";
        String GET_ZONE_DETAILS_TAG="get_zone_details";
    }

    /**
     * Three status strings, one each for persisting, retrieving and removing data.
     */
    interface DataOperations {
        String DATA_PERSISTED="data_persisted";
        String DATA_RETRIEVED="data_retrieved";
        String DATA_REMOVED="data_removed";

    }

    interface ErrorCodes{
    }

    /**
     * Transaction states run 1 to 4, and the nested ErrorCodes reuse 1 and 2, so a state and an
     * error code cannot share one int field without ambiguity.
     */
    interface PaymentTransaction {
        int NEW = 1;
        int PENDING = 2;
        int SUCCESS = 3;
        int FAILED = 4;

        /**
         * This ErrorCodes is separate from the empty Constants.ErrorCodes above; inside
         * PaymentTransaction the simple name ErrorCodes resolves to this nested one.
         */
        interface ErrorCodes {
            int UNAUTHORIZED_WALLET_ACCESS = 1;
            int INVALID_CREDENTIALS = 2;
            int NO_SUCH_WALLET_EXISTS = 4;
        }
    }

    String ORDER_STATE_DRIVING_TO_CLIENT="driving_to_client";
    String ORDER_STATE_PICKED="picked";
    String ORDER_STATE_DROPPED="dropped";
    String FAVORITE_DRIVER_ETA_TAG="favorite_driver_eta";

    //Payment methods
    int PAYMENT_METHOD_CASH=0;
    /**
     * Payment method codes are the ints 0, 1, 2 and 4, while PaymentMethods.MPESA below is a
     * String, so the two forms cannot be compared directly.
     */
    int PAYMENT_METHOD_CREDIT_CARD=1;
    int PAYMENT_METHOD_CORPORATION=2;
    int PAYMENT_METHOD_WALLET=4;

    /**
     * Type codes are declared short and widen to int in comparisons; they are listed out of
     * numeric order, but every value is distinct.
     */
    short INIT_DEVICE_TYPE_CODE=0;
    short CLIENT_INIT_ORDER_TAXI_TYPE_CODE=2;
    short CLIENT_CANCEL_ORDER_TAXI_TYPE_CODE=9;
    short EMERGENCY_TYPE_CODE=36;
    short GET_CAR_TYPES_TYPE_CODE=35;
    short DROP_ORDER_FROM_SERVER_CACHE_CODE=39;
    short CHANGE_DESTINATION_TYPE_CODE=40;
    short CHAT_SEND_TYPE_CODE=26;
    short GET_PICK_UP_ZONE_DETAILS_TYPE_CODE=42;

    interface PaymentMethods {
        String MPESA = "mpesa";
    }

    /**
     * STATE and SOUND hold the same strings as NOTIFICATION_EXTRA_STATE and
     * NOTIFICATION_EXTRA_SOUND above, while BODY is uppercase, and string keys are case sensitive.
     */
    interface PushNotificationsTags {
        String STATE="state";
        String SOUND="sound";
        String BODY="BODY";
    }

    /**
     * Unit conversion factors.
     * **/
    float MINUTE = 60.0f;
    /**
     * Dividing by these converts: 5400 seconds / MINUTE = 90 minutes, then 90 / HOUR = 1.5 hours,
     * and 2500 metres / KILOMETER = 2.5 km; the int literal 1000 widens to 1000.0f.
     */
    float HOUR = 60.0f;
    float KILOMETER = 1000;
}
