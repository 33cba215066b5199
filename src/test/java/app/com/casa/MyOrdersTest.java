/*
 * Exercises the home screen's ad list and menu entries, then the orders screen: how upcoming and
 * past orders render, what the detail screen shows, and how the track button depends on the cached
 * user type. Each test builds activities with Robolectric and waits on list contents that fill in
 * later. Each test follows a started intent by reading it from the shadow and building the target
 * activity from that intent. The orders() helper must run before rows are read, because the
 * upcoming list has no rows until its data comes in.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.AddressActivity;
import app.com.casa.Activity.AlertActivity;
import app.com.casa.Activity.BookingDetails;
import app.com.casa.Activity.EditProfileActivity;
import app.com.casa.Activity.ExpenseManagerActivity;
import app.com.casa.Activity.ForgotPasswordActivity;
import app.com.casa.Activity.MainActivity;
import app.com.casa.Activity.MyOrdersActivity;
import app.com.casa.Activity.NotificationActivity;
import app.com.casa.Activity.RewardActivity;
import app.com.casa.Activity.TrackingActivity;
import app.com.casa.Activity.WishListActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyOrdersTest extends ScreenTestCase {

    @Test
    public void homeShowsTheAdsAndOpensEveryScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView ads = home.findViewById(R.id.adsRecyclerView);
        // The adapter holds three ads, but only two rows are laid out, so the test waits for two
        // child views and then checks the full count through the adapter.
        waitFor("ads", () -> ads.getChildCount() == 2);
        assertEquals(3, ads.getAdapter().getItemCount());
        // The first ad is text only and yields a single text, while the second is an image ad
        // whose text view is hidden.
        assertEquals(Arrays.asList("Frete grátis em pedidos acima de R$100"), texts(row(ads, 0)));
        assertEquals(View.VISIBLE, row(ads, 1).findViewById(R.id.adImage).getVisibility());
        assertEquals(View.GONE, row(ads, 1).findViewById(R.id.adText).getVisibility());
        // entries and screens are parallel arrays: the i-th menu view must start the i-th activity
        // class, so both must keep the same order and length when an entry is added.
        int[] entries = {R.id.myOrders, R.id.addresses, R.id.alerts, R.id.expenses, R.id.wishList, R.id.rewards,
                R.id.notifications, R.id.profile, R.id.forgotPassword};
        Class<?>[] screens = {MyOrdersActivity.class, AddressActivity.class, AlertActivity.class, ExpenseManagerActivity.class,
                WishListActivity.class, RewardActivity.class, NotificationActivity.class, EditProfileActivity.class,
                ForgotPasswordActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(home.findViewById(entries[i]));
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // only the activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Builds the orders screen and waits until two upcoming rows are attached, so callers never
     * index an empty list.
     */
    private MyOrdersActivity orders() {
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView upcoming = orders.findViewById(R.id.upcomingRecyclerView);
        waitFor("orders", () -> upcoming.getChildCount() == 2);
        return orders;
    }

    @Test
    public void upcomingAndPastOrdersAreListedAndDetailed() {
        MyOrdersActivity orders = orders();
        RecyclerView upcoming = orders.findViewById(R.id.upcomingRecyclerView);
        RecyclerView past = orders.findViewById(R.id.pastRecyclerView);
        // The row's texts come in view order: number and status, then a date string, then the item
        // label and count, the total and the details link; subList(3, 7) takes indices 3 to 6.
        List<String> started = texts(row(upcoming, 1));
        assertEquals(Arrays.asList("Pedido #CASA51", "Á CAMINHO"), started.subList(0, 2));
        // Only the end of the date text is checked, so any label before the timestamp is allowed.
        assertTrue(started.get(2), started.get(2).endsWith("17 dez. 2026 18:05:00"));
        assertEquals(Arrays.asList("Itens: ", "2", "R$107,50", "Ver detalhes"), started.subList(3, 7));
        assertEquals("CONFIRMADO", texts(row(upcoming, 0)).get(1));
        assertEquals(2, past.getChildCount());
        assertEquals(Arrays.asList("Pedido #CASA53", "ENTREGUE"), texts(row(past, 0)).subList(0, 2));
        assertEquals("CANCELADO", texts(row(past, 1)).get(1));
        // tracking is for advanced-pro users only
        assertEquals(View.GONE, row(upcoming, 1).findViewById(R.id.trackLayout).getVisibility());

        // Tapping details starts an intent whose "type" extra is "track"; that same intent is fed
        // into BookingDetails, so the screen renders from the extras the list put there.
        click(row(upcoming, 1).findViewById(R.id.viewDetail));
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("track", detail.getStringExtra("type"));
        BookingDetails details = Robolectric.buildActivity(BookingDetails.class, detail).setup().get();
        RecyclerView items = details.findViewById(R.id.productsRecyclerView);
        // Each product row reads subtotal, name, then a price and quantity line; 95,00 plus 12,50
        // gives the order total R$107,50 checked next.
        assertEquals(Arrays.asList("R$95,00", "Botijão de gás 13 kg", "Preço: R$95,00   Qtd: 1"), texts(row(items, 0)));
        assertEquals(Arrays.asList("R$12,50", "Galão de água 20 L", "Preço: R$12,50   Qtd: 1"), texts(row(items, 1)));
        assertTrue(texts(details).containsAll(Arrays.asList("Pedido #CASA51", "Á CAMINHO", "R$107,50")));
    }

    @Test
    public void anAdvancedProUserTracksAnOrderPastSearching() {
        // The advanced-pro type must be cached before the screen is built; even then the first,
        // confirmed order keeps its track button hidden, and only the order in transit shows it.
        cache("UserType", "ADVANCE_PRO_USER");
        MyOrdersActivity orders = orders();
        RecyclerView upcoming = orders.findViewById(R.id.upcomingRecyclerView);
        assertEquals(View.GONE, row(upcoming, 0).findViewById(R.id.trackLayout).getVisibility());
        click(row(upcoming, 1).findViewById(R.id.trackLayout));
        // Tracking starts only after further work, so the test peeks without removing the intent
        // until one appears, then takes it.
        waitFor("tracking", () -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent track = shadowOf(orders).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), track.getComponent().getClassName());
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class, track).setup().get();
        // The tracking screen's texts in view order: title, order number, status, driver id and a
        // position with four decimals.
        assertEquals(Arrays.asList("Acompanhar pedido", "Pedido #CASA51", "Á CAMINHO", "Entregador: 901",
                "Posição: -23.5570, -46.6600"), texts(tracking));
    }

    @Test
    public void anOrderWithNoDriverYetOpensTrackingWithoutOne() {
        // With this token, a single upcoming order is expected, one that has no driver yet.
        cache("AccessToken", "lembrete");
        cache("UserType", "ADVANCE_PRO_USER");
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView upcoming = orders.findViewById(R.id.upcomingRecyclerView);
        waitFor("the order", () -> upcoming.getChildCount() == 1);
        click(row(upcoming, 0).findViewById(R.id.trackLayout));
        waitFor("tracking", () -> shadowOf(orders).peekNextStartedActivity() != null);
        // An order without a driver still opens tracking, with an empty driverid extra rather than
        // a missing one.
        assertEquals("", shadowOf(orders).getNextStartedActivity().getStringExtra("driverid"));
    }
}
