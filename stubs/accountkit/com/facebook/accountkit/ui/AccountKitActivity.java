/*
 * Stand-in for Facebook Account Kit (a sign-in service; its SDK is not servable here). Only the
 * members EditProfileActivity names. There is no account service: getCurrentAccount answers with
 * an error.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }
}
