/*
 * Stand-in for Facebook Account Kit (a sign-in service; its SDK is not servable here). Only the
 * members EditProfileActivity names. There is no account service: getCurrentAccount answers with
 * an error.
 */
package com.facebook.accountkit;

public final class AccountKit {
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        callback.onError(new AccountKitError("no account service"));
    }
}
