/*
 * Keeps the app's cached values as strings in one private SharedPreferences file, "casa", under
 * fixed keys. Each public getter or setter is a one-line wrapper over get or set. Both of those go
 * through preferences(), so the file is looked up through the stored context on every call rather
 * than once in the constructor.
 */
package app.com.casa.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's cached values in SharedPreferences. The constructor only keeps the context: some
 * screens build this in a field initializer, before the activity has a base context.
 */
public class SharedHelper {
    /**
     * Read only by preferences(). Any context of the app will do, since getSharedPreferences
     * resolves the same named file for each of them.
     */
    private final Context context;

    public SharedHelper(Context context) {
        this.context = context;
    }

    private String get(String key) {
        // An unset key reads as the empty string, never null, so callers can call string methods
        // on any getter's result without a null check.
        return preferences().getString(key, "");
    }

    private void set(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A get
        // right after a set in the same process therefore already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("casa", Context.MODE_PRIVATE);
    }

    /**
     * The access token, store id and user type have getters but no setters in this class; here
     * they are only read.
     */
    public String getAccessToken() { return get("AccessToken"); }

    public String getAquaItems() { return get("AquaItems"); }

    public void setAquaItems(String value) { set("AquaItems", value); }

    public String getEmail() { return get("Email"); }

    public void setEmail(String value) { set("Email", value); }

    public String getGasItems() { return get("GasItems"); }

    public void setGasItems(String value) { set("GasItems", value); }

    public String getGiftId() { return get("GiftId"); }

    public void setGiftId(String value) { set("GiftId", value); }

    public String getPaymentMode() { return get("PaymentMode"); }

    public void setPaymentMode(String value) { set("PaymentMode", value); }

    public String getScheduleTime() { return get("ScheduleTime"); }

    public void setScheduleTime(String value) { set("ScheduleTime", value); }

    public String getScheduledate() { return get("Scheduledate"); }

    public void setScheduledate(String value) { set("Scheduledate", value); }

    public String getStoreId() { return get("StoreId"); }

    public String getTotal() { return get("Total"); }

    public void setTotal(String value) { set("Total", value); }

    public String getUserCountryCode() { return get("UserCountryCode"); }

    public void setUserCountryCode(String value) { set("UserCountryCode", value); }

    public String getUserDob() { return get("UserDob"); }

    public void setUserDob(String value) { set("UserDob", value); }

    public String getUserId() { return get("UserId"); }

    public void setUserId(String value) { set("UserId", value); }

    public String getUserImage() { return get("UserImage"); }

    public void setUserImage(String value) { set("UserImage", value); }

    public String getUserMobile() { return get("UserMobile"); }

    public void setUserMobile(String value) { set("UserMobile", value); }

    public String getUserName() { return get("UserName"); }

    public void setUserName(String value) { set("UserName", value); }

    public String getUserType() { return get("UserType"); }
}
