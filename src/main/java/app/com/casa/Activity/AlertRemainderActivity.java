/*
 * Shown for an alert whose day count reached 0, offering two actions. Buy now puts
 * OrderOnlineFragment into parentLayout on the back stack. Set new alarm deletes the alert named
 * by the "id" extra and opens AddAlertActivity. Back clears the task and restarts MainActivity.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.com.casa.Fragment.OrderOnlineFragment;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AlertRemainderActivity extends AppCompatActivity {

    /**
     * Both buttons are looked up in onCreate and used only by their click listeners.
     */
    TextView setnewAlarmButton, buyNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_reminder);
        setnewAlarmButton = findViewById(R.id.setnewAlarmButton);
        buyNowButton = findViewById(R.id.buyNowButton);

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeOnlineFragment();
            }
        });
        setnewAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The id comes from the launching intent; when no "id" extra is present,
                    // getStringExtra returns null and "null" is appended to the URL.
                    deleteAlert(getIntent().getStringExtra("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This start runs right away, while the delete request is still pending; the
                // success callback in deleteAlert starts AddAlertActivity again once the server
                // replies.
                Intent intent = new Intent(AlertRemainderActivity.this, AddAlertActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlertRemainderActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends a GET with the id concatenated onto UrlHelper.DELETE_ALERT. Only success is handled,
     * and it clears the task and opens AddAlertActivity.
     */
    private void deleteAlert(String id) throws JSONException {

        ApiCall.getMethodHeaders(AlertRemainderActivity.this, UrlHelper.DELETE_ALERT+id, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                Intent intent = new Intent(AlertRemainderActivity.this, AddAlertActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
    /**
     * Replaces the contents of parentLayout with the order fragment. addToBackStack(null) makes a
     * back press pop the fragment and return to the reminder view instead of leaving the activity.
     */
    public void placeOnlineFragment() {
        OrderOnlineFragment fragment = new OrderOnlineFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.parentLayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies Calligraphy font handling to this activity's inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
