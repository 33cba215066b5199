/*
 * Shows one month's expenses and reminders fetched from the server and lets the user add a new
 * entry. The year and month fields hold the month being viewed, with month 1-based. onCreate seeds
 * them with today and calls getValues, and the month spinner's listener rewrites them and calls
 * getValues again. getValues posts them, fills the three totals and picks which lists or the empty
 * view are visible. The add button fetches categories and then opens a bottom dialog whose buttons
 * post an EXPENSE or REMINDER entry through addExpense, which on success closes the dialog and
 * reloads the viewed month.
 */
package app.com.casa.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.ExpenseAdapter;
import app.com.casa.Helpers.SharedHelper;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ExpenseManagerActivity extends AppCompatActivity {

    RecyclerView remainderRecyclerView,spendRecyclerView;
    LinearLayout spends,no_expenses,reminder;
    Spinner spinner;
    ExpenseAdapter expenseAdapter;
    ExpenseAdapter reminderAdapter;
    TextView totalAmount,expenseAmount,reminderAmount;
    FloatingActionButton addIcon;
    ImageView backIcon;
    RelativeLayout header;
    /**
     * Replaced on every getValues response and handed to the expense adapter; remindersArray plays
     * the same role for reminders.
     */
    JSONArray  expenseArray;
    /**
     * The month being viewed, sent to the server as-is: month runs 1 to 12, not Calendar's 0 to
     * 11.
     */
    int year,month;
    /**
     * Counts month spinner callbacks so the first one, fired when the adapter is set, is ignored.
     */
    int check=0;
    String totalValue,expenseValue,reminderValue;
    SharedHelper sharedHelper;
    JSONArray remindersArray;
    /**
     * Identity table 0..11 rebuilt by getRemainingMonth; in December the spinner listener maps a
     * position straight through it.
     */
    private int[] months;
    private Dialog dialog;
    /**
     * Holds the last date picked and lives across dialogs, so the picker reopens on that date
     * rather than today.
     */
    private Calendar myCalendar;
    private TextView timeText;
    int checkNew =0;
    String selectedCategory="";
    private TextView dateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_manager);
        myCalendar = Calendar.getInstance();
        // Must run before getValues: it sets year and month and finds the views that the response
        // callback writes to.
        initViews();
        try {
            // Loads the current month before the spinner exists; the spinner's own first callback
            // is then skipped, so this is the only initial load.
            getValues();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setSpinnerValues();


        findViewById(R.id.backIcon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }
    /**
     * Builds pt-PT month names from the current month through December, with the current month
     * first. In April (cmon 3) the loop adds abril through dezembro, nine names, and the final
     * remove and insert leave abril where it already is. In December the loop adds all twelve,
     * janeiro through dezembro, and then dezembro is moved to the front, giving dezembro, janeiro,
     * ..., novembro.
     */
    public ArrayList<String> getRemainingMonth(){
        ArrayList<String> result = null;
        // Will get current date, month and year
        Calendar currentDate = Calendar.getInstance();
        int cmon = currentDate.get(Calendar.MONTH);
        Log.d("month", "value" + cmon);
        if (cmon == 11) {
            months= new int[] {0,1,2,3,4,5,6,7,8,9,10,11};
            result = new ArrayList<String>();
            // In December the loop restarts at January so the next year's months can be listed.
            cmon = 0;
        }

        else {
            cmon = currentDate.get(Calendar.MONTH);
            months= new int[] {0,1,2,3,4,5,6,7,8,9,10,11};
            result = new ArrayList<String>();
        }

        for(int i=cmon;i<months.length;i++){
            Calendar cal = Calendar.getInstance();
            Locale locale = new Locale("pt","PT");
            DateFormat dateFormat = new SimpleDateFormat("MMMM", locale);

            // Sets the month on a calendar at today's date; only the formatted month name is used.
            cal.set(Calendar.MONTH,months[i]);
            String month = dateFormat.format(cal.getTime());
            result.add(month);

        }
        // Current month always goes first
        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("pt","PT");
        DateFormat dateFormat = new SimpleDateFormat("MMMM", locale);
        String months = dateFormat.format(cal.getTime());
        // remove(Object) drops the first equal name, and the loop always contains the current
        // month, so this moves it to position 0.
        result.remove(months);
        result.add(0,months);


        return result;
    }


    private void setSpinnerValues() {

        // Position 0 is the current month, matching the year and month already loaded in onCreate.
        ArrayAdapter<String> array = new ArrayAdapter<String>(this, R.layout.text_item,getRemainingMonth());
        spinner.setAdapter(array);
        spinner.setSelection(0);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Skip the initial callback fired when the spinner is set up
                check = check + 1;
                if (check > 1){
                    Log.d("month", "value" + i);
                    Calendar currentDate = Calendar.getInstance();
                    int currentMonth = currentDate.get(Calendar.MONTH);
                    // In December, position 0 is December of this year, and position i above 0
                    // gives months[i], which equals i, so January (position 1) becomes month 1 of
                    // next year.
                    if (currentMonth == 11) {
                        if (i == 0) {
                            month = 12;
                            year = currentDate.get(Calendar.YEAR);
                        }

                        else{
                            month = months[i];
                            year = currentDate.get(Calendar.YEAR) + 1;
                        }
                    }
                    else{
                        // Entry i is the i-th month after the current one; month is 1-based.
                        month = currentMonth + i + 1;
                    }

                    // For example, in April (currentMonth 3) position 2 gives month 6, June, while
                    // year keeps its previous value in this branch.
                    Log.d("month","value"+month);
                    // Recolours the text of the spinner's displayed item to black after each real
                    // selection.
                    TextView tv = (TextView)adapterView.getChildAt(0);
                    tv.setTextColor(Color.BLACK);
                    try {
                        getValues();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Posts year and month as strings, for example month "6", with the headers variant of the
     * call. On success it overwrites the three totals and both arrays and then sets visibility for
     * the lists and the empty view.
     */
    private void getValues() throws JSONException {

        JSONObject request = new JSONObject();
        request.put("year",""+year);
        request.put("month",""+month);

        ApiCall.PostMethodHeaders(this, UrlHelper.GET_EXPENSE_BY_MONTH, request, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Cleared before parsing so a field missing from the response leaves the array
                // null.
                remindersArray=null;
                expenseArray=null;
               JSONObject jsonObject = result.optJSONObject("data");
               totalValue= jsonObject.optString("total");
               expenseValue= jsonObject.optString("expenseTotal");
               reminderValue= jsonObject.optString("reminderTotal");
               Log.d("Total Value",totalValue);
                // Each total is prefixed with the money_symbol string, and the expense and
                // reminder totals are wrapped in parentheses.
                totalAmount.setText(getResources().getString(R.string.money_symbol)+totalValue);
                expenseAmount.setText("( "+getResources().getString(R.string.money_symbol)+expenseValue+" )");
                reminderAmount.setText("( "+getResources().getString(R.string.money_symbol)+reminderValue+" )");

                expenseArray = jsonObject.optJSONArray("expense");
                Log.d("Expense Array", "arr:" + expenseArray);
                remindersArray = jsonObject.optJSONArray("reminder");
                // JSONArray.isNull(0) is true for an empty array or a null first element. The four
                // branches are: neither list, only reminders, only expenses, or both. Each list
                // that is shown gets a fresh adapter.
                if (remindersArray.isNull(0) && expenseArray.isNull(0)){
                    no_expenses.setVisibility(View.VISIBLE);
                    spends.setVisibility(View.GONE);
                    reminder.setVisibility(View.GONE);
                }
                else if(!remindersArray.isNull(0) && expenseArray.isNull(0)){
                    no_expenses.setVisibility(View.GONE);
                    spends.setVisibility(View.GONE);
                    reminder.setVisibility(View.VISIBLE);
                    setReminderAdapter();
                }

                else if(remindersArray.isNull(0) && !expenseArray.isNull(0)){
                    no_expenses.setVisibility(View.GONE);
                    spends.setVisibility(View.VISIBLE);
                    reminder.setVisibility(View.GONE);
                    setExpenseAdapter();
                }

                else {
                    no_expenses.setVisibility(View.GONE);
                    spends.setVisibility(View.VISIBLE);
                    reminder.setVisibility(View.VISIBLE);
                    setExpenseAdapter();
                    setReminderAdapter();
                }

            }

        });
    }

    /**
     * Builds a new layout manager and adapter on each response; the adapter gets expenseArray and
     * the flag 1, while setReminderAdapter passes 0.
     */
    private void setExpenseAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ExpenseManagerActivity.this, LinearLayoutManager.VERTICAL, false);
        expenseAdapter = new ExpenseAdapter(ExpenseManagerActivity.this,expenseArray,1);
        spendRecyclerView.setLayoutManager(linearLayoutManager);
        spendRecyclerView.setAdapter(expenseAdapter);

    }

    private void setReminderAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ExpenseManagerActivity.this, LinearLayoutManager.VERTICAL, false);
        reminderAdapter = new ExpenseAdapter(ExpenseManagerActivity.this,remindersArray,0);
        remainderRecyclerView.setLayoutManager(linearLayoutManager);
        remainderRecyclerView.setAdapter(reminderAdapter);

    }

    private void initViews() {
        remainderRecyclerView = findViewById(R.id.remainderRecyclerView);
        spendRecyclerView = findViewById(R.id.spendRecyclerView);
        spends=findViewById(R.id.spends);
        no_expenses=findViewById(R.id.no_expenses);
        reminder=findViewById(R.id.reminder);
        spinner = findViewById(R.id.spinner);
        totalAmount = findViewById(R.id.totalAmount);
        expenseAmount = findViewById(R.id.spendAmount);
        reminderAmount = findViewById(R.id.reminderAmount);
        header = findViewById(R.id.header);
        backIcon = findViewById(R.id.backIcon);
        addIcon = findViewById(R.id.addIcon);
        final Calendar c = Calendar.getInstance();
        year=c.get(Calendar.YEAR);
        // Calendar months are 0-based, so adding 1 gives the 1-based month the server is sent.
        month=c.get(Calendar.MONTH)+1;

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Categories are fetched again on every tap, and the dialog opens only once that
                 // request succeeds.
                 getCategoryType()        ;
            }
        });
    }

    /**
     * The response's "category" object holds keys name1, name2 and so on. The loop uses its size,
     * so an object of three keys is read as name1, name2 and name3 in that order. A key outside
     * that sequence yields "" from optString.
     */
    private void getCategoryType() {
        ApiCall.getMethodHeaders(this, UrlHelper.GET_EXPENSE_CATEGORY, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                final ArrayList<String> labelArray = new ArrayList<String>();

                // Category names come as keys name1, name2, ...
                JSONObject obj = result.optJSONObject("category");
                for (int i = 0; i < obj.length(); i++) {
                    labelArray.add(obj.optString("name" + (i + 1)));
                }

                showAddExpenseDialog(labelArray);
            }

        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper applies its configured fonts to views inflated under this
        // context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Stores the dialog in a field so addExpense can dismiss it. It also stores dateText in a
     * field so updateLabel writes into this dialog's date view.
     */
    private void showAddExpenseDialog(final ArrayList<String> labels) {

        dialog = new Dialog(ExpenseManagerActivity.this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.add_expense);

        RelativeLayout addAsExpense = (RelativeLayout) dialog.findViewById(R.id.addAsExpense);
        RelativeLayout addAsRemainder = (RelativeLayout) dialog.findViewById(R.id.addAsRemainder);
        RelativeLayout timeLayout = (RelativeLayout) dialog.findViewById(R.id.timeLayout);
        RelativeLayout dateLayout = (RelativeLayout) dialog.findViewById(R.id.dateLayout);

        dateText = (TextView) dialog.findViewById(R.id.dateText);

        final EditText price = (EditText) dialog.findViewById(R.id.price);

        final Spinner spinner = (Spinner) dialog.findViewById(R.id.categorySpinner);

        final EditText title = (EditText) dialog.findViewById(R.id.title);

        // A transparent background, full width and bottom gravity make the dialog appear as a
        // sheet at the screen's bottom.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
       window.setGravity(Gravity.BOTTOM);
        dialog.show();

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        addAsExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date sent is whatever dateText shows. Only updateLabel changes it, so if no
                // date was picked, the text it had when inflated is posted.
                Log.d("Expense DateTime:", dateText.getText().toString());
                JSONObject request = new JSONObject();
                try {
                    request.put("title",title.getText().toString());
                    request.put("category",selectedCategory);
                    request.put("price", price.getText().toString());
                    request.put("date", dateText.getText().toString());
                    // The two buttons build the same request and differ only in this type value,
                    // "EXPENSE" here and "REMINDER" in the other.
                    request.put("type", "EXPENSE" );

                    addExpense(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        addAsRemainder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject request = new JSONObject();
                try {
                    request.put("title",title.getText().toString());
                    request.put("category",selectedCategory);
                    request.put("price", price.getText().toString());
                    request.put("date", dateText.getText().toString());
                    request.put("type", "REMINDER" );
                    addExpense(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        ArrayAdapter<String> array = new ArrayAdapter<String>(this, R.layout.text_item_new, labels);
        spinner.setAdapter(array);
        spinner.setSelection(0);
        // Seeds the category with the first label so a request sent without touching the spinner
        // still has one.
        selectedCategory = labels.get(0);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // checkNew is a field counting callbacks over the activity's life; a value of 1
                // means the setup callback of the first dialog, whose category was stored above.
                checkNew=checkNew+1;
                if (checkNew > 1){
                    selectedCategory=labels.get(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });


    }

    /**
     * Posts the entry and, on success, closes the dialog and reloads the year and month being
     * viewed. An entry dated in another month does not show until that month is selected.
     */
    private void addExpense(JSONObject params) {

        ApiCall.PostMethodHeaders(this, UrlHelper.ADD_EXPENSE, params, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result)
            {
                dialog.dismiss();
                try {
                    getValues();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * DatePicker months are 0-based, as Calendar's are, so monthOfYear is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override public void onDateSet(DatePicker view, int year,
                                        int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };



    private void updateLabel() {
        // Day 5 with monthOfYear 2 is written as 05-03-yyyy, because the formatter turns the
        // 0-based month back into 1-based.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateText.setText(sdf.format(myCalendar.getTime()));
    }

    private void showDatePicker() {
        // Opens on myCalendar's date: today the first time, then the last date chosen.
        new DatePickerDialog(ExpenseManagerActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }


}
