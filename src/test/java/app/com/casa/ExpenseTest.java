/*
 * Checks the expense manager's month view: totals and the two lists, adding an expense or a
 * reminder through the add dialog, refusal of empty fields, and an empty following month. open()
 * builds the screen and waits for the first total. add() fills the dialog and picks a date, and
 * added() submits it with one of the two buttons and waits for the new total.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.ExpenseManagerActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExpenseTest extends ScreenTestCase {

    /**
     * Set by open(), which each test calls first.
     */
    private ExpenseManagerActivity expenses;

    private void open() {
        expenses = Robolectric.buildActivity(ExpenseManagerActivity.class).setup().get();
        // The total is filled from the server's answer, so its first non-empty text marks the
        // month as loaded.
        waitFor("this month", () -> text(R.id.totalAmount).length() > 0);
    }

    private String text(int id) {
        return ((TextView) expenses.findViewById(id)).getText().toString();
    }

    private int rows(int listId) {
        return ((RecyclerView) expenses.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Fills the add dialog; a date picked months after today's. */
    private Dialog add(String title, String price, int monthsAhead) {
        click(expenses.findViewById(R.id.addIcon));
        waitFor("the add dialog", () -> dialogWith(R.id.addAsExpense) != null);
        Dialog dialog = dialogWith(R.id.addAsExpense);
        // The category spinner offers four entries.
        assertEquals(4, ((Spinner) dialog.findViewById(R.id.categorySpinner)).getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.title)).setText(title);
        ((EditText) dialog.findViewById(R.id.price)).setText(price);
        click(dialog.findViewById(R.id.dateLayout));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, monthsAhead);
        // Picks day 1 of the month monthsAhead after today. Calendar.add carries over the year, so
        // December plus 1 gives January. With 0, the entry falls in the month open() shows.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }

    private void added(Dialog dialog, int button, String total) {
        click(dialog.findViewById(button));
        // Waiting on the total confirms that the add was answered and the month reloaded.
        waitFor("total " + total, () -> text(R.id.totalAmount).equals(total));
    }

    @Test
    public void theMonthsTotalsAndListsTakeAnAddedExpenseAndReminder() {
        open();
        // The total is spends plus reminders: 120 + 180 = 300, shown as R$ with comma decimals.
        assertEquals("R$300,00", text(R.id.totalAmount));
        assertEquals("( R$120,00 )", text(R.id.spendAmount));
        assertEquals("( R$180,00 )", text(R.id.reminderAmount));
        assertEquals(2, rows(R.id.spendRecyclerView));
        assertEquals(1, rows(R.id.remainderRecyclerView));
        assertEquals(View.GONE, expenses.findViewById(R.id.no_expenses).getVisibility());

        // "95.5" typed with a dot shows as R$395,50: 300 + 95.50. Spends become 120 + 95.50 =
        // 215.50.
        added(add("Gás extra", "95.5", 0), R.id.addAsExpense, "R$395,50");
        assertEquals("( R$215,50 )", text(R.id.spendAmount));
        assertEquals(3, rows(R.id.spendRecyclerView));
        // A reminder of 12 raises the total to 407.50 and reminders to 180 + 12 = 192, leaving
        // spends unchanged.
        added(add("Água", "12", 0), R.id.addAsRemainder, "R$407,50");
        assertEquals("( R$192,00 )", text(R.id.reminderAmount));
        assertEquals(2, rows(R.id.remainderRecyclerView));
    }

    @Test
    public void emptyFieldsAreRefused() {
        open();
        Dialog dialog = add("", "", 0);
        click(dialog.findViewById(R.id.addAsExpense));
        waitFor("the refusal", () -> "Preencha todos os campos".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add sends nothing, so the total stays at 300.
        assertEquals("R$300,00", text(R.id.totalAmount));
    }

    @Test
    public void theNextMonthShowsItsOwnExpensesOrTheEmptyState() {
        open();
        Spinner months = expenses.findViewById(R.id.spinner);
        // Position 1 of the month spinner is the month after the current one; the expense added
        // below with monthsAhead 1 appears there.
        months.setSelection(1);
        waitFor("the empty month", () -> expenses.findViewById(R.id.no_expenses).getVisibility() == View.VISIBLE);
        assertEquals("R$0,00", text(R.id.totalAmount));
        assertEquals(View.GONE, expenses.findViewById(R.id.spends).getVisibility());

        // The only entry in that month is this one, so both the total and the single spend row
        // come from it.
        added(add("Botijão", "95", 1), R.id.addAsExpense, "R$95,00");
        assertEquals(View.VISIBLE, expenses.findViewById(R.id.spends).getVisibility());
        assertEquals(1, rows(R.id.spendRecyclerView));
    }
}
