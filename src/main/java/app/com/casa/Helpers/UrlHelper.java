/*
 * Builds every backend and Places endpoint as a constant string: a base address followed by a
 * fixed path. The two bases come from system properties that are read once, when the class is
 * first loaded. Every other constant is derived from them during that same initialization, so
 * setting a property later changes none of them. Callers use the constants as they stand or append
 * a segment to the ones ending in a slash.
 */
package app.com.casa.Helpers;

/**
 * The backend's and Google Places' addresses. Both bases are settings: the system properties
 * casa.base.url (default this machine) and casa.places.url (default Google's).
 */
public class UrlHelper {
    /**
     * The path constants are joined straight onto this base with no separator added. An override
     * of casa.base.url must therefore end in a slash; without one, the port and "api" run together
     * into a single path segment.
     */
    public static final String BASE = System.getProperty("casa.base.url", "http://localhost:8080/");
    public static final String PLACES = System.getProperty("casa.places.url", "https://maps.googleapis.com/maps/api/place/");

    /**
     * The same rule holds for casa.places.url: the default ends in a slash, so these two become
     * the Places base followed by "autocomplete/json" and "details/json".
     */
    public static final String PLACES_AUTOCOMPLETE = PLACES + "autocomplete/json";
    public static final String PLACES_DETAILS = PLACES + "details/json";

    public static final String ADS = BASE + "api/ads";
    /**
     * Ends in a slash, as DELETE_ALERT does below, so that one more path segment can be appended
     * after it.
     */
    public static final String PRODUCTS = BASE + "api/products/";
    public static final String STORE_GIFTS = BASE + "api/store/gifts";
    public static final String THANKS_MESSAGE = BASE + "api/store/thanks";

    /**
     * The four reward endpoints share this prefix; REWARDS, GET_REDEEM_GIFTS and REDEEM each add
     * one segment to GET_REWARDS' path.
     */
    public static final String GET_REWARDS = BASE + "api/user/rewards";
    public static final String REWARDS = BASE + "api/user/rewards/promocode";
    public static final String GET_REDEEM_GIFTS = BASE + "api/user/rewards/gifts";
    public static final String REDEEM = BASE + "api/user/rewards/redeem";

    public static final String SHOW_ADDRESSES = BASE + "api/user/locations";
    public static final String ADD_LOCATION = BASE + "api/user/locations/add";
    public static final String UPDATE_LOCATION = BASE + "api/user/locations/update";
    public static final String DELETE_LOCATION = BASE + "api/user/locations/delete";

    public static final String SAVE_ALERT_NEW = BASE + "api/user/alerts/save";
    public static final String GET_ALERT_NEW = BASE + "api/user/alerts";
    public static final String DELETE_ALERT = BASE + "api/user/alerts/delete/";

    public static final String SEND_REQUEST = BASE + "api/user/orders/send";
    public static final String MY_ORDERS = BASE + "api/user/orders";
    public static final String MY_ORDERS_DETAILS = BASE + "api/user/orders/details";

    public static final String MY_PROFILE = BASE + "api/user/profile";
    public static final String UPDATE_RPROFILE = BASE + "api/user/profile/update";
    public static final String MOBILE_CODE = BASE + "api/user/mobile/code";
    public static final String FORGOT_PASSWORD = BASE + "api/user/password/forgot";
    public static final String RESET_PASSWORD = BASE + "api/user/password/reset";

    public static final String GET_EXPENSE_BY_MONTH = BASE + "api/user/expenses/month";
    public static final String GET_EXPENSE_CATEGORY = BASE + "api/user/expenses/categories";
    public static final String ADD_EXPENSE = BASE + "api/user/expenses/add";

    public static final String GET_NOTIFICATION = BASE + "api/user/notifications";
    public static final String DELETE_NOTIFICATION = BASE + "api/user/notifications/delete";

    public static final String GET_WISHLIST = BASE + "api/user/wishlist";
    public static final String ADD_WISHLIST = BASE + "api/user/wishlist/add";
    public static final String UPDATE_WISHLIST = BASE + "api/user/wishlist/update";
    public static final String DELETE_WISHLIST = BASE + "api/user/wishlist/delete";
    public static final String RESET_WISHLIST = BASE + "api/user/wishlist/reset";
}
