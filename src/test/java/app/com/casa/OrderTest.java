/*
 * Drives ordering from the home screen. Adding products updates a running total, and proceeding
 * walks through reward, store gift and invoice dialogs. Confirming leads to address choice, the
 * thanks dialog and back to the orders list. The home field is set by products() or directly, and
 * the add and proceedTo helpers read views from it, so one of those must run first. Dialogs are
 * found by a view they contain through dialogWith, and each step waits on the UI, because results
 * show up later.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.ChooseAddressActivity;
import app.com.casa.Activity.MainActivity;
import app.com.casa.Activity.MapActivity;
import app.com.casa.Activity.MyOrdersActivity;
import app.com.casa.Helpers.SharedHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends ScreenTestCase {

    /**
     * Holds the home screen built by products() or directly in a test; add and proceedTo fail on a
     * null home if called earlier.
     */
    private MainActivity home;

    /**
     * Builds the home screen, keeps it in home and opens the gas section, returning its product
     * list.
     */
    private RecyclerView products() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        return openGas(home.getWindow().getDecorView());
    }

    /**
     * Taps a row's plus button and waits until the total text matches exactly, including the R$
     * prefix and comma decimal, e.g. "R$95,00" after one gas cylinder.
     */
    private void add(RecyclerView products, int position, String total) {
        click(row(products, position).findViewById(R.id.addCount));
        TextView totalText = home.findViewById(R.id.totalAmountText);
        waitFor("total " + total, () -> totalText.getText().toString().equals(total));
    }

    /**
     * Taps proceed and waits for a dialog holding viewId; which dialog comes first depends on
     * token, store and user type, so callers pass a view id from the step they expect.
     */
    private Dialog proceedTo(int viewId) {
        click(home.findViewById(R.id.proceedButton));
        waitFor("dialog", () -> dialogWith(viewId) != null);
        return dialogWith(viewId);
    }

    /**
     * Taps a gift row and checks that its selection mark shows at once.
     */
    private static void pick(Dialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.giftItemRecyclerView);
        click(row(list, position));
        assertEquals(View.VISIBLE, row(list, position).findViewById(R.id.isSelected).getVisibility());
    }

    @Test
    public void orderGoesThroughRewardsGiftsAndInvoiceToTheThanksMessage() {
        // A cached token is what lets the rewards dialog open first on proceed in this flow.
        cache("AccessToken", "carla");
        RecyclerView products = products();
        // Totals trace the prices: two gas cylinders at 95,00 make 190,00, and one water jug at
        // 12,50 brings the total to 202,50.
        add(products, 0, "R$95,00");
        add(products, 0, "R$190,00");
        add(products, 1, "R$202,50");
        assertEquals("2", ((TextView) row(products, 0).findViewById(R.id.countText)).getText().toString());

        Dialog rewards = proceedTo(R.id.balanceText);
        // The rewards dialog quotes the 80-point balance.
        assertTrue(((TextView) rewards.findViewById(R.id.balanceText)).getText().toString().contains("\"80\""));
        pick(rewards, 0);
        click(rewards.findViewById(R.id.proceedLayout));
        // The rewards dialog also holds the gift list, so the list id alone would match it; the
        // store gift step is recognised by its balance text being hidden.
        waitFor("store gifts", () -> dialogWith(R.id.giftItemRecyclerView) != null && dialogWith(R.id.balanceText).findViewById(R.id.balanceText).getVisibility() == View.GONE);
        assertEquals("Brinde resgatado: Desconto de R$10", ShadowToast.getTextOfLatestToast());
        Dialog gifts = dialogWith(R.id.giftItemRecyclerView);
        pick(gifts, 1);
        click(gifts.findViewById(R.id.proceedLayout));

        waitFor("invoice", () -> dialogWith(R.id.invoiceRecyclerView) != null);
        Dialog invoice = dialogWith(R.id.invoiceRecyclerView);
        // The invoice lists each product as name with its count in brackets, then its subtotal,
        // the payment method and the total, which stays R$202,50 after the reward redeemed above.
        assertEquals(Arrays.asList("Resumo do pedido", "Botijão de gás 13 kg(2)", "R$190,00", "Galão de água 20 L(1)", "R$12,50",
                "Pagamento", "Dinheiro", "Total", "R$202,50", "Cancelar", "Confirmar"), texts(invoice.getWindow().getDecorView()));
        // Confirming writes the cart to SharedHelper, where the gas items now contain the
        // cylinder.
        click(invoice.findViewById(R.id.confirmLayout));
        assertTrue(new SharedHelper(home).getGasItems().contains("Botijão de gás 13 kg"));
        assertEquals("[]", new SharedHelper(home).getAquaItems());

        // In this flow, confirming goes on to ChooseAddressActivity, whose addresses are awaited
        // before placing the order.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseAddressActivity.class.getName(), next.getComponent().getClassName());
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class, next).setup().get();
        RecyclerView addresses = choose.findViewById(R.id.addressRecyclerView);
        waitFor("addresses", () -> addresses.getChildCount() == 2);
        click(choose.findViewById(R.id.placeOrder));
        waitFor("thanks", () -> dialogWith(R.id.messageText) != null);
        assertEquals("Obrigado! A Casa Centro entrega seu pedido em até 40 minutos.",
                ((TextView) dialogWith(R.id.messageText).findViewById(R.id.messageText)).getText().toString());
        // Done starts MainActivity with the from-booking flag, and the rebuilt home itself starts
        // MyOrdersActivity, where the new order is the first of three rows.
        click(dialogWith(R.id.doneLayout).findViewById(R.id.doneLayout));

        Intent main = shadowOf(choose).getNextStartedActivity();
        // The extra key is written out literally here, so renaming it in the app breaks this
        // check.
        assertTrue(main.getBooleanExtra("com.casa.activity.mainactivity.from.booking", false));
        MainActivity back = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, shadowOf(back).getNextStartedActivity()).setup().get();
        RecyclerView upcoming = orders.findViewById(R.id.upcomingRecyclerView);
        waitFor("my orders", () -> upcoming.getChildCount() == 3);
        List<String> newest = texts(row(upcoming, 0));
        // The newest row holds the total, status CONFIRMADO and an item count of 3: two cylinders
        // plus one jug.
        assertTrue(newest.toString(), newest.containsAll(Arrays.asList("R$202,50", "CONFIRMADO", "3")));
    }

    @Test
    public void theTappedAddressIsTheOneOrdered() {
        // Seeds an empty gas cart and one water jug as JSON, so the address screen can place an
        // order without passing through home; every field is a string, and the price uses a dot,
        // "12.50".
        cache("GasItems", "[]");
        cache("AquaItems", "[{\"name\":\"Galão de água 20 L\",\"price\":\"12.50\",\"quantity\":\"1\",\"image\":\"\"}]");
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        RecyclerView addresses = choose.findViewById(R.id.addressRecyclerView);
        waitFor("addresses", () -> addresses.getChildCount() == 2);
        // The first address starts selected and hides its delete button.
        assertEquals(View.VISIBLE, row(addresses, 0).findViewById(R.id.isSelected).getVisibility());
        assertEquals(View.GONE, row(addresses, 0).findViewById(R.id.deleteAddress).getVisibility());
        // Tapping the second row moves the mark, so only one address is selected at a time.
        click(row(addresses, 1));
        assertEquals(View.GONE, row(addresses, 0).findViewById(R.id.isSelected).getVisibility());
        assertEquals(View.VISIBLE, row(addresses, 1).findViewById(R.id.isSelected).getVisibility());
        click(choose.findViewById(R.id.placeOrder));
        waitFor("thanks", () -> dialogWith(R.id.messageText) != null);
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView upcoming = orders.findViewById(R.id.upcomingRecyclerView);
        waitFor("my orders", () -> upcoming.getChildCount() == 3);
        click(row(upcoming, 0).findViewById(R.id.viewDetail));
        // The newest order's details extra must carry address_id "42", the id expected for the
        // tapped second address.
        assertTrue(shadowOf(orders).getNextStartedActivity().getStringExtra("details").contains("\"address_id\":\"42\""));
    }

    @Test
    public void placingBeforeTheAddressesArriveSendsNothing() {
        // With the test server stopped, the address request fails; the test waits for the failure
        // toast before tapping place.
        server.stop();
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        waitFor("the failed request", () -> ShadowToast.getTextOfLatestToast() != null);
        click(choose.findViewById(R.id.placeOrder));
        // With no addresses loaded, placing opens no thanks dialog.
        assertNull(dialogWith(R.id.messageText));
    }

    @Test
    public void proceedWithNothingChosenOnlyToasts() {
        products();
        click(home.findViewById(R.id.proceedButton));
        // With no product added, proceed only shows a toast and opens no gift dialog.
        assertEquals("Escolha ao menos um produto", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(R.id.giftItemRecyclerView));
    }

    @Test
    public void scheduleNeedsDateAndTimeAndShowsTheScheduledCard() {
        products();
        click(home.findViewById(R.id.scheduleButton));
        Dialog schedule = dialogWith(R.id.confirmLayout);
        // Confirming before picking a date and time shows a toast and leaves the scheduled card
        // hidden.
        click(schedule.findViewById(R.id.confirmLayout));
        assertEquals("Escolha a data e a hora", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.scheduledLayout).getVisibility());

        click(home.findViewById(R.id.scheduleButton));
        schedule = dialogWith(R.id.confirmLayout);
        click(schedule.findViewById(R.id.dateLayout));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 is December, shown as 24/12/2026; the
        // time 9:30 is padded to 09:30.
        date.updateDate(2026, 11, 24);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(schedule.findViewById(R.id.timeLayout));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        click(schedule.findViewById(R.id.confirmLayout));
        assertEquals(View.VISIBLE, home.findViewById(R.id.scheduledLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.scheduleButton).getVisibility());
        assertEquals("Entrega agendada para 24/12/2026, 09:30", ((TextView) home.findViewById(R.id.scheduleText)).getText().toString());

        // Deleting the schedule brings back the schedule button and hides the card.
        click(home.findViewById(R.id.deleteSchedule));
        assertEquals(View.VISIBLE, home.findViewById(R.id.scheduleButton).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.scheduledLayout).getVisibility());
    }

    @Test
    public void oneCheckedPaymentMethodGoesToTheInvoice() {
        // With store 2 cached, the first product costs R$8,90.
        cache("StoreId", "2");
        RecyclerView products = products();
        add(products, 0, "R$8,90");
        // Cash is checked by default, and the three buttons act as one group: after clicking debit
        // and then credit, only credit stays checked.
        RadioButton cash = home.findViewById(R.id.cashRadioButton);
        RadioButton credit = home.findViewById(R.id.creditCardRadioButton);
        RadioButton debit = home.findViewById(R.id.debitCardRadioButton);
        assertTrue(cash.isChecked());
        debit.performClick();
        credit.performClick();
        assertFalse(cash.isChecked());
        assertFalse(debit.isChecked());
        assertTrue(credit.isChecked());
        // without a token there is no reward step; store 2 offers no gifts: straight to the invoice
        Dialog invoice = proceedTo(R.id.invoiceRecyclerView);
        // The invoice names the checked method, not the default.
        assertEquals("Cartão de crédito", ((TextView) invoice.findViewById(R.id.paymentText)).getText().toString());
    }

    @Test
    public void aBasicUserWithoutTokenAddsAnAddressFirst() {
        // Without a token, a basic user skips the rewards step and sees the store gifts dialog
        // first; skipping it leads to the invoice.
        cache("UserType", "BASIC_USER");
        RecyclerView products = products();
        add(products, 1, "R$12,50");
        Dialog gifts = proceedTo(R.id.giftItemRecyclerView);
        click(gifts.findViewById(R.id.skipLayout));
        waitFor("invoice", () -> dialogWith(R.id.invoiceRecyclerView) != null);
        click(dialogWith(R.id.confirmLayout).findViewById(R.id.confirmLayout));
        // Confirming here opens the map screen with type "add" instead of address choice.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("add", next.getStringExtra("type"));
    }

    @Test
    public void sectionHeadersExpandAndCollapse() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View gas = home.findViewById(R.id.gasContentLayout);
        // The gas section starts collapsed, and each header tap toggles it; its list lives inside
        // the content layout.
        assertEquals(View.GONE, gas.getVisibility());
        click(home.findViewById(R.id.gasHeader));
        assertEquals(View.VISIBLE, gas.getVisibility());
        assertNotNull(gas.findViewById(R.id.gasListRecyclerView));
        click(home.findViewById(R.id.gasHeader));
        assertEquals(View.GONE, gas.getVisibility());
    }
}
