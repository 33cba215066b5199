/*
 * Receives the parsed JSON object of each successful ApiCall request.
 */
package app.com.casa.Volley;

import org.json.JSONObject;

public interface VolleyCallback {
    void onSuccess(JSONObject result);
}
