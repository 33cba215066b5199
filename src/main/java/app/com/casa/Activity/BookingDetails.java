/*
 * Shows one order passed as JSON text in the "details" extra. showOrder parses it, wires the back
 * icon and fills the id and status, then onCreate adds the total and the item list from the same
 * object. TrackingActivity reuses showOrder, so showOrder touches only views that both layouts
 * share (backIcon, orderId, status), and it must run after setContentView.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.MyOrdersAdapter;
import app.com.casa.Adapters.ProductDetailsAdapter;
import app.com.casa.R;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One order from My orders (the "details" extra): its id, status, total and items.
 */
public class BookingDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);
        JSONObject details = showOrder(this);
        // The total is formatted to two decimals in the default locale, and any dot becomes a
        // comma: 12.5 gives "12.50", shown as "12,50" after the money symbol.
        String total = String.format("%.02f", details.optDouble("total"));
        ((TextView) findViewById(R.id.totalPrice)).setText(getString(R.string.money_symbol) + total.replace('.', ','));
        RecyclerView productsRecyclerView = findViewById(R.id.productsRecyclerView);
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productsRecyclerView.setAdapter(new ProductDetailsAdapter(this, details.optJSONArray("order")));
    }

    /**
     * Shows the order of the screen's "details" extra, its id and status, under a back icon, and
     * returns it.
     */
    static JSONObject showOrder(final AppCompatActivity screen) {
        screen.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screen.finish();
            }
        });
        // Starts empty so that, if the extra cannot be parsed, the opt reads below still work and
        // give empty text instead of throwing.
        JSONObject details = new JSONObject();
        try {
            details = new JSONObject(screen.getIntent().getStringExtra("details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) screen.findViewById(R.id.orderId)).setText(screen.getString(R.string.id) + details.optString("booking_id"));
        ((TextView) screen.findViewById(R.id.status)).setText(MyOrdersAdapter.getConvertedText(details.optString("status")));
        return details;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
