package app.com.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.WishListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WishListTest extends ScreenTestCase {

    private WishListActivity screen;
    private RecyclerView list;

    private void add(String name, String quantity) {
        click(screen.findViewById(R.id.btnAddWishList));
        // The dialog is found by its quantity field, so this relies on the add dialog being the
        // latest one shown.
        Dialog dialog = dialogWith(R.id.productQuantity);
        ((EditText) dialog.findViewById(R.id.productName)).setText(name);
        ((EditText) dialog.findViewById(R.id.productQuantity)).setText(quantity);
        click(dialog.findViewById(R.id.addLayout));
    }

    /**
     * Both counts must match, because the adapter can hold the items before the rows are laid out,
     * and row() needs a laid-out view holder for each position.
     */
    private void rows(int count) {
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count);
    }

    private void confirm(int button, int answer) {
        click(screen.findViewById(button));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(answer));
    }

    @Test
    public void itemsAreAddedCheckedDeletedAndCleared() {
        screen = Robolectric.buildActivity(WishListActivity.class).setup().get();
        list = screen.findViewById(R.id.wishListRv);
        rows(1);
        // An empty name and then an empty quantity are each refused with a toast, and the open
        // dialog is dismissed before the valid adds.
        add("", "2");
        assertEquals("Enter The Product name", ShadowToast.getTextOfLatestToast());
        add("Botijão 13 kg", "");
        assertEquals("Enter The Quantity", ShadowToast.getTextOfLatestToast());
        dialogWith(R.id.productQuantity).dismiss();
        add("Botijão 13 kg", "2");
        rows(2);
        add("Galão 20 L", "3");
        rows(3);
        // Row 0 is the seed's item and new items come after it, so row 1 is the first one added,
        // showing its name and then its quantity.
        assertEquals(Arrays.asList("Botijão 13 kg", "2"), texts(row(list, 1)));

        ((CheckBox) row(list, 1).findViewById(R.id.checkBox)).performClick();
        waitFor("the mark", () -> list.getChildCount() == 3 && ((CheckBox) row(list, 1).findViewById(R.id.checkBox)).isChecked());
        // Cancelling keeps all three rows, and confirming removes the marked row, leaving the
        // seed's item and the second one added.
        confirm(R.id.deleIcon, DialogInterface.BUTTON_NEGATIVE);
        rows(3);
        confirm(R.id.deleIcon, DialogInterface.BUTTON_POSITIVE);
        rows(2);
        assertTrue(texts(list).containsAll(Arrays.asList("Filtro de água", "Galão 20 L")));

        confirm(R.id.btnclearAll, DialogInterface.BUTTON_POSITIVE);
        rows(0);
    }

    /** Lets the stand-in answer every call in flight, then delivers the answers. */
    private static void answered() throws InterruptedException {
        // This waits on the real clock so the server's threads can answer, and then idles the main
        // looper so the answers reach the screen.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoReloadsInFlightListEachItemOnce() throws InterruptedException {
        screen = Robolectric.buildActivity(WishListActivity.class).setup().get();
        list = screen.findViewById(R.id.wishListRv);
        rows(1);
        CheckBox check = row(list, 0).findViewById(R.id.checkBox);
        // Two marks in a row send two updates, and each update is followed by a reload, so two
        // reloads can be in flight at once.
        check.performClick();
        check.performClick();
        answered();
        answered();
        rows(1);
    }
}
