/*
 * Checks the alert flow: adding an alert for a chosen number of days, listing and deleting it,
 * refusing an add with no day chosen, and the reminder screen for an alert that has run out.
 * Screens are chained by hand. next waits for the Intent one activity starts, checks its target
 * class and returns it for the following buildActivity. Caching a second access token makes the
 * backend answer for another account.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.AddAlertActivity;
import app.com.casa.Activity.AlertActivity;
import app.com.casa.Activity.AlertRemainderActivity;
import app.com.casa.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AlertTest extends ScreenTestCase {

    private static Intent next(Activity from, Class<?> expected) {
        // Waits because a start can follow a server answer. peek leaves the Intent in place for
        // getNextStartedActivity to take.
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anAlertIsAddedListedAndDeleted() {
        AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
        // With no alert listed, AlertActivity starts AddAlertActivity by itself, which is why next
        // finds it.
        AddAlertActivity add = Robolectric.buildActivity(AddAlertActivity.class, next(alerts, AddAlertActivity.class)).setup().get();
        RecyclerView days = add.findViewById(R.id.dateRecyclerView);
        // The day list has 31 rows. Tapping the row at index 5 marks it, and a 5-day alert is what
        // gets listed afterwards.
        assertEquals(31, days.getAdapter().getItemCount());
        click(row(days, 5));
        assertEquals(View.VISIBLE, row(days, 5).findViewById(R.id.selectedText).getVisibility());
        click(add.findViewById(R.id.addAlert));

        alerts = Robolectric.buildActivity(AlertActivity.class, next(add, AlertActivity.class)).setup().get();
        RecyclerView list = alerts.findViewById(R.id.dateRecyclerView);
        waitFor("the alert", () -> list.getChildCount() == 1);
        assertEquals("Alerta de 5 dias: faltam 5 dias", ((TextView) row(list, 0).findViewById(R.id.contentText)).getText().toString());
        click(row(list, 0).findViewById(R.id.delete));
        // Deleting the only alert leaves none, so AlertActivity again starts AddAlertActivity.
        next(alerts, AddAlertActivity.class);
    }

    @Test
    public void addingWithNoDayShowsTheRefusal() {
        AddAlertActivity add = Robolectric.buildActivity(AddAlertActivity.class).setup().get();
        click(add.findViewById(R.id.addAlert));
        waitFor("the refusal", () -> "Escolha em quantos dias avisar".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAlertRunOutOpensTheReminder() {
        // Under this token the account's alert, id "91", has run out, so the list screen starts
        // the reminder instead.
        cache("AccessToken", "lembrete");
        AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
        Intent reminder = next(alerts, AlertRemainderActivity.class);
        assertEquals("91", reminder.getStringExtra("id"));

        AlertRemainderActivity buy = Robolectric.buildActivity(AlertRemainderActivity.class, reminder).setup().get();
        click(buy.findViewById(R.id.buyNowButton));
        ViewGroup parent = buy.findViewById(R.id.parentLayout);
        // Buying adds a view as the last child of the parent layout. The next checks show that it
        // fills the parent in both width and height.
        View order = parent.getChildAt(parent.getChildCount() - 1);
        assertEquals(parent, order.getParent());
        assertEquals(3, openGas(order).getChildCount());
        assertEquals(parent.getWidth(), order.getWidth());
        assertEquals(parent.getHeight(), order.getHeight());

        // Each button is tried on a fresh reminder screen built from the same Intent.
        AlertRemainderActivity back = Robolectric.buildActivity(AlertRemainderActivity.class, reminder).setup().get();
        click(back.findViewById(R.id.backIcon));
        next(back, MainActivity.class);

        AlertRemainderActivity renew = Robolectric.buildActivity(AlertRemainderActivity.class, reminder).setup().get();
        click(renew.findViewById(R.id.setnewAlarmButton));
        next(renew, AddAlertActivity.class);
        // Under this token, AlertActivity also goes on to AddAlertActivity.
        AlertActivity none = Robolectric.buildActivity(AlertActivity.class).setup().get();
        next(none, AddAlertActivity.class);
    }
}
