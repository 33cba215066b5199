/*
 * Callback receiving a JSONArray; VolleyCallback is its counterpart for a JSON object.
 */
package app.com.casa.Volley;

import org.json.JSONArray;

public interface RefreshCallback {
    void onSuccess(JSONArray jsonArray);
}
