/*
 * Sets up the home screen: a horizontal ads list filled from the ads endpoint, the order fragment
 * in its container, and a click on each menu view that opens its activity. The FROM_BOOKING
 * boolean extra makes it open My orders right away, on top of itself.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.AdsAdapter;
import app.com.casa.Fragment.OrderOnlineFragment;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Home: the ads slider, the order screen and an entry to every other screen. Opened at the end of
 * a booking, it goes on to My orders.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Intent extra key; a caller sets it to true to land on My orders once home is built.
     */
    public static final String FROM_BOOKING = "com.casa.activity.mainactivity.from.booking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final RecyclerView adsRecyclerView = findViewById(R.id.adsRecyclerView);
        adsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is set only when the reply comes, so the list stays empty until then.
        ApiCall.getMethodoProgress(this, UrlHelper.ADS, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                adsRecyclerView.setAdapter(new AdsAdapter(MainActivity.this, result.optJSONArray("ads")));
            }
        });

        openOnClick(R.id.myOrders, MyOrdersActivity.class);
        openOnClick(R.id.addresses, AddressActivity.class);
        openOnClick(R.id.alerts, AlertActivity.class);
        openOnClick(R.id.expenses, ExpenseManagerActivity.class);
        openOnClick(R.id.wishList, WishListActivity.class);
        openOnClick(R.id.rewards, RewardActivity.class);
        openOnClick(R.id.notifications, NotificationActivity.class);
        openOnClick(R.id.profile, EditProfileActivity.class);
        openOnClick(R.id.forgotPassword, ForgotPasswordActivity.class);

        // Only on first creation: after a rotation the fragment manager restores the fragment
        // itself, and My orders must not be opened a second time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.orderContainer, new OrderOnlineFragment()).commit();
            if (getIntent().getBooleanExtra(FROM_BOOKING, false)) {
                startActivity(new Intent(this, MyOrdersActivity.class));
            }
        }
    }

    /**
     * Each call binds one view id to one activity class; the class is captured, so every click
     * starts a new instance of it.
     */
    private void openOnClick(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
