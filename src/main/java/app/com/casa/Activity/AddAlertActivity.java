/*
 * Builds a horizontal list of day-count choices, lets the user pick from it, and posts the picks
 * to the save-alert endpoint. After a successful save it fetches the saved alerts again. If at
 * least one alert now exists it clears the task and opens AlertActivity; otherwise it rebuilds the
 * day list. getDatas must fill dateArray before setDateAdapter wraps it in the adapter that
 * addAlertValue later reads the selection from.
 */
package app.com.casa.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.AlertAdapter;
import app.com.casa.Adapters.DateTextAdapterTemp;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddAlertActivity extends AppCompatActivity {

    /**
     * First alert from the latest fetch; it is assigned only when the server returns a non-empty
     * "alert" array.
     */
    JSONObject alertObject;
    String year,month;
    Dialog dialog;
    private String TAG =AddAlertActivity.class.getSimpleName() ;

    /**
     * dateArray holds the selectable day rows built by getDatas; alertArray holds the last "alert"
     * array returned by the server.
     */
    private JSONArray dateArray, alertArray;
    RecyclerView dateRecyclerView;
    /**
     * Created in setDateAdapter during onCreate, so it exists before any click on addAlert can
     * reach addAlertValue.
     */
    private DateTextAdapterTemp adapter;
    private AlertAdapter alertAdapter;
    RelativeLayout addAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alert);
        dateRecyclerView=findViewById(R.id.dateRecyclerView);
        addAlert=findViewById(R.id.addAlert);

        addAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    addAlertValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Order matters: setDateAdapter binds whatever dateArray holds, so the rows must be built
        // first.
        getDatas();
        setDateAdapter();
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddAlertActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so pressing
                // back on MainActivity does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends {"days": <selection from the adapter>} as a POST. Only onSuccess is handled, and it
     * reloads the alerts to decide where to go next.
     */
    private void addAlertValue() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("days", adapter.getSelectedDays());
        ApiCall.PostMethodHeaders(AddAlertActivity.this, UrlHelper.SAVE_ALERT_NEW, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                getValuesFromServer();
            }
        });
    }

    private void getValuesFromServer() {

        ApiCall.getMethodHeaders(AddAlertActivity.this, UrlHelper.GET_ALERT_NEW, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                alertArray = object.optJSONArray("alert");
                // A non-empty list means the save produced an alert, so the user leaves for
                // AlertActivity; an empty list rebuilds the day list with a new adapter over the
                // same dateArray.
                if (alertArray.length() > 0) {
                    alertObject = alertArray.optJSONObject(0);
                    moveAlertActivity();
                } else {
                    setDateAdapter();
                }
            }
        });
    }

    /**
     * Builds 31 rows: an empty placeholder at index 0, then 1 to 10, then 15 to 60 in steps of 5,
     * then 70 to 160 in steps of 10. Each row stores its label as a string and "isSelected" as the
     * string "false".
     */
    private void getDatas() {
        dateArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        // The placeholder has no "name" key and keeps the first slot of the list.
        dateArray.put(jsonObject);
        // five and ten hold the next value to accept in their ranges. They only advance on a
        // match, and because i rises by 1 every multiple is reached (15 is added, then five
        // becomes 20, and so on).
        int five = 15;
        int ten = 70;
        for (int i = 1; i <= 160; i++) {
            JSONObject object = new JSONObject();
            try {
                if (i < 11) {
                    object.put("name", "" + i);
                    object.put("isSelected", "false");
                    dateArray.put(object);

                } else if (i > 11 & i < 61) {
                    if (five == i) {
                        object.put("name", "" + i);
                        object.put("isSelected", "false");
                        five += 5;
                        dateArray.put(object);

                    }
                } else if (i > 61) {
                    if (ten == i) {
                        object.put("name", "" + i);
                        object.put("isSelected", "false");
                        ten += 10;
                        dateArray.put(object);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    ///Date Adapter
    public void setDateAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddAlertActivity.this, LinearLayoutManager.HORIZONTAL, false);
        adapter = new DateTextAdapterTemp(AddAlertActivity.this, dateArray);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateRecyclerView.setAdapter(adapter);

    }

    /**
     * Clears the task so AlertActivity becomes the only screen.
     */
    private void moveAlertActivity() {
        Intent intent = new Intent(AddAlertActivity.this, AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
