/*
 * Builds the tracking screen from intent extras alone. BookingDetails.showOrder fills the id and
 * status from "details", and the driver id and the s_latitude/s_longitude pair are written as
 * text.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.casa.R;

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
        // Must follow setContentView, as showOrder looks up the back icon, id and status views in
        // this layout; the order it returns is not needed here.
        BookingDetails.showOrder(this);
        ((TextView) findViewById(R.id.driverText)).setText(getString(R.string.driver) + getIntent().getStringExtra("driverid"));
        ((TextView) findViewById(R.id.positionText)).setText(getString(R.string.driver_position,
                getIntent().getStringExtra("s_latitude"), getIntent().getStringExtra("s_longitude")));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
