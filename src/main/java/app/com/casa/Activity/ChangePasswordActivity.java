/*
 * Collects a code and a new password twice, and posts them with the mobile to the reset endpoint,
 * closing the screen on the server's reply. The mobile is fixed in onCreate, before any submit can
 * happen. It comes from the extra when present; otherwise it is read from SharedHelper, and a
 * forgot-password request is posted at once so a code is sent to it.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * Resets the password of a mobile with the code the server sent to it by SMS, and the server checks
 * the code: from ForgotPasswordActivity with the extra "mobile"; from the profile, it first asks
 * for a code for the cached mobile.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    EditText otpText, newPassword, confirmPassword;
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        otpText = findViewById(R.id.otpText);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.submitLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
        // With the extra, no code is requested here; without it, the request below asks the server
        // to send one to the cached mobile.
        if (getIntent().hasExtra("mobile")) {
            mobile = getIntent().getStringExtra("mobile");
        } else {
            mobile = new SharedHelper(this).getUserMobile();
            JSONObject request = new JSONObject();
            try {
                request.put("mobile", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is ignored; the user waits for the code to arrive and types it in.
            ApiCall.PostMethod(this, UrlHelper.FORGOT_PASSWORD, request, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                }
            });
        }
    }

    private void resetPassword() {
        String password = newPassword.getText().toString();
        // Only the two password fields are compared here; an empty but equal pair passes and is
        // left to the server, as is the code.
        if (!password.equals(confirmPassword.getText().toString())) {
            BaseUtils.toast(this, getString(R.string.passwords_not_match));
        } else {
            JSONObject request = new JSONObject();
            try {
                request.put("mobile", mobile);
                // The code is trimmed of surrounding spaces; both passwords are sent exactly as
                // typed.
                request.put("otp", otpText.getText().toString().trim());
                request.put("password", password);
                request.put("password_confirmation", confirmPassword.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiCall.PostMethod(this, UrlHelper.RESET_PASSWORD, request, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // On success the server's message is shown and the screen closes; nothing is
                    // stored locally.
                    BaseUtils.toast(ChangePasswordActivity.this, result.optString("message"));
                    finish();
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
