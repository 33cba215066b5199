/*
 * Covers profile editing, photo picking, phone verification and password reset against the test
 * server. A step before each test caches a known profile. open() builds the edit screen, checks
 * that it shows those cached values, and waits until the server's profile has set the cached user
 * id. Photos go through choosePhoto, which answers the permission request both ways, and picture()
 * downloads the stored image URL to compare its bytes. Codes the server sends are read from
 * server.sentCodes, keyed by the full phone number.
 */
package app.com.casa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import app.com.casa.Activity.ChangePasswordActivity;
import app.com.casa.Activity.EditProfileActivity;
import app.com.casa.Activity.ForgotPasswordActivity;
import app.com.casa.Activity.VerifyProfileActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ScreenTestCase {

    private EditProfileActivity profile;

    /**
     * Runs before every test, so each screen opens with the same cached name, email, birth date
     * and mobile.
     */
    @Before
    public void cachedProfile() {
        cache("UserName", "Ana Souza");
        cache("Email", "ana@example.com");
        cache("UserDob", "5/3/1990");
        cache("UserMobile", "+5511987654321");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the "casa" shared preferences the app caches into; an absent key gives an empty
     * string, so equality checks never see null.
     */
    private static String cached(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("casa", Context.MODE_PRIVATE).getString(key, "");
    }

    private void open() {
        profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("Ana Souza", text(profile, R.id.userName));
        assertEquals("ana@example.com", text(profile, R.id.emailId));
        assertEquals("5/3/1990", text(profile, R.id.date));
        // The cached "+5511987654321" is shown split into the area code "11" and the nine-digit
        // number, without the country code.
        assertEquals("11", text(profile, R.id.mobileNumberOne));
        assertEquals("987654321", text(profile, R.id.mobileNumberTwo));
        // User id 7 is cached only once the server's profile has answered, so later steps do not
        // race that reply.
        waitFor("the server's profile", () -> cached("UserId").equals("7"));
    }

    /**
     * Saves and waits for the success toast; no activity may start, which holds only when the
     * mobile is unchanged.
     */
    private void saved(String what) {
        click(profile.findViewById(R.id.saveButton));
        waitFor(what, () -> "Perfil atualizado".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void saveWithTheSameMobileUpdatesTheProfileAndItsCache() {
        open();
        ((EditText) profile.findViewById(R.id.userName)).setText("Ana Lima");
        click(profile.findViewById(R.id.date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so month 6 shows as 7, giving day/month/year "9/7/1991" without
        // padding.
        picker.updateDate(1991, 6, 9);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("9/7/1991", text(profile, R.id.date));
        saved("the update");
        // The cache update comes after the toast, so it is waited for separately.
        waitFor("the refreshed cache", () -> cached("UserName").equals("Ana Lima"));
        assertEquals("9/7/1991", cached("UserDob"));
        assertEquals("Ana Lima", text(profile, R.id.userName));
    }

    /** Chooses camera (0) or gallery (1), first denied then granted its permission. */
    private ShadowActivity.IntentForResult choosePhoto(int choice, String permission, int requestCode) {
        click(profile.findViewById(R.id.userImage));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // The permission's request code tells which choice was taken: callers pass 100 for the
        // camera and 101 for the gallery.
        assertEquals(requestCode, shadowOf(profile).getLastRequestedPermission().requestCode);
        profile.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sem permissão"));
        // Granting the permission in the shadow application before the second callback lets the
        // screen go on to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        profile.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // Clearing the started intents keeps saved() from finding the picker intent, since saved()
        // asserts that nothing was started.
        shadowOf(profile).clearNextStartedActivities();
        return started;
    }

    /**
     * Downloads the image at the cached URL and returns all its bytes.
     */
    private byte[] picture() throws IOException {
        try (InputStream in = new URL(cached("UserImage")).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aPhotoFromTheGalleryIsSentAsMultipart() throws IOException {
        open();
        ShadowActivity.IntentForResult pick = choosePhoto(1, Manifest.permission.READ_EXTERNAL_STORAGE, 101);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(profile.getCacheDir(), "gallery.jpg");
        // The bytes include CR, LF and a zero byte, so any text or line-ending handling of the
        // multipart body would change them and fail the byte-for-byte comparison below.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', 0, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        saved("the multipart update");
        waitFor("the new picture", () -> cached("UserImage").contains("/uploads/"));
        assertArrayEquals(bytes, picture());
    }

    @Test
    public void aPhotoFromTheCameraIsSentAsMultipart() throws IOException {
        open();
        ShadowActivity.IntentForResult capture = choosePhoto(0, Manifest.permission.CAMERA, 100);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The permission was requested with code 100, but the capture itself is started with
        // request code 2.
        assertEquals(2, capture.requestCode);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result carries an 8 by 8 bitmap in the "data" extra; only a non-empty upload
        // is checked afterwards.
        shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        saved("the multipart update");
        waitFor("the new picture", () -> cached("UserImage").contains("/uploads/"));
        assertTrue(picture().length > 0);
    }

    @Test
    public void aChangedMobileIsSavedOnlyWithTheRightCode() {
        open();
        ((EditText) profile.findViewById(R.id.mobileNumberTwo)).setText("912345678");
        click(profile.findViewById(R.id.saveButton));
        // A changed mobile is not saved directly: saving starts verification with the number
        // rebuilt as +55, then the area code, then the number.
        Intent verifyIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals("+5511912345678", verifyIntent.getStringExtra("phoneNumber"));
        VerifyProfileActivity verify = Robolectric.buildActivity(VerifyProfileActivity.class, verifyIntent).setup().get();
        // Waits for the server to record a code and for the latest dialog to close before typing.
        waitFor("the code", () -> server.sentCodes.containsKey("+5511912345678") && !ShadowDialog.getLatestDialog().isShowing());
        EditText code = verify.findViewById(R.id.otpText);
        code.setText("0000");
        click(verify.findViewById(R.id.verifyLayout));
        // A wrong code is refused with a toast; the code taken from sentCodes then saves the
        // mobile and finishes the verify screen.
        waitFor("the refusal", () -> "Código inválido".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(server.sentCodes.get("+5511912345678"));
        click(verify.findViewById(R.id.verifyLayout));
        waitFor("the saved mobile", verify::isFinishing);
        assertEquals("+5511912345678", cached("UserMobile"));
        // A fresh edit screen shows the new number from the server's profile, so the save reached
        // the server and not only the cache.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor("the server's profile", () -> text(again, R.id.mobileNumberTwo).equals("912345678"));
    }

    /**
     * Fills in the code, the new password and its repeat, then submits.
     */
    private static void reset(ChangePasswordActivity change, String code, String password, String repeat) {
        ((EditText) change.findViewById(R.id.otpText)).setText(code);
        ((EditText) change.findViewById(R.id.newPassword)).setText(password);
        ((EditText) change.findViewById(R.id.confirmPassword)).setText(repeat);
        click(change.findViewById(R.id.submitLayout));
    }

    @Test
    public void forgotPasswordSendsACodeThatResetsThePassword() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.mobileNumberOne)).setText("11");
        ((EditText) forgot.findViewById(R.id.mobileNumberTwo)).setText("987654321");
        click(forgot.findViewById(R.id.submitLayout));
        waitFor("the change screen", forgot::isFinishing);
        Intent changeIntent = shadowOf(forgot).getNextStartedActivity();
        String code = server.sentCodes.get("+5511987654321");
        // the code goes by SMS alone; the server checks it
        assertEquals("11987654321", changeIntent.getStringExtra("mobile"));

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, changeIntent).setup().get();
        reset(change, "1", "nova1234", "nova1234");
        waitFor("the refusal", () -> "Código inválido".equals(ShadowToast.getTextOfLatestToast()));
        // A mismatch is asserted without waiting, and a right code with matching passwords then
        // resets the password and finishes the screen.
        reset(change, code, "nova1234", "nova12345");
        assertEquals("As senhas não conferem", ShadowToast.getTextOfLatestToast());
        reset(change, code, "nova1234", "nova1234");
        waitFor("the reset", () -> "Senha alterada".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());
    }

    @Test
    public void theChangePasswordLinkAsksACodeForTheCachedMobile() {
        open();
        // The link starts ChangePasswordActivity, which asks for a code for the cached mobile by
        // itself; the test waits for the code and for the dialog to close.
        click(profile.findViewById(R.id.changePassword));
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        waitFor("the code", () -> server.sentCodes.containsKey("+5511987654321"));
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        reset(change, server.sentCodes.get("+5511987654321"), "nova1234", "nova1234");
        waitFor("the reset", () -> "Senha alterada".equals(ShadowToast.getTextOfLatestToast()));
    }
}
