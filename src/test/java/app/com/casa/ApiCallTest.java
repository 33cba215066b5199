/*
 * Checks two ApiCall rules through real screens. An error answer toasts the server's message and
 * runs no callback. A Headers call uses whichever access token is cached when the call is made.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import app.com.casa.Activity.ForgotPasswordActivity;
import app.com.casa.Activity.RewardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApiCallTest extends ScreenTestCase {

    @Test
    public void aRefusedCallToastsTheServersMessageAndRunsNoCallback() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.mobileNumberOne)).setText("99");
        ((EditText) forgot.findViewById(R.id.mobileNumberTwo)).setText("00000000");
        click(forgot.findViewById(R.id.submitLayout));
        // The toast shows the error body's "message". Because no callback runs, the screen neither
        // starts another activity nor finishes.
        waitFor("the refusal", () -> "Celular não cadastrado".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());
        assertFalse(forgot.isFinishing());
    }

    private String points() {
        // A new RewardActivity is built each time, so its call reads the token cached at that
        // moment.
        TextView points = Robolectric.buildActivity(RewardActivity.class).setup().get().findViewById(R.id.currentPoint);
        waitFor("points", () -> points.getText().length() > 0);
        return points.getText().toString();
    }

    @Test
    public void headersCallsCarryTheStoredTokenAndAreAnsweredForThatAccount() {
        assertEquals("80\nResgatar pontos", points());
        // The same screen under a different cached token: the points shown go from 80 to 0.
        cache("AccessToken", "lembrete");
        assertEquals("0\nResgatar pontos", points());
    }
}
