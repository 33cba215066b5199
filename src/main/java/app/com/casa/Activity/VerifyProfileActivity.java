/*
 * Asks the server for a code as soon as the screen opens; on verify, it posts the same mobile with
 * the typed code to the profile update endpoint. A success reply stores the new mobile in
 * SharedHelper and closes the screen, so the cached mobile changes only after the server accepts.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.casa.Helpers.BaseUtils;
import app.com.casa.Helpers.SharedHelper;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Verifies a new mobile (extra "phoneNumber"): the server sends it a code by SMS, and saves the
 * profile with that mobile only when the code sent along matches.
 */
public class VerifyProfileActivity extends AppCompatActivity {
    SharedHelper sharedHelper;
    EditText otpText;
    String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_profile);
        sharedHelper = new SharedHelper(this);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        otpText = findViewById(R.id.otpText);
        ((TextView) findViewById(R.id.phoneText)).setText(getString(R.string.code_sent_to, phoneNumber));
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.verifyLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verify();
            }
        });
        // The reply is ignored; this is the only place a code is requested, once per opening of
        // the screen.
        ApiCall.PostMethodHeaders(this, UrlHelper.MOBILE_CODE, mobile(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
            }
        });
    }

    /**
     * Builds a new object on each call, so verify can add the code without touching the one sent
     * for the code request.
     */
    private JSONObject mobile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void verify() {
        JSONObject request = mobile();
        try {
            // The code is trimmed of surrounding spaces; an empty code is still sent.
            request.put("otp", otpText.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCall.PostMethodHeaders(this, UrlHelper.UPDATE_RPROFILE, request, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseUtils.toast(VerifyProfileActivity.this, result.optString("message"));
                // Saved only here, after the server's success reply, so ChangePasswordActivity's
                // fallback reads this mobile.
                sharedHelper.setUserMobile(phoneNumber);
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
