/*
 * Lists the user's saved addresses from the server and lets them delete one or add a new one
 * through MapActivity. The list loads in onResume rather than onCreate, so it reloads every time
 * the screen becomes visible again, including after returning from MapActivity. A delete posts the
 * location id and, on success, reloads the whole list through getData, which builds a fresh
 * adapter each time.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.AddressAdapter;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddressActivity extends AppCompatActivity {
    AddressAdapter addressAdapter;
    RecyclerView addressRecyclerView;
    TextView addNewAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the alert screens, back simply finishes this activity and returns to
                // whatever started it.
                finish();
            }
        });

        initViews();
    }

    /**
     * The extra "type" is set to "add" for the MapActivity launch.
     */
    private void moveAddAddressACtivity() {
        Intent intent = new Intent(AddressActivity.this, MapActivity.class);
        intent.putExtra("type", "add");
        startActivity(intent);
    }

    /**
     * Only wires views here; the data arrives later from onResume.
     */
    private void initViews() {
        addressRecyclerView = findViewById(R.id.addressRecyclerView);
        addNewAddress = findViewById(R.id.addNewAddress);

        addNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveAddAddressACtivity();
            }
        });
    }

    /**
     * Fetches "locations" and builds a new layout manager and adapter on every call, so each
     * refresh replaces the previous list entirely.
     */
    public void getData() {

        ApiCall.getMethodHeaders(this, UrlHelper.SHOW_ADDRESSES, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                final JSONArray array = object.optJSONArray("locations");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // Each location is given "isSelected" = "false" before binding, so every
                        // refresh shows all rows unselected.
                        array.optJSONObject(i).put("isSelected", "false");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddressActivity.this, LinearLayoutManager.VERTICAL, false);
                addressAdapter = new AddressAdapter(AddressActivity.this, array, 0);
                addressRecyclerView.setLayoutManager(linearLayoutManager);
                addressRecyclerView.setAdapter(addressAdapter);
                // The delete listener is registered on each new adapter. It forwards the row id to
                // deleteAddress, and the JSONException from building the body is only printed.
                addressAdapter.deleteistner(new ApiCall.onDeleteClicked() {
                    @Override
                    public void onDeleted(String id) {
                        try {
                            deleteAddress(id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Posts {"location_id": id}. On success it reloads the list, so the removed row disappears
     * only after the server confirms.
     */
    private void deleteAddress(String id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("location_id", id);
        ApiCall.PostMethodHeaders(this, UrlHelper.DELETE_LOCATION, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                getData();
            }
        });

    }

    /**
     * Runs on first display and on every return to this screen, keeping the list in step with
     * edits made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
