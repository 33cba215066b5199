package app.com.casa.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.casa.Adapters.MyOrdersAdapter;
import app.com.casa.R;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Tracks an order: its driver's id and position, and the order's status, as text (no map is
 * drawn).
 */
public class TrackingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        findViewById(R.id.backIcon).setOnClickListener(view -> finish());
        JSONObject details = new JSONObject();
        try {
            details = new JSONObject(getIntent().getStringExtra("details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.orderId)).setText(getString(R.string.id) + details.optString("booking_id"));
        ((TextView) findViewById(R.id.status)).setText(MyOrdersAdapter.getConvertedText(details.optString("status")));
        ((TextView) findViewById(R.id.driverText)).setText(getString(R.string.driver) + getIntent().getStringExtra("driverid"));
        ((TextView) findViewById(R.id.positionText)).setText(getString(R.string.driver_position,
                getIntent().getStringExtra("s_latitude"), getIntent().getStringExtra("s_longitude")));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
