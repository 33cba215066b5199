/*
 * Lists the user's saved addresses and sends the cart as an order to the chosen one. onResume
 * calls getData, which fetches the addresses, marks the first one selected and installs a fresh
 * AddressAdapter. The adapter reports deletes back through deleteAddress, which reloads the list.
 * Placing an order runs as a chain: validateSelection finds the selected location_id, and
 * placeOrderToServer posts it with the cart and checkout values cached in SharedHelper. The
 * store_id from that response drives getThanksMessage, whose dialog then restarts the app at
 * MainActivity.
 */
package app.com.casa.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.AddressAdapter;
import app.com.casa.Helpers.BaseUtils;
import app.com.casa.Helpers.SharedHelper;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ChooseAddressActivity extends AppCompatActivity {

    // UI references.
    RecyclerView addressRecyclerView;
    EditText additionalInfo;
    ImageView backIcon;
    AddressAdapter addressAdapter;
    RelativeLayout placeOrder;

    /**
     * Built with the activity before onCreate. It supplies every cart, payment, schedule, gift and
     * store value that placeOrderToServer sends.
     */
    SharedHelper sharedHelper = new SharedHelper(this);
    /**
     * Holds whichever dialog was created most recently; each show method overwrites it before
     * showing.
     */
    private Dialog dialog;
    TextView addNewAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);

        addressRecyclerView = (RecyclerView) findViewById(R.id.addressRecyclerView);
        additionalInfo = (EditText) findViewById(R.id.additionalInfo);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        placeOrder = (RelativeLayout) findViewById(R.id.placeOrder);
        addNewAddress = (TextView) findViewById(R.id.addNewAddress);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateSelection();
            }
        });

        addNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveAddAddressACtivity();
            }
        });

    }

    /**
     * addressAdapter is only assigned once the first address response arrives; until then the list
     * counts as empty. If several rows are marked selected, the last one wins because the loop
     * keeps overwriting locationId.
     */
    private void validateSelection() {
        JSONArray jsonArrayFinal = new JSONArray();
        String locationId = "";
        // Reads whatever array the adapter returns from getJsonArray, so the isSelected flags seen
        // here are the adapter's, not a copy made in getData.
        jsonArrayFinal = addressAdapter == null ? jsonArrayFinal : addressAdapter.getJsonArray();
        for (int i = 0; i < jsonArrayFinal.length(); i++) {
            if (jsonArrayFinal.optJSONObject(i).optString("isSelected").equalsIgnoreCase("true")) {
                locationId = jsonArrayFinal.optJSONObject(i).optString("location_id");
            }
            // The result is decided on the loop's last pass, after every row has been scanned.
            // With zero rows the body never runs, so neither the toast nor an order follows.
            if (i == jsonArrayFinal.length() - 1) {
                if (locationId.trim().length() == 0) {
                    BaseUtils.toast(this, getResources().getString(R.string.please_choose_anyaddress));
                } else {
                    try {
                        placeOrderToServer(locationId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Any JSONException from parsing the cached item arrays or from put propagates to
     * validateSelection, which only prints it, so no request is sent in that case.
     */
    private void placeOrderToServer(String addressId) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        // The merged array is stored as its string form, not as a nested array. For example, aqua
        // [A] and gas [B] give the string "[A,B]" under "items".
        jsonObject.put("items", mergedJson(new JSONArray(sharedHelper.getAquaItems()), new JSONArray(sharedHelper.getGasItems())).toString());
        jsonObject.put("payment_mode", sharedHelper.getPaymentMode());
        jsonObject.put("address_id", addressId);
        jsonObject.put("additional_info", additionalInfo.getText().toString());
        jsonObject.put("gift_id", sharedHelper.getGiftId());
        jsonObject.put("total", sharedHelper.getTotal());
        jsonObject.put("schedule_date", sharedHelper.getScheduledate());
        jsonObject.put("schedule_time", sharedHelper.getScheduleTime());
        jsonObject.put("store_id", sharedHelper.getStoreId());

        ApiCall.PostMethodHeaders(this, UrlHelper.SEND_REQUEST, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The next request is keyed by the store_id echoed in the response's "request"
                // object, not by the locally cached store id.
                getThanksMessage(result.optJSONObject("request").optString("store_id"));
            }
        });

    }

    /**
     * Wraps the id in {"id": id} and posts it with PostMethod, not PostMethodHeaders as the other
     * calls here use.
     */
    private void getThanksMessage(String id) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCall.PostMethod(this, UrlHelper.THANKS_MESSAGE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // If "message" is missing, optJSONObject returns null and the call on it
                    // throws. The catch below then shows the built-in order text instead.
                    showThanksLayout(result.optJSONObject("message").optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    showThanksLayout(getString(R.string.order_reach));
                }
            }
        });
    }

    // Appends the items of the second array to the first one and returns the first.
    private JSONArray mergedJson(JSONArray jsonArray, JSONArray jsonArray1) {
        for (int i = 0; i < jsonArray1.length(); i++) {
            jsonArray.put(jsonArray1.optJSONObject(i));

        }

        return jsonArray;


    }

    private void moveAddAddressACtivity() {
        // The "type" extra is set to "add". No result is awaited; onResume reloads the list when
        // the user returns here.
        startActivity(new Intent(this, MapActivity.class).putExtra("type", "add"));
    }

    /**
     * Each successful load replaces the adapter and layout manager, so any earlier selection is
     * discarded and the first row becomes selected again.
     */
    private void getData() {
        ApiCall.getMethodHeaders(this, UrlHelper.SHOW_ADDRESSES, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray jsonArray = result.optJSONArray("locations");
                // Only index 0 is marked selected. For example, three locations become isSelected
                // "true", "false", "false".
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i != 0) {
                        try {
                            jsonArray.optJSONObject(i).put("isSelected", "false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            jsonArray.optJSONObject(i).put("isSelected", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChooseAddressActivity.this, LinearLayoutManager.VERTICAL, false);
                // The adapter gets the same array object whose rows were just flagged. The 1 is
                // passed through as given.
                addressAdapter = new AddressAdapter(ChooseAddressActivity.this, jsonArray, 1);
                addressRecyclerView.setLayoutManager(linearLayoutManager);
                addressRecyclerView.setAdapter(addressAdapter);
                // Delete taps in a row come back here with that row's location id.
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

    /**
     * Posts {"location_id": id}. On success the whole list is refetched rather than the row being
     * removed locally, which also resets the selection to the first address.
     */
    private void deleteAddress(String id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("location_id", id);
        ApiCall.PostMethodHeaders(this, UrlHelper.DELETE_LOCATION, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                getData();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its font settings apply to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The dialog can't be cancelled by back or by touching outside, so the done button is the only
     * way out, and it always leaves through moveMain.
     */
    private void showThanksLayout(String message) {
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.thanks_dialog_layout);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView messageText = (TextView) dialog.findViewById(R.id.messageText);
        messageText.setText(message);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        dialog.show();

        dialog.findViewById(R.id.doneLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                moveMain();
            }
        });

    }

    /**
     * Same window setup as showThanksLayout but with the alert layout and no message text; done
     * also ends at moveMain.
     */
    private void showAttentionLayout() {
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.alert_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        dialog.show();

        dialog.findViewById(R.id.doneLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                moveMain();
            }
        });

    }

    /**
     * Submit goes straight to moveMain without dismissing. Clearing the task there finishes this
     * activity and its dialog with it.
     */
    private void showRatingLayout() {

        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.rating_layout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        dialog.show();

        dialog.findViewById(R.id.submitLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMain();

            }
        });


    }

    /**
     * NEW_TASK together with CLEAR_TASK finishes every activity in the task, this one included,
     * and starts MainActivity as its only entry. It also passes a boolean extra set to true.
     */
    private void moveMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("com.casa.activity.mainactivity.from.booking", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded here rather than in onCreate, so it loads on first start and reloads
        // after returning from MapActivity.
        getData();
    }
}
