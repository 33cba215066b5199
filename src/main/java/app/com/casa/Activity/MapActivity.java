/*
 * Edits one address record and posts it to the add or update endpoint, closing on success. The
 * starting coordinates come from the latitude and longitude extras, and a pick in
 * SearchAddressActivity replaces them through onActivityResult. showCoordinates keeps the latitude
 * and longitude fields and the text in step. In edit mode the text fields are filled after a fetch
 * of all saved addresses, and save adds location_id so the server updates that one.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Adds an address (extra type "add") or edits one (type "edit", with its latitude, longitude and
 * location_id). The place is found through SearchAddressActivity; its coordinates show as text,
 * as no map is drawn.
 */
public class MapActivity extends AppCompatActivity {
    /**
     * Request code that ties the search launch to its result in onActivityResult.
     */
    private static final int SEARCH_REQUEST = 3;

    EditText address, number, landmark;
    TextView coordinatesText;
    /**
     * Never null after onCreate: showCoordinates turns a missing value into an empty string, which
     * is what save then sends.
     */
    String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        address = findViewById(R.id.address);
        number = findViewById(R.id.number);
        landmark = findViewById(R.id.landmark);
        coordinatesText = findViewById(R.id.coordinatesText);
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MapActivity.this, SearchAddressActivity.class), SEARCH_REQUEST);
            }
        });
        findViewById(R.id.saveLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // Runs in both modes, so a new address can start from coordinates passed in, and an edit
        // shows its saved ones.
        showCoordinates(getIntent().getStringExtra("latitude"), getIntent().getStringExtra("longitude"));
        if (isEdit()) {
            loadAddress();
        }
    }

    private boolean isEdit() {
        return "edit".equals(getIntent().getStringExtra("type"));
    }

    private void showCoordinates(String lat, String lng) {
        latitude = lat == null ? "" : lat;
        longitude = lng == null ? "" : lng;
        // The text follows the latitude only: with "12.97" and "77.59" it reads "12.97, 77.59",
        // and with no latitude it shows the no-location string.
        coordinatesText.setText(latitude.isEmpty() ? getString(R.string.no_location) : latitude + ", " + longitude);
    }

    /** Fills the fields with the saved address being edited. */
    private void loadAddress() {
        ApiCall.getMethodHeaders(this, UrlHelper.SHOW_ADDRESSES, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray locations = result.optJSONArray("locations");
                // Matches by comparing location_id as strings; with no match the fields stay
                // blank, and if several match, the last one wins.
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject location = locations.optJSONObject(i);
                    if (location.optString("location_id").equals(getIntent().getStringExtra("location_id"))) {
                        address.setText(location.optString("address"));
                        number.setText(location.optString("number"));
                        landmark.setText(location.optString("landmark"));
                    }
                }
            }
        });
    }

    private void save() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", address.getText().toString());
            jsonObject.put("number", number.getText().toString());
            jsonObject.put("landmark", landmark.getText().toString());
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            // Add and edit send the same fields; only edit adds location_id, and the same check
            // below picks the endpoint.
            if (isEdit()) {
                jsonObject.put("location_id", getIntent().getStringExtra("location_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCall.PostMethodHeaders(this, isEdit() ? UrlHelper.UPDATE_LOCATION : UrlHelper.ADD_LOCATION, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or one with no data, keeps the coordinates shown before; a result
        // carries them as "lat" and "lng".
        if (requestCode == SEARCH_REQUEST && resultCode == RESULT_OK && data != null) {
            showCoordinates(data.getStringExtra("lat"), data.getStringExtra("lng"));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
