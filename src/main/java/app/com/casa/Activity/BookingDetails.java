package app.com.casa.Activity;

import android.content.Context;
import android.os.Bundle;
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
        findViewById(R.id.backIcon).setOnClickListener(view -> finish());
        JSONObject details = new JSONObject();
        try {
            details = new JSONObject(getIntent().getStringExtra("details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.orderId)).setText(getString(R.string.id) + details.optString("booking_id"));
        ((TextView) findViewById(R.id.status)).setText(MyOrdersAdapter.getConvertedText(details.optString("status")));
        String total = String.format("%.02f", details.optDouble("total"));
        ((TextView) findViewById(R.id.totalPrice)).setText(getString(R.string.money_symbol) + total.replace('.', ','));
        RecyclerView productsRecyclerView = findViewById(R.id.productsRecyclerView);
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productsRecyclerView.setAdapter(new ProductDetailsAdapter(this, details.optJSONArray("order")));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
