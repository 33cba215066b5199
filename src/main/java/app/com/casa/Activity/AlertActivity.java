/*
 * Fetches the saved alerts and routes the user based on the first one. If its "days" value is 0,
 * AlertRemainderActivity opens with that alert's id. If an alert exists, the alerts are shown in a
 * vertical list where each row can be deleted. With no alert the activity is replaced by
 * AddAlertActivity. One RecyclerView serves both the day-choice list and the alert list, and
 * setAlertAdapter switches it to a vertical layout. Deleting triggers a refetch, so removing the
 * last alert leads to AddAlertActivity.
 */
package app.com.casa.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class AlertActivity extends AppCompatActivity {

    JSONObject alertObject;
    String year,month;
    Dialog dialog;
    private String TAG =AlertActivity.class.getSimpleName() ;

    /**
     * dateArray is the day-choice table built by getDatas; alertArray is the last "alert" array
     * from the server, and setAlertAdapter binds it.
     */
    private JSONArray dateArray, alertArray;
    RecyclerView dateRecyclerView;
    private DateTextAdapterTemp adapter;
    private AlertAdapter alertAdapter;
    RelativeLayout addAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        dateRecyclerView=findViewById(R.id.dateRecyclerView);
        addAlert=findViewById(R.id.addAlert);

        addAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveAddAlertActivity();
            }
        });

        // getDatas fills dateArray locally; getValuesFromServer then chooses the screen once the
        // asynchronous response arrives.
        getDatas();
        getValuesFromServer();
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               moveMainActivity();
            }
        });
    }

    private void addAlertValue() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("days", adapter.getSelectedDays());
        ApiCall.getMethodHeaders(AlertActivity.this, UrlHelper.SAVE_ALERT_NEW, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                getValuesFromServer();
            }
        });
    }

    /**
     * Clears the task so MainActivity becomes the root and back does not return to the alert
     * screens.
     */
    private void moveMainActivity() {
        Intent intent = new Intent(AlertActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Worked case: a response of {"alert":[{"id":"7","days":"0"}]} parses "0" as 0 and opens the
     * reminder screen with id "7". Because length is 1, the alert list is also bound.
     */
    private void getValuesFromServer() {

        ApiCall.getMethodHeaders(AlertActivity.this, UrlHelper.GET_ALERT_NEW, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                alertArray = object.optJSONArray("alert");
                // Read before the null check; when the array is empty, optJSONObject(0) gives null
                // and the isNull test below routes to AddAlertActivity.
                alertObject = alertArray.optJSONObject(0);
                // isNull(0) is true both for an empty array and for a JSON null at index 0, and
                // both cases send the user to AddAlertActivity.
                if (!alertArray.isNull(0)) {

                    // "days" must be an integer string. optString returns "" for a missing key,
                    // and parseInt("") throws NumberFormatException.
                    if (Integer.parseInt(alertObject.optString("days"))==0) {
                        Log.d("days",alertObject.optString("days"));
                        moveAlertRemainderActivity(alertObject.optString("id"));
                    }
                    // Shows the alerts list with the first element cached in alertObject.
                    if (alertArray.length() > 0) {
                        alertObject = alertArray.optJSONObject(0);
                        setAlertAdapter();
                    } else
                        moveAddAlertActivity();
                } else {
                    moveAddAlertActivity();
                }
            }
        });
    }

    /**
     * Same table as in AddAlertActivity: a placeholder followed by 1 to 10, 15 to 60 by 5, and 70
     * to 160 by 10, which is 31 rows in all. The values 11 and 61 are skipped.
     */
    private void getDatas() {
        dateArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        dateArray.put(jsonObject);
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
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    ///Date Adapter
    public void setDateAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AlertActivity.this, LinearLayoutManager.HORIZONTAL, false);
        adapter = new DateTextAdapterTemp(AlertActivity.this, dateArray);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateRecyclerView.setAdapter(adapter);

    }

    /**
     * Rebinds the shared RecyclerView to the alert list vertically. Its delete callback passes the
     * row id to deleteAlert.
     */
    public void setAlertAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AlertActivity.this, LinearLayoutManager.VERTICAL, false);
        alertAdapter = new AlertAdapter(AlertActivity.this, alertArray);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateRecyclerView.setAdapter(alertAdapter);
        alertAdapter.deleteistner(new ApiCall.onDeleteClicked() {
            @Override
            public void onDeleted(String id) {
                try {
                    deleteAlert(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the task so AddAlertActivity becomes the only screen.
     */
    private void moveAddAlertActivity() {
        Intent intent = new Intent(AlertActivity.this, AddAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Passes the alert id as the "id" extra, which AlertRemainderActivity reads to delete that
     * alert.
     */
    private void moveAlertRemainderActivity(String id) {
        Intent intent = new Intent(AlertActivity.this, AlertRemainderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    /**
     * Appends the id directly to UrlHelper.DELETE_ALERT and issues a GET. On success it refetches,
     * so the list and routing are recomputed.
     */
    private void deleteAlert(String id) throws JSONException {

        ApiCall.getMethodHeaders(AlertActivity.this, UrlHelper.DELETE_ALERT+id, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                getValuesFromServer();
            }
        });

    }
}
