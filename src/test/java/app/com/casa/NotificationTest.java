/*
 * Checks that deleting a notification first asks for confirmation and that declining leaves the
 * list intact. It also checks that removing the last item swaps the list for the empty-state
 * layout, and that this state is still there when the screen is opened again. The delete helper
 * taps a row's delete icon and answers the latest alert dialog.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.NotificationActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationTest extends ScreenTestCase {

    /**
     * answer is a DialogInterface button constant: BUTTON_NEGATIVE declines and BUTTON_POSITIVE
     * confirms.
     */
    private static void delete(RecyclerView list, int position, int answer) {
        click(row(list, position).findViewById(R.id.deleteIcon));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(answer));
    }

    @Test
    public void deletingAsksFirstAndTheLastLeavesTheEmptyState() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.contentRecyclerVIew);
        waitFor("notifications", () -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Pedido entregue", "Seu pedido CASA53 foi entregue.", "2026-11-28 10:02"), texts(row(list, 0)));
        delete(list, 0, DialogInterface.BUTTON_NEGATIVE);
        // A declined delete changes nothing, so the count is checked at once, while confirmed
        // deletions are waited for.
        assertEquals(2, list.getAdapter().getItemCount());
        delete(list, 0, DialogInterface.BUTTON_POSITIVE);
        waitFor("one left", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Promoção", texts(row(list, 0)).get(0));
        delete(list, 0, DialogInterface.BUTTON_POSITIVE);
        waitFor("the empty state", () -> screen.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // A fresh activity shows the empty state too, so the deletions must outlive the first
        // screen instance.
        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor("the empty state", () -> again.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
    }
}
