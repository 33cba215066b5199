/*
 * Runs the reward-points screen: it loads and shows the point balance, applies promo codes and
 * redeems a gift picked from a dialog. getValues writes the balance text and keeps the balance as
 * an int (totalpoints) and as the raw string (newTotalPoints). getGifts and the gifts dialog read
 * these later, so until the first response they hold 0 and "". The submit button posts the balance
 * and store id to fetch a gift list. Proceeding in the dialog posts the chosen gift's id and
 * points. A successful redeem or promo request reloads the balance.
 */
package app.com.casa.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.RedeemGiftAdapter;
import app.com.casa.Helpers.BaseUtils;
import app.com.casa.Helpers.SharedHelper;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RewardActivity extends AppCompatActivity {
    EditText promoCode;
    TextView currentPoint;
    RelativeLayout addLayout;
    RelativeLayout submitLayout;
    SharedHelper sharedHelper;
    
    /**
     * Balance as a whole number, cut down from the server's value, so "120.75" becomes 120; it is
     * sent as redeem_point when fetching gifts.
     */
    int totalpoints = 0;
    /**
     * Points of the gift chosen in the dialog; set when the user proceeds and read by redeemValue.
     */
    int selectedValue = 0;
    TextView sharetext;
    /**
     * The gifts dialog; a new one is built each time showGiftsDialog runs.
     */
    private Dialog dialog;
    private String totalPoints="";
    /**
     * Balance string exactly as the server sent it, shown inside the dialog's balance text.
     */
    private String newTotalPoints="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        sharedHelper=new SharedHelper(this);
        initViews();
        initListeners();
        getValues();
    }

    private void getValues() {
        ApiCall.getMethodHeaders(this, UrlHelper.GET_REWARDS, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The balance line is the raw value followed by the redeem label on a second line.
                String values = result.optString("total_points")+"\n"+getString(R.string.redeem_points);
                currentPoint.setText(values);
                // Float.valueOf throws NumberFormatException when "total_points" is empty or
                // missing, which would abort this callback after the text is already set. The
                // balance is kept for the gift request and the gifts dialog.
                Float aFloat = Float.valueOf(result.optString("total_points"));
                totalpoints = aFloat.intValue();
                newTotalPoints = result.optString("total_points");

            }
        });
     
    }

    /**
     * The add button sends the promo code; a JSON error while building the body is only logged,
     * and no request is sent.
     */
    private void initListeners() {
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    updatePromo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // totalpoints is the last balance loaded, 0 until then; a balance is never negative, so
            // this check passes.
            if(totalpoints>=0){
                try {


                    getGifts();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            }
        });
    }

    /**
     * Builds the body from the stored balance and the store id held by SharedHelper, then opens
     * the dialog with the response's "gifts" array.
     */
    private void getGifts() throws JSONException {
        JSONObject jsonObject=new JSONObject();
        // The server receives the point count as a string, for example "80".
        jsonObject.put("redeem_point",""+totalpoints);
        jsonObject.put("store_id",sharedHelper.getStoreId());
        ApiCall.PostMethodHeaders(this, UrlHelper.GET_REDEEM_GIFTS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
             showGiftsDialog(result.optJSONArray("gifts"));
            }
        });
    }


    /**
     * Builds a full-width, vertically centred dialog with a transparent window background, lists
     * the gifts through RedeemGiftAdapter and shows the current balance. Skip closes it. Proceed
     * looks up the selected gift and hands it to redeemValue.
     */
    public void showGiftsDialog( final JSONArray jsonArray){
        dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout. gift_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        RecyclerView giftItemRecyclerView = dialog.findViewById(R.id.giftItemRecyclerView);
        RelativeLayout skipLayout = dialog.findViewById(R.id.skipLayout);
        RelativeLayout proceedLayout = dialog.findViewById(R.id.proceedLayout);
        TextView balanceText = dialog.findViewById(R.id.balanceText);
        TextView heading = dialog.findViewById(R.id.heading);
        heading.setText(getResources().getString(R.string.reward_text));
        balanceText.setVisibility(View.VISIBLE);
        balanceText.setText(totalPoints);
        // This text replaces the one set just above. It is parsed as HTML: the label, then the
        // balance in quotes rendered bold and green, then the points label. With a balance of
        // "120" it reads: label "120" points.
        balanceText.setText(Html.fromHtml(getString(R.string.you_have)+" <b><font color=#229954>&quot;"+newTotalPoints+"&quot;</font><b> "+getString(R.string.points)));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RedeemGiftAdapter giftAdapter = new RedeemGiftAdapter(this,jsonArray);
        giftItemRecyclerView.setLayoutManager(manager);
        giftItemRecyclerView.setAdapter(giftAdapter);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog.dismiss();
            }
        });
        // Scans the adapter's current array for entries whose "isSelected" is "true", ignoring
        // case. If several are marked the last one wins, because each match overwrites both the id
        // and selectedValue.
        proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            String selectedId = "";
                JSONArray giftsArray=giftAdapter.getJsonArray();
                for(int i=0;i<giftsArray.length();i++){
                    if(giftsArray.optJSONObject(i).optString("isSelected").equalsIgnoreCase("true")) {
                    selectedId =   giftsArray.optJSONObject(i).optString("id");
                    selectedValue = giftsArray.optJSONObject(i).optInt("points");
                    }
                }

               // A blank id means no gift was marked, so the dialog stays open and a prompt is
               // shown.
               if(selectedId.trim().length()==0){
                   BaseUtils.toast(RewardActivity.this,getResources().getString(R.string.please_select_any_gifts));
               }else {
                   dialog.dismiss();
                   redeemValue(selectedId);
               }

            }
        });
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the chosen gift's id. If adding a field fails, the error is logged and the request is
     * still sent with the fields added so far. On success the server's message is shown as a toast
     * and the balance is reloaded.
     */
    private void redeemValue(String id) {
       JSONObject jsonObject=new JSONObject();
        try {
            // Sends the chosen gift's points alongside its id.
            jsonObject.put("redeem_point",""+selectedValue);
            jsonObject.put("redeem_gift_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCall.PostMethodHeaders(this, UrlHelper.REDEEM, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseUtils.toast(RewardActivity.this,result.optString("message"));
                getValues();
            }
        });
    }

    /**
     * Sends the typed code exactly as entered, even an empty one. On success it clears the field
     * and reloads the balance so the new total appears.
     */
    private void updatePromo() throws JSONException {
       JSONObject jsonObject=new JSONObject();
       jsonObject.put("promocode",promoCode.getText().toString());
        ApiCall.PostMethodHeaders(this, UrlHelper.REWARDS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
            BaseUtils.toast(RewardActivity.this,getResources().getString(R.string.promocode_added_successfully));
                promoCode.setText("");
                getValues();
            }
        });
    }

    /**
     * Binds the views and makes the back icon close the activity. This must run before
     * initListeners, which sets listeners on addLayout and submitLayout.
     */
    private void initViews() {
        promoCode = findViewById(R.id.promoCode);
        currentPoint = findViewById(R.id.currentPoint);
        addLayout = findViewById(R.id.addLayout);
        submitLayout = findViewById(R.id.submitLayout);
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
