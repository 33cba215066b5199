/*
 * Lists the user's orders in two vertical lists, filled from one call with headers to the orders
 * endpoint. The "upcoming" array goes to MyOrdersupComingAdapter and the "past" array goes to
 * MyOrdersAdapter.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.MyOrdersAdapter;
import app.com.casa.Adapters.MyOrdersupComingAdapter;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * My orders: the upcoming ones, with tracking, and the past ones.
 */
public class MyOrdersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Final so the callback can still reach both lists after onCreate returns.
        final RecyclerView upcomingRecyclerView = findViewById(R.id.upcomingRecyclerView);
        final RecyclerView pastRecyclerView = findViewById(R.id.pastRecyclerView);
        upcomingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pastRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters are set from the same reply, so the two lists appear together and stay
        // empty until it comes. This runs only in onCreate, so the lists change only when the
        // screen is opened again.
        ApiCall.getMethodHeaders(this, UrlHelper.MY_ORDERS, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                upcomingRecyclerView.setAdapter(new MyOrdersupComingAdapter(MyOrdersActivity.this, result.optJSONArray("upcoming")));
                pastRecyclerView.setAdapter(new MyOrdersAdapter(MyOrdersActivity.this, result.optJSONArray("past")));
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
