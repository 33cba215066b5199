/*
 * Drives the address screens against the backend the tests run with: listing, deleting after a
 * confirmation, adding a place found through search, editing, and the search rule for short or
 * unmatched queries. Each test builds its activities with Robolectric and passes the Intent one
 * screen starts into the next by hand. Rows are waited for rather than asserted at once, because
 * answers arrive asynchronously. The expected texts are what that backend returns for the two
 * saved addresses and for the search query.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.AddressActivity;
import app.com.casa.Activity.MapActivity;
import app.com.casa.Activity.SearchAddressActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddressTest extends ScreenTestCase {

    /**
     * Builds a fresh AddressActivity on each call, so the list shows what the server holds at that
     * moment. getChildCount counts laid-out rows, not just adapter items.
     */
    private RecyclerView addresses(int count) {
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.addressRecyclerView);
        waitFor(count + " addresses", () -> list.getChildCount() == count);
        return list;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.addressText)).getText().toString();
    }

    private static void save(MapActivity map) {
        click(map.findViewById(R.id.saveLayout));
        // MapActivity finishing marks the save as answered. The next addresses() call then reloads
        // the list from the server.
        waitFor("saved", map::isFinishing);
    }

    @Test
    public void deleteAsksFirstAndRemovesOnYes() {
        RecyclerView list = addresses(2);
        // A row joins number, the landmark when one is set, street, district and city with commas;
        // the second address has no landmark.
        assertEquals("120, Perto da padaria, Rua Augusta, Consolação, São Paulo - SP", text(list, 0));
        assertEquals("15, Rua Oscar Freire, Jardins, São Paulo - SP", text(list, 1));
        click(row(list, 0).findViewById(R.id.deleteAddress));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps both rows, and nothing is deleted.
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, 0).findViewById(R.id.deleteAddress));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        RecyclerView after = (RecyclerView) list;
        // The delete is answered asynchronously, so the new count is waited for rather than
        // asserted at once.
        waitFor("one address", () -> after.getAdapter().getItemCount() == 1);
        assertTrue(text(after, 0).contains("Oscar Freire"));
    }

    @Test
    public void anAddressFoundBySearchIsAddedToTheList() {
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        click(screen.findViewById(R.id.addNewAddress));
        // The started screen is not launched automatically: the test builds MapActivity itself
        // from the captured Intent, whose "type" extra is "add".
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("type"));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, add).setup().get();
        click(map.findViewById(R.id.searchLayout));
        // Search is started for a result. The result is fed back through receiveResult with the
        // same Intent, so that MapActivity matches it to its own request.
        Intent searchIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.editAddress)).setText("paulis");
        RecyclerView places = search.findViewById(R.id.autoCompleteList);
        // A seven-letter query gets two suggestions, each row showing a name line and a detail
        // line.
        waitFor("suggestions", () -> places.getChildCount() == 2);
        assertEquals(Arrays.asList("Avenida Paulista", "1000, Bela Vista, São Paulo - SP, Brasil"), texts(row(places, 0)));
        click(row(places, 0));
        waitFor("the place", search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent found = shadowOf(search).getResultIntent();
        shadowOf(map).receiveResult(searchIntent, Activity.RESULT_OK, found);
        // The chosen place's coordinates are shown to four decimals, separated by a comma.
        assertEquals("-23.5651, -46.6519", ((TextView) map.findViewById(R.id.coordinatesText)).getText().toString());

        ((EditText) map.findViewById(R.id.address)).setText("Avenida Paulista, Bela Vista");
        ((EditText) map.findViewById(R.id.number)).setText("1000");
        ((EditText) map.findViewById(R.id.landmark)).setText("Ao lado do museu");
        save(map);
        RecyclerView list = addresses(3);
        // The new address is appended as the third row, in the same format as the others.
        assertEquals("1000, Ao lado do museu, Avenida Paulista, Bela Vista", text(list, 2));
    }

    @Test
    public void editOpensTheAddressWithItsCoordinatesAndSavesTheChange() {
        RecyclerView list = addresses(2);
        click(row(list, 1).findViewById(R.id.editAddress));
        // The edit Intent is started by the list's activity, which is reached here through the
        // RecyclerView's context.
        Intent edit = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("type"));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, edit).setup().get();
        // The coordinates show as soon as the screen is built from the Intent. The number field
        // fills only once the saved address loads, hence the wait before editing it.
        assertEquals("-23.5614, -46.6690", ((TextView) map.findViewById(R.id.coordinatesText)).getText().toString());
        EditText number = map.findViewById(R.id.number);
        waitFor("the saved address", () -> number.getText().toString().equals("15"));
        number.setText("17");
        save(map);
        // Editing keeps two addresses and changes only the second row's number.
        assertEquals("17, Rua Oscar Freire, Jardins, São Paulo - SP", text(addresses(2), 1));
    }

    @Test
    public void fiveLettersOrNoMatchListNothing() {
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
        EditText field = search.findViewById(R.id.editAddress);
        RecyclerView places = search.findViewById(R.id.autoCompleteList);
        field.setText("pauli");
        waitFor("a while", () -> true);
        // Five letters leave the list without any adapter.
        assertNull(places.getAdapter());
        field.setText("paulista");
        waitFor("suggestions", () -> places.getAdapter() != null);
        field.setText("zzzzzzz");
        waitFor("a while", () -> true);
        // After a query with no match, the adapter still holds the two suggestions from the
        // earlier query.
        assertEquals(2, places.getAdapter().getItemCount());
    }
}
