/*
 * Stand-in for Facebook Account Kit (a sign-in service; its SDK is not servable here). Only the
 * members EditProfileActivity names. There is no account service: getCurrentAccount answers with
 * an error.
 */
package com.facebook.accountkit;

public interface Account {
    PhoneNumber getPhoneNumber();
}
