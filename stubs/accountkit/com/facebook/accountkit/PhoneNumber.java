/*
 * Stand-in for Facebook Account Kit (a sign-in service; its SDK is not servable here). Only the
 * members EditProfileActivity names. There is no account service: getCurrentAccount answers with
 * an error.
 */
package com.facebook.accountkit;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    private final String countryCode;
    private final String phoneNumber;
    private final String countryIso;

    public PhoneNumber(String countryCode, String phoneNumber, String countryIso) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.countryIso = countryIso;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return countryCode + phoneNumber + " (" + countryIso + ")";
    }
}
