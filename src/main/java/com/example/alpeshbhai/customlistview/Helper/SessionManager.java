package com.example.alpeshbhai.customlistview.Helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.alpeshbhai.customlistview.Activity.MainActivity;

import java.util.HashMap;

/**
 * Holds the login session and the sync markers in the "SimbaNicPref" preferences file; every
 * getter reads from that file.
 */
public class SessionManager {

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "SimbaNicPref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "full_name";

    // User id (make variable public to access from outside)
    public static final String KEY_USER_ID = "user_id";

    // Customer id
    public static final String KEY_CUSTOMER_ID = "customer_id";

    // Qualified flag
    public static final String KEY_QUALIFIED = "qualified";

    // Customer type
    public static final String KEY_CUSTOMER_TYPE = "customer_type";

    // Display subsidy rate flag
    public static final String KEY_DISPLAY_SUBSIDY_RATE = "display_subsidy_rate";

    // Khata id
    public static final String KEY_ID_KHATA = "khata_id";

    // Sync datetime
    public static final String KEY_SYNC_DATETIME = "sync_datetime";

    // Payment sync date
    public static final String KEY_SYNC_PAYMENT_DATE = "sync_payment_date";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the life of this object and reused by every setter.
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(String user_id, String customer_type, String name, String customer_id, String display_subsidy_rate, String qualified) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing user id in pref
        editor.putString(KEY_USER_ID, user_id);

        // Storing name in pref
        editor.putString(KEY_NAME, name);

        // Storing customer id in pref
        editor.putString(KEY_CUSTOMER_ID, customer_id);

        // Storing customer type in pref
        editor.putString(KEY_CUSTOMER_TYPE, customer_type);

        // Storing display subsidy rate in pref
        editor.putString(KEY_DISPLAY_SUBSIDY_RATE, display_subsidy_rate);

        // Storing qualified in pref
        editor.putString(KEY_QUALIFIED, qualified);

        // commit changes
        editor.commit();

    }

    // Set sync datetime
    public void setSyncDatetime(String datetime) {
        // commit writes synchronously, so the value is stored before this returns.
        editor.putString(KEY_SYNC_DATETIME, datetime);

        // commit changes
        editor.commit();
    }

    // Set payment sync datetime
    public void setPaymentSyncDatetime(String pdatetime) {
        editor.putString(KEY_SYNC_PAYMENT_DATE, pdatetime);

        // commit changes
        editor.commit();
    }

    // Set Id Khata
    public void setKhataId(String id) {
        // Khata id is not part of createLoginSession and is set only here.
        editor.putString(KEY_ID_KHATA, id);

        // commit changes
        editor.commit();
    }

    /**
     * Check login method wil check user login status If false it will redirect
     * user to login page Else won't do anything
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, MainActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }

    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        // A key that was never stored still appears in the map, with a null value. Khata id and
        // the sync datetimes are not included.
        HashMap<String, String> user = new HashMap<String, String>();
        // user id
        user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, null));

        user.put(KEY_CUSTOMER_TYPE, pref.getString(KEY_CUSTOMER_TYPE, null));

        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));

        // customer id
        user.put(KEY_CUSTOMER_ID, pref.getString(KEY_CUSTOMER_ID, null));

        // display subsidy rate
        user.put(KEY_DISPLAY_SUBSIDY_RATE, pref.getString(KEY_DISPLAY_SUBSIDY_RATE, null));

        // qualified
        user.put(KEY_QUALIFIED, pref.getString(KEY_QUALIFIED, null));


        // return user
        return user;
    }
    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear removes every key, including khata id and both sync datetimes, so after logout
        // those getters return their defaults.
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, MainActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        // False when no login was stored or after logout cleared the file.
        return pref.getBoolean(IS_LOGIN, false);
    }

    // Get User ID
    public String getUserID(){
        return pref.getString(KEY_USER_ID, null);
    }

    // Get Khata ID
    public String getKhataID(){
        return pref.getString(KEY_ID_KHATA, null);
    }

    // Get User Name
    public String getUserName(){
        return pref.getString(KEY_NAME, null);
    }

    // Get Sync datetime
    public String getSyncDatetime(){
        // With no sync recorded, the placeholder "0000-00-00 00:00:00" is returned, so callers get
        // a datetime-shaped string and never null.
        return pref.getString(KEY_SYNC_DATETIME, "0000-00-00 00:00:00");
    }

    // Get Payment Sync datetime
    public String getPaymentSyncDatetime(){
        // Same placeholder default as the main sync datetime.
        return pref.getString(KEY_SYNC_PAYMENT_DATE, "0000-00-00 00:00:00");
    }

    // Is Doctor
    public Boolean isDoctor(){
        String customer_type = pref.getString(KEY_CUSTOMER_TYPE, null);
        // Null (no session) and empty both count as not a doctor; the match ignores case, so
        // "Doctor" also passes.
        if(customer_type == null || customer_type.isEmpty()){
            return false;
        }
        else if(customer_type.equalsIgnoreCase("doctor")){
            return true;
        }
        else {
            return false;
        }
    }

    // Is Medical Store
    public Boolean isMedicalStore(){
        String customer_type = pref.getString(KEY_CUSTOMER_TYPE, null);
        // Same rule as isDoctor, matched against "medical_store".
        if(customer_type == null || customer_type.isEmpty()){
            return false;
        }
        else if(customer_type.equalsIgnoreCase("medical_store")){
            return true;
        }
        else {
            return false;
        }
    }

    // Is Customer Qualified
    public Boolean isCustomerQualified(){
        String qualified = pref.getString(KEY_QUALIFIED, null);
        // Only the string "1" counts as qualified; "0", "true" or any other value gives false.
        if(qualified == null || qualified.isEmpty()){
            return false;
        }
        else if(qualified.equalsIgnoreCase("1")){
            return true;
        }
        else {
            return false;
        }
    }

    // Is Customer Subsidized
    public Boolean isCustomerSubsidized(){
        String display_subsidy_rate = pref.getString(KEY_DISPLAY_SUBSIDY_RATE, null);
        // Same rule as isCustomerQualified: only "1" turns the subsidy display on.
        if(display_subsidy_rate == null || display_subsidy_rate.isEmpty()){
            return false;
        }
        else if(display_subsidy_rate.equalsIgnoreCase("1")){
            return true;
        }
        else {
            return false;
        }
    }

}
