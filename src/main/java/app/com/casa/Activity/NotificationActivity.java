/*
 * Shows the user's notifications in a vertical list loaded from the server. onCreate inflates the
 * layout, binds the views and wires the back icon before it starts the request, so the views exist
 * when the response callback uses them. When the returned "data" array has entries, the list is
 * shown and filled by NotificationAdapter. When it is empty, or the adapter later reports an empty
 * array through its refresh callback, the empty layout replaces the list.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.NotificationAdapter;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.RefreshCallback;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationActivity extends AppCompatActivity {
    /**
     * The list and the empty layout are shown in turn; every branch below sets one to VISIBLE and
     * the other to GONE.
     */
    RecyclerView contentRecyclerVIew;
    ImageView backIcon;
    RelativeLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initViews();
        initListeners();
        getDatas();
    }

    /**
     * Requests the notifications, and the length of the response's "data" array picks which view
     * is visible. This assumes the "data" key is present, because optJSONArray gives null when it
     * is missing.
     */
    private void getDatas() {
        ApiCall.getMethodHeaders(this, UrlHelper.GET_NOTIFICATION, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.optJSONArray("data").length()>0){
                    emptyLayout.setVisibility(View.GONE);
                    contentRecyclerVIew.setVisibility(View.VISIBLE);
                    NotificationAdapter adapter = new NotificationAdapter(NotificationActivity.this,result.optJSONArray("data"));
                    // The adapter passes its remaining array through this callback. Once no
                    // entries are left the empty layout is shown, and nothing here switches back
                    // to the list.
                    adapter.addRefreshCallback(new RefreshCallback() {
                        @Override
                        public void onSuccess(JSONArray jsonArray) {
                            if (jsonArray.length() == 0){
                                emptyLayout.setVisibility(View.VISIBLE);
                                contentRecyclerVIew.setVisibility(View.GONE);
                            }
                        }
                    });
                    // The layout manager and adapter are set only when there is data, so an empty
                    // first response leaves the list without an adapter.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false);
                    contentRecyclerVIew.setLayoutManager(layoutManager);
                    contentRecyclerVIew.setAdapter(adapter);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentRecyclerVIew.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the activity's views use its font
        // configuration.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    private void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        contentRecyclerVIew = findViewById(R.id.contentRecyclerVIew);
        backIcon = findViewById(R.id.backIcon);
        emptyLayout = findViewById(R.id.emptyLayout);
    }
}
