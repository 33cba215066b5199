/*
 * Joins a mobile number from two text fields, posts it to the forgot-password endpoint and, on
 * success, opens ChangePasswordActivity with that number and closes itself.
 */
package app.com.casa.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import com.hbb20.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPasswordActivity  extends AppCompatActivity{
    EditText mobileNumberTwo,mobileNumberOne;
    RelativeLayout  submitLayout;
    CountryCodePicker countryCodePicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mobileNumberTwo=findViewById(R.id.mobileNumberTwo);
        mobileNumberOne =findViewById(R.id.mobileNumberOne);
        countryCodePicker=findViewById(R.id.countryCodePicker);
        submitLayout=findViewById(R.id.submitLayout);

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper applies its configured fonts to views inflated under this
        // context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    public void changePassword() {
        JSONObject request = new JSONObject();
        try {
            // The two fields are joined with nothing between them, so "12" and "3456" give
            // "123456"; the country code picker is not read here.
            request.put("mobile", mobileNumberOne.getText().toString()+mobileNumberTwo.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiCall.PostMethod(this, UrlHelper.FORGOT_PASSWORD, request, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("Response==>", result.toString());


                Intent intent=new Intent(ForgotPasswordActivity.this,ChangePasswordActivity.class);
                // Reads the number back from the request so the next screen gets exactly the value
                // that was sent.
                intent.putExtra("mobile",request.optString("mobile"));
                startActivity(intent);
             // Finishing removes this screen, so going back from the change-password screen skips
             // it.
             finish();
            }
        });
    }




}
