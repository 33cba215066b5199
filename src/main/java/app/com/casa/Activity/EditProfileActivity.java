/*
 * Shows and edits the user's profile: name, birth date, email, a two-part mobile number with
 * country code, and a photo. Fields are filled from the SharedHelper cache, then the server
 * profile is fetched, written into that cache and shown again. Saving compares the composed mobile
 * with the stored one. A different number opens VerifyProfileActivity and nothing is saved here;
 * the same number is saved as JSON, or as multipart when a photo has been picked. A photo picked
 * from the gallery or camera arrives in onActivityResult and sets uploadFile. Every successful
 * save refetches the profile.
 */
package app.com.casa.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.casa.Helpers.BaseUtils;
import app.com.casa.Helpers.SharedHelper;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import com.bumptech.glide.Glide;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.hbb20.CountryCodePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    TextView changePassword;


    // UI references.
    EditText userName,mobileNumberOne,mobileNumberTwo, emailId,dob;
    CircleImageView userImage;
    CountryCodePicker countryCodePicker;
    /**
     * Cache of the profile fields. getMyProfileData writes it and setValues reads it.
     */
    SharedHelper sharedHelper = new SharedHelper(this);

    /**
     * Request code used when phoneLogin starts the AccountKit screen for a result.
     */
    public static int APP_REQUEST_CODE = 99;
    /**
     * Set by updateProfile or getPhonenumber, then read by updateuser and updateuserWithImage.
     * Those two must run after one of the setters.
     */
    String mobile;
    /**
     * Non-null once a photo is picked, and stays set for later saves. It switches saving to the
     * multipart request.
     */
    private File uploadFile;
    private Uri uri;

    private TextView mDisplayDate;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    TextView date,saveButton;
    private String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Views must be bound before listeners are attached and values filled; setValues and
        // initListeners dereference these fields.
        initViews();
        initListeners();
        setValues();
        // Nothing else fills the cached profile: it shows at once, then the server's replaces it.
        getMyProfileData();

    }

    /**
     * The stored mobile is split only when longer than 9 characters. After removing "+" and the
     * country code, the first 2 characters go to the first field and the rest to the second. For
     * example, "+5511987654321" gives "11" and "987654321". Shorter numbers leave both fields as
     * they are.
     */
    private void setValues() {
        userName.setText(sharedHelper.getUserName());
        emailId.setText(sharedHelper.getEmail());
        date.setText(sharedHelper.getUserDob());
        Glide.with(this).load(sharedHelper.getUserImage()).apply(BaseUtils.getRequestOptionsTintted()).into(userImage);
        String mobileNumber = sharedHelper.getUserMobile();
        if (mobileNumber.length() > 9) {
            try {
                // A cached code that isn't a number, for example "", throws here, and the picker
                // falls back to 55.
                countryCodePicker.setCountryForPhoneCode(Integer.parseInt(sharedHelper.getUserCountryCode()));

            } catch (Exception e) {
                countryCodePicker.setCountryForPhoneCode(55);

                e.printStackTrace();
            }
            // Removes "+" plus the picker's code anywhere in the string. For example, code 55
            // turns "+5511987654321" into "11987654321".
            String originalMobile = mobileNumber.replace("+" + countryCodePicker.getSelectedCountryCode(), "");
            mobileNumberOne.setText(originalMobile.substring(0, 2));
            mobileNumberTwo.setText(originalMobile.substring(2));
        }

    }

    private void initListeners() {
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on today's date, not on the stored birth date.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        EditProfileActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDateSetListener,
                        year, month, day);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

            }
        });

        // Assigned after the click handler above is registered. That handler reads the field only
        // when tapped, by which time this is set.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months start at 0. Choosing 5 March 1990 arrives as month 2 and is
                // shown as "5/3/1990", without zero padding.
                month = month + 1;
                Log.d(TAG, "onDateSet: dd/mm/yyy: " + day + "/" + month + "/" + year);
                String slectedDate = day + "/" + month + "/" + year;
                date.setText(slectedDate);
            }
        };

        userImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        // Same action as the back listener set in initViews; registering it again replaces that
        // one.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initViews() {
        mobileNumberTwo = (EditText) findViewById(R.id.mobileNumberTwo);
        mobileNumberOne = (EditText) findViewById(R.id.mobileNumberOne);
        userName = (EditText) findViewById(R.id.userName);
        emailId = (EditText) findViewById(R.id.emailId);
        userImage = (CircleImageView) findViewById(R.id.userImage);
        date = (TextView) findViewById(R.id.date);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.countryCodePicker);
        countryCodePicker.registerCarrierNumberEditText(new EditText(this)); // kept empty, so getFullNumberWithPlus() gives "+" and the country code alone
        saveButton = (TextView) findViewById(R.id.saveButton);
        changePassword = (TextView) findViewById(R.id.changePassword);
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Default country code before setValues may change it from the cached value.
        countryCodePicker.setCountryForPhoneCode(55);
        countryCodePicker.setCcpClickable(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * One handler serves the three views; it tells them apart by reference.
     */
    @Override
    public void onClick(View view) {
        if (view == changePassword) {
            moveChangePassword();
        } else if (view == userImage) {
            BaseUtils.openImageDialog(this);
        } else if (view == saveButton) {
            updateProfile();
        }

    }

    private void updateProfile() {
        // With an empty carrier field, the picker gives "+55". Fields "11" and "987654321" then
        // produce "+5511987654321".
        mobile=countryCodePicker.getFullNumberWithPlus()+ mobileNumberOne.getText().toString().trim()+mobileNumberTwo.getText().toString().trim();
        String mobileCheck = sharedHelper.getUserMobile();
        // The comparison ignores case. A changed number stores the new country code and goes to
        // verification, while the photo and other edits aren't sent here.
        if (!mobile.equalsIgnoreCase(mobileCheck)){
            Log.e("gfdgdfgd",""+mobile);
            sharedHelper.setUserCountryCode(countryCodePicker.getSelectedCountryCode());
            phoneLoginFirebase(mobile);
        } else {
            // Same number: a JSON update without a photo, or a multipart update with it.
            if (uploadFile == null) {
                try {
                    updateuser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                updateuserWithImage();
            }
        }
    }

    /**
     * Starts the verification screen with the full number. No result is awaited and nothing is
     * saved here.
     */
    public void phoneLoginFirebase(String number) {
        Intent intent = new Intent(this, VerifyProfileActivity.class);
        intent.putExtra("phoneNumber", number);
        startActivity(intent);
    }

    /**
     * Starts AccountKit phone login with the number preset under +55 and region "BR", asking for a
     * token and allowing SMS and phone-state reading.
     */
    public void phoneLogin(String phnNumber) {
        Log.d(TAG, "Mobile Number: " + phnNumber);
        PhoneNumber phoneNumber = new PhoneNumber("+55", phnNumber, "BR");
        Log.d(TAG, "Mobile Number accountkit: " + phoneNumber);

        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        configurationBuilder.setInitialPhoneNumber(phoneNumber).setReadPhoneStateEnabled(true).setReceiveSMS(true);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    /**
     * Sends the same fields as updateuser plus country_code, together with the image file.
     * last_name is always sent empty.
     */
    private void updateuserWithImage() {
        Map<String, String> params = new HashMap<>();
        params.put("first_name", userName.getText().toString());
        params.put("last_name", "");
        params.put("dob", date.getText().toString());
        params.put("email", emailId.getText().toString());
        params.put("country_code",countryCodePicker.getSelectedCountryCode());
        params.put("mobile", mobile);
        ApiCall.multiPartUpdate(this, params, uploadFile, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseUtils.toast(EditProfileActivity.this, result.optString("message"));
                getMyProfileData();

            }
        });
    }

    /**
     * Overwrites the cached profile with the server's copy and refills the screen, replacing
     * anything typed in the meantime.
     */
    private void getMyProfileData() {
        ApiCall.getMethodHeaders(this, UrlHelper.MY_PROFILE, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject jsonObject = result.optJSONObject("data");
                sharedHelper.setUserName(jsonObject.optString("first_name"));
                sharedHelper.setUserImage(jsonObject.optString("picture"));
                sharedHelper.setUserId(jsonObject.optString("id"));
                sharedHelper.setUserMobile(jsonObject.optString("mobile"));
                sharedHelper.setEmail(jsonObject.optString("email"));
                sharedHelper.setUserDob(jsonObject.optString("dob"));
                setValues();
            }
        });
    }

    /**
     * Unlike the multipart path, this body has no country_code field.
     */
    private void updateuser() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("first_name", userName.getText().toString());
        jsonObject.put("dob", date.getText().toString());
        jsonObject.put("email", emailId.getText().toString());
        jsonObject.put("last_name", "");
        jsonObject.put("mobile", mobile);


        ApiCall.PostMethodHeaders(this, UrlHelper.UPDATE_RPROFILE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseUtils.toast(EditProfileActivity.this, result.optString("message"));
                getMyProfileData();

            }
        });

    }

    /**
     * An empty grantResults array counts as denied. 100 leads to the camera and 101 to the
     * gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestCode", "" + requestCode);
        switch (requestCode) {
            // camera permission
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseUtils.takePhotoFromCamera(this);
                } else {
                    BaseUtils.toast(this, getResources().getString(R.string.camera_permission_error));
                }
                break;
            // storage permission
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseUtils.choosePhotoFromGallary(this);
                } else {
                    BaseUtils.toast(this, getResources().getString(R.string.storage_permission_error));
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 carries a gallery URI in getData; 2 carries the camera's bitmap in the "data" extra.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    uri = data.getData();
                    if (uri != null) {
                        handleimage(uri);
                    } else {
                        BaseUtils.toast(this, getResources().getString(R.string.unable_to_select_image));
                    }
                }
                break;
            case 2:
                if (data != null) {
                    // The camera result gives a Bitmap. It is written out through getImageUri so a
                    // real file path exists for the multipart upload.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    userImage.setImageBitmap(photo);
                    Uri tempUri = BaseUtils.getImageUri(getApplicationContext(), photo);
                    uploadFile = new File(BaseUtils.getRealPathFromURI(this, tempUri));
                }

                break;
        }
    }


    /**
     * Reads the signed-in AccountKit account's number into mobile, then saves the same way as
     * updateProfile's unchanged-number branch.
     */
    private void getPhonenumber() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                PhoneNumber phoneNumber = account.getPhoneNumber();
                String phone = phoneNumber.getPhoneNumber();
                Log.d(TAG, "onSuccess: " + phone);
                mobile = phone;
                if (uploadFile == null) {
                    try {
                        updateuser();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    updateuserWithImage();
                }
            }

            @Override
            public void onError(AccountKitError accountKitError) {

            }
        });
    }

    /**
     * The URI is resolved to a file path both to preview the picture and to set uploadFile for the
     * next save.
     */
    private void handleimage(Uri imageUri) {
        Glide.with(this).load(BaseUtils.getRealPathFromURI(this, imageUri)).into(userImage);
        uploadFile = new File(BaseUtils.getRealPathFromURI(this, imageUri));
    }

    private void moveChangePassword() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }


}
