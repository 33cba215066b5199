/*
 * Lets a customer pick gas and water products, schedule a delivery and choose a payment method,
 * then walks them through rewards, gifts and an invoice before opening an address screen.
 * onCreateView finds the views, wires the listeners, starts the product request and attaches the
 * two product adapters; the request's callback later fills gasArray and refreshes its adapter.
 * Pressing proceed saves the total and payment mode in SharedHelper, then runs either the
 * reward-point chain (when an access token exists) or the store-gift request, and each branch ends
 * in showInvoiceLayout. The single dialog field is shared by every popup, and the static adapters
 * and total text let setTotalValue recompute the total without a fragment instance once a view has
 * been built.
 */
package app.com.casa.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.ChooseAddressActivity;
import app.com.casa.Activity.MapActivity;
import app.com.casa.Adapters.GiftAdapter;
import app.com.casa.Adapters.InvoiceAdapter;
import app.com.casa.Adapters.ProductAquaAdapter;
import app.com.casa.Adapters.ProductGasAdapter;
import app.com.casa.Adapters.RedeemGiftAdapter;
import app.com.casa.Helpers.AnimationHelper;
import app.com.casa.Helpers.BaseUtils;
import app.com.casa.Helpers.Constants;
import app.com.casa.Helpers.SharedHelper;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOnlineFragment extends Fragment {
    /**
     * Holds whichever popup was created most recently; schedule, gift, reward and invoice dialogs
     * all overwrite it, so a later dismiss() closes the latest one.
     */
    private Dialog dialog;
    View view;
    LinearLayout aquaContentLayout, gasContentLayout, debitCardLayout, creditCardLayout, cashLayout;
    RelativeLayout gasHeader, aquaHeader, scheduleButton, editSchedule, deleteSchedule, proceedButton;
    RecyclerView gasListRecyclerView, aquaListRecyclerView;
    /**
     * Backing list for gasAdapter; getData appends every product returned by the store request
     * here, each with a "qty" of "0".
     */
    JSONArray gasArray = new JSONArray();
    /**
     * Backing list for aquaAdapter; nothing in this class adds entries to it.
     */
    JSONArray aquaArray = new JSONArray();
    /**
     * Track whether each section is open, so one header click both expands and collapses and the
     * arrow turns the matching way.
     */
    boolean isExpandedGas = false, isExpandedAqua = false;
    ImageView gasDown, aquaDown;
    /**
     * Static so setTotalValue can reach the adapters; they are replaced each time onCreateView
     * runs and are null before the first run.
     */
    public static ProductGasAdapter gasAdapter;
    public static ProductAquaAdapter aquaAdapter;
    public static TextView totalAmountText;
    CardView scheduledLayout;
    TextView scheduleText;
    SharedHelper sharedHelper;
    /**
     * totalPoints is filled by getAvailableRewardPoint before the reward dialog shows it;
     * selectedPaymentMethod starts as the cash label in initViews and changes with the radio
     * buttons.
     */
    String totalPoints = "", selectedPaymentMethod;
    RadioButton cashRadioButton, creditCardRadioButton, debitCardRadioButton, workRadioButton, cardRadioButton;
    LinearLayout workLayout, cardLayout;
    RelativeLayout productlay;

    /**
     * Sums both adapters' totals and writes the result to the shared total text, with a comma as
     * the decimal mark. Example: 12.5 formats to "12.50", becomes "12,50", and is shown after the
     * currency symbol. Needs onCreateView to have run, since it reads the static adapters and text
     * view.
     */
    public static void setTotalValue(Context context) {
        float total = gasAdapter.calculateTotal() + aquaAdapter.calculateTotal();
        String value = String.format("%.02f", total);
        // String.format follows the default locale, so in a locale that already uses a comma the
        // replace leaves the text unchanged.
        totalAmountText.setText(context.getResources().getString(R.string.money_symbol) + value.replace('.', ','));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first because initViews looks up every view in it.
        view = inflater.inflate(R.layout.fragment_order_online, container, false);
        sharedHelper = new SharedHelper(getActivity());
        // initViews runs before initListeners, because the listeners are attached to the views it
        // assigns.
        initViews();
        initListeners();
        // A view built again on the same fragment loads the products afresh.
        gasArray = new JSONArray();
        // The request is asynchronous: its callback runs later, after the adapters below have been
        // created, and only then calls setData.
        getData();
        // Clears any stored schedule and refreshes the summary, so each new view starts with the
        // schedule button shown and no booking text.
        deleteScheduleValues();
        setScheduleValues();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Built on the same gasArray instance the request callback appends to, which is why
        // setData only needs to notify this adapter.
        gasAdapter = new ProductGasAdapter(getActivity(), gasArray);
        aquaAdapter = new ProductAquaAdapter(getActivity(), aquaArray);
        gasListRecyclerView.setLayoutManager(linearLayoutManager);
        gasListRecyclerView.setAdapter(gasAdapter);
        aquaListRecyclerView.setLayoutManager(linearLayoutManager1);
        aquaListRecyclerView.setAdapter(aquaAdapter);
        return view;
    }


    //products data api call...
    private void getData() {
        // Asks for the products of the store saved in SharedHelper; the store id is appended
        // directly to the URL.
        ApiCall.getMethod(getActivity(), UrlHelper.PRODUCTS + sharedHelper.getStoreId(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray productArray = result.optJSONArray("products");
                for (int i = 0; i < productArray.length(); i++) {
                    try {
                        // Every product starts with a quantity of "0"; the invoice and
                        // validateArrays later skip entries whose qty is still "0".
                        productArray.optJSONObject(i).put("qty", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // All returned products go into the gas list; the water list gets none of them
                    // here.
                    gasArray.put(productArray.optJSONObject(i));
                }
                setData();
            }
        });
    }

    private void setData() {
        // Redraws the gas list with the entries the callback just appended.
        gasAdapter.notifyDataSetChanged();
        // Switches the product container to wrap its content so it grows to fit the loaded list.
        productlay.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    //initializing listeners...
    private void initListeners() {
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog is used to create a schedule and, through editSchedule below, to
                // change it.
                showScheduleDialog();
            }
        });
        editSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduleDialog();
            }
        });
        deleteSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored date and time first, so setScheduleValues then hides the
                // summary card and brings the schedule button back.
                deleteScheduleValues();
                setScheduleValues();
            }
        });
        gasHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before animating, so a second click while the animation runs
                // already takes the other branch.
                if (!isExpandedGas) {
                    isExpandedGas = true;
                    // Turns the arrow half a turn over 500 ms; collapsing turns it back by the
                    // same amount, keeping it in step with the flag.
                    gasDown.animate().rotationBy(180).setDuration(500).setInterpolator(new LinearInterpolator()).start();
                    AnimationHelper.expandView(gasContentLayout);
                } else {
                    isExpandedGas = false;
                    gasDown.animate().rotationBy(-180).setDuration(500).setInterpolator(new LinearInterpolator()).start();
                    AnimationHelper.collapseView(gasContentLayout);
                }
            }
        });
        aquaHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpandedAqua) {
                    isExpandedAqua = true;
                    aquaDown.animate().rotationBy(180).setDuration(500).setInterpolator(new LinearInterpolator()).start();
                    AnimationHelper.expandView(aquaContentLayout);
                } else {
                    isExpandedAqua = false;
                    aquaDown.animate().rotationBy(-180).setDuration(500).setInterpolator(new LinearInterpolator()).start();
                    AnimationHelper.collapseView(aquaContentLayout);
                }
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeding needs at least one item with a non-zero total; otherwise a toast asks
                // the user to pick something and nothing is saved.
                if ((gasAdapter.calculateTotal() + aquaAdapter.calculateTotal()) > 0) {
                    // Saves the total and payment mode before either branch, since later screens
                    // read them from SharedHelper.
                    setLocalValues();
                    // A non-empty access token sends the user through reward points first; an
                    // empty one goes straight to store gifts.
                    if (sharedHelper.getAccessToken().length() > 0) {
                        getAvailableRewardPoint();
                    } else {
                        try {
                            getGifts();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    BaseUtils.toast(getActivity(), getString(R.string.choose_any_one));
                }
            }
        });
        cashRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only the newly checked button acts; unchecking the other two inside
                // make*Selected fires their listeners with false, which this check ignores.
                if (isChecked) {
                    makeCashSelected();
                }

            }
        });
        creditCardRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    makeCreditCardSelected();
                }

            }
        });
        debitCardRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    makeDebitCardSelected();
                }

            }
        });
    }

    private void setLocalValues() {
        // Stored as Float's own text, e.g. 12.5 becomes "12.5" with a dot, unlike the comma shown
        // on screen.
        float total = gasAdapter.calculateTotal() + aquaAdapter.calculateTotal();
        sharedHelper.setTotal(total + "");
        sharedHelper.setPaymentMode(selectedPaymentMethod);
    }

    //checking gift ids and showing gifts dialog...
    private void getGifts() throws JSONException {
        // The request carries the store and user ids from SharedHelper.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("store_id", sharedHelper.getStoreId());
        jsonObject.put("user_id", sharedHelper.getUserId());
        ApiCall.PostMethod(getActivity(), UrlHelper.STORE_GIFTS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                for (int i = 0; i < result.optJSONArray("gift").length(); i++) {
                    try {
                        // Every gift starts unselected, so the dialog's proceed check sees "false"
                        // until the user picks one.
                        result.optJSONArray("gift").optJSONObject(i).put("isSelected", "false");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // With no gifts the dialog is skipped: the stored gift id is cleared and the
                // invoice opens directly.
                if (result.optJSONArray("gift").length() > 0) {
                    showGiftsDialog(result.optJSONArray("gift"));
                } else {
                    sharedHelper.setGiftId("");
                    showInvoiceLayout();
                }
            }
        });
    }

    private void deleteScheduleValues() {
        // Empty strings mean "no schedule"; setScheduleValues tests the date for emptiness.
        sharedHelper.setScheduledate("");
        sharedHelper.setScheduleTime("");
    }

    /**
     * Each of the three selectors stores its label as the payment mode and checks only its own
     * button, keeping exactly one of the three checked.
     */
    public void makeCashSelected() {
        selectedPaymentMethod = getResources().getString(R.string.cash);
        cashRadioButton.setChecked(true);
        creditCardRadioButton.setChecked(false);
        debitCardRadioButton.setChecked(false);
    }

    public void makeCreditCardSelected() {
        selectedPaymentMethod = getResources().getString(R.string.credit_card);
        cashRadioButton.setChecked(false);
        creditCardRadioButton.setChecked(true);
        debitCardRadioButton.setChecked(false);
    }

    public void makeDebitCardSelected() {
        selectedPaymentMethod = getResources().getString(R.string.debit_card);
        cashRadioButton.setChecked(false);
        creditCardRadioButton.setChecked(false);
        debitCardRadioButton.setChecked(true);
    }

    /**
     * Shows the store gifts in a centred popup; proceed needs one gift marked "isSelected", and
     * skip goes on without one.
     */
    public void showGiftsDialog(JSONArray giftsArray) {
        dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.gift_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        RecyclerView giftItemRecyclerView = (RecyclerView) dialog.findViewById(R.id.giftItemRecyclerView);
        RelativeLayout skipLayout = (RelativeLayout) dialog.findViewById(R.id.skipLayout);
        RelativeLayout proceedLayout = (RelativeLayout) dialog.findViewById(R.id.proceedLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        GiftAdapter giftAdapter = new GiftAdapter(getActivity(), giftsArray);
        giftItemRecyclerView.setLayoutManager(linearLayoutManager);
        giftItemRecyclerView.setAdapter(giftAdapter);
        // This listener is replaced by the one set on skipLayout further down, because a view
        // keeps only its last click listener.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = giftAdapter.getJsonArray();
                String giftId = "";
                // If several entries are marked "true", the last one in the list wins.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.optJSONObject(i).optString("isSelected").equalsIgnoreCase("true")) {
                        giftId = jsonArray.optJSONObject(i).optString("id");
                    }
                }

                // With no selection the dialog stays open and a toast asks for a gift.
                if (giftId.trim().length() == 0) {
                    BaseUtils.toast(getActivity(), getResources().getString(R.string.please_select_any_gifts));
                } else {
                    dialog.dismiss();
                    // The chosen id is saved before the invoice opens; skipping saves an empty id
                    // instead.
                    sharedHelper.setGiftId(giftId);
                    showInvoiceLayout();
                }
            }
        });
        // Final skip behaviour: close the popup, clear the stored gift id and continue to the
        // invoice.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sharedHelper.setGiftId("");
                showInvoiceLayout();
            }
        });
    }

    //showing invoice layout...
    private void showInvoiceLayout() {
        dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.invoice_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        RecyclerView invoiceRecyclerView = (RecyclerView) dialog.findViewById(R.id.invoiceRecyclerView);
        RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.cancelLayout);
        RelativeLayout confirmLayout = (RelativeLayout) dialog.findViewById(R.id.confirmLayout);
        TextView totalAmount = (TextView) dialog.findViewById(R.id.totalAmount);
        TextView paymentText = (TextView) dialog.findViewById(R.id.paymentText);
        paymentText.setText(selectedPaymentMethod);
        // Copies the text already shown on the main screen instead of recomputing it, so both show
        // the same formatted amount.
        totalAmount.setText(totalAmountText.getText().toString());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < gasAdapter.getJsonArray().length(); i++) {
            // The check compares text, so only a qty of exactly "0" is left out; e.g. "2" is
            // listed.
            if (!gasAdapter.getJsonArray().optJSONObject(i).optString("qty").equalsIgnoreCase("0")) {
                jsonArray.put(gasAdapter.getJsonArray().optJSONObject(i));
            }
        }
        for (int i = 0; i < aquaAdapter.getJsonArray().length(); i++) {
            if (!aquaAdapter.getJsonArray().optJSONObject(i).optString("qty").equalsIgnoreCase("0")) {
                jsonArray.put(aquaAdapter.getJsonArray().optJSONObject(i));
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        InvoiceAdapter invoiceAdapter = new InvoiceAdapter(getActivity(), jsonArray);
        invoiceRecyclerView.setLayoutManager(linearLayoutManager);
        invoiceRecyclerView.setAdapter(invoiceAdapter);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Saves the order lines to SharedHelper before the next activity starts,
                    // because the following screens read them from there.
                    validateArrays();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a BASIC_USER with no access token goes to the map screen to add an address;
                // every other case opens the address chooser.
                if (sharedHelper.getUserType().equalsIgnoreCase(Constants.BASIC_USER)) {
                    if (sharedHelper.getAccessToken().trim().length() == 0) {
                        moveAddAddress();
                    } else {
                        moveChooseAddress();
                    }
                } else {
                    moveChooseAddress();
                }
            }
        });
    }

    private void moveAddAddress() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        // The "type" extra "add" is what this screen passes to MapActivity for adding an address.
        intent.putExtra("type", "add");
        startActivity(intent);
    }

    //getting redeemable gifts...
    private void getRewards() throws JSONException {
        // Asks for the redeemable gifts of the current store, sending "0" as redeem_point.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("redeem_point", "0");
        jsonObject.put("store_id", sharedHelper.getStoreId());
        ApiCall.PostMethodHeaders(getActivity(), UrlHelper.GET_REDEEM_GIFTS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Shows the "gifts" array from the response; totalPoints has already been set by
                // getAvailableRewardPoint.
                showRewardDialog(result.optJSONArray("gifts"));
            }
        });
    }

    //getting available reward points...
    public void getAvailableRewardPoint() {
        // First step of the reward chain: the point balance is fetched, and only inside its
        // callback does getRewards run, so the balance is known before the dialog opens.
        ApiCall.getMethodHeaders(getActivity(), UrlHelper.GET_REWARDS, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                totalPoints = result.optString("total_points");
                try {
                    getRewards();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //showing reward dialog...
    public void showRewardDialog(JSONArray giftsArray) {
        // Reuses the gift dialog layout with a reward heading and a visible points balance.
        dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.gift_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        RecyclerView giftItemRecyclerView = (RecyclerView) dialog.findViewById(R.id.giftItemRecyclerView);
        RelativeLayout skipLayout = (RelativeLayout) dialog.findViewById(R.id.skipLayout);
        RelativeLayout proceedLayout = (RelativeLayout) dialog.findViewById(R.id.proceedLayout);
        TextView balanceText = (TextView) dialog.findViewById(R.id.balanceText);
        TextView heading = (TextView) dialog.findViewById(R.id.heading);
        heading.setText(getResources().getString(R.string.reward_text));
        balanceText.setVisibility(View.VISIBLE);
        balanceText.setText(totalPoints);
        // This call replaces the plain text set just above; the points appear bold and green
        // inside quotes between the "you have" and "points" strings.
        balanceText.setText(Html.fromHtml(getString(R.string.you_have) + " <b><font color=#229954>&quot;" + totalPoints + "&quot;</font><b> " + getString(R.string.points)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        RedeemGiftAdapter giftAdapter = new RedeemGiftAdapter(getActivity(), giftsArray);
        giftItemRecyclerView.setLayoutManager(linearLayoutManager);
        giftItemRecyclerView.setAdapter(giftAdapter);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the reward moves on to the store-gift step, the same step redeemValue
                // reaches after a successful redeem.
                dialog.dismiss();
                try {
                    getGifts();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = giftAdapter.getJsonArray();
                String selectedGift = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.optJSONObject(i).optString("isSelected").equalsIgnoreCase("true")) {
                        selectedGift = jsonArray.optJSONObject(i).optString("id");
                    }
                }
                // With no reward selected the dialog stays open and a toast is shown; otherwise
                // the id goes to redeemValue.
                if (selectedGift.trim().length() == 0) {
                    BaseUtils.toast(getActivity(), getResources().getString(R.string.please_select_any_gifts));
                } else {
                    redeemValue(selectedGift);
                }
            }
        });
    }

    //redeeming or claiming products using reward points...
    private void redeemValue(String giftId) {
        // Sends the selected gift id with a redeem_point of "0"; a JSONException while building is
        // only logged, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("redeem_point", "0");
            jsonObject.put("redeem_gift_id", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCall.PostMethodHeaders(getActivity(), UrlHelper.REDEEM, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Shows the server's message, closes the reward popup held in the dialog field,
                // then continues to the store-gift step.
                BaseUtils.toast(getActivity(), result.optString("message"));
                dialog.dismiss();
                try {
                    getGifts();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //validating selected product list...
    private void validateArrays() throws JSONException {
        // Converts each chosen product into an order line (store id, id, name, type, price from
        // "fixed", quantity from "qty", image) and stores the gas and water lines as JSON text.
        JSONArray gasItems = gasAdapter.getJsonArray();
        JSONArray aquaItems = aquaAdapter.getJsonArray();
        JSONArray aquaOrderItems = new JSONArray();
        JSONArray gasOrderItems = new JSONArray();
        for (int i = 0; i < gasItems.length(); i++) {
            JSONObject object = gasItems.optJSONObject(i);
            // Same text test as the invoice, so the saved lines match what the invoice listed.
            if (!object.optString("qty").equalsIgnoreCase("0")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("store_id", sharedHelper.getStoreId());
                jsonObject.put("id", object.optString("id"));
                jsonObject.put("name", object.optString("name"));
                // The type tag marks which list a line came from; the water loop below writes
                // "AQUA".
                jsonObject.put("type", "GAS");
                jsonObject.put("price", object.optString("fixed"));
                jsonObject.put("quantity", object.optString("qty"));
                jsonObject.put("image", object.optString("image"));
                gasOrderItems.put(jsonObject);
            }
        }
        for (int i = 0; i < aquaItems.length(); i++) {
            JSONObject object = aquaItems.optJSONObject(i);
            if (!object.optString("qty").equalsIgnoreCase("0")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("store_id", sharedHelper.getStoreId());
                jsonObject.put("id", object.optString("id"));
                jsonObject.put("name", object.optString("name"));
                jsonObject.put("type", "AQUA");
                jsonObject.put("price", object.optString("fixed"));
                jsonObject.put("quantity", object.optString("qty"));
                jsonObject.put("image", object.optString("image"));
                aquaOrderItems.put(jsonObject);
            }
        }

        // Both lists are always written, so with no water items the stored value is "[]" and not
        // the empty string set in initViews.
        sharedHelper.setAquaItems(aquaOrderItems.toString());
        sharedHelper.setGasItems(gasOrderItems.toString());

    }

    private void moveChooseAddress() {
        Intent addAddressIntent = new Intent(getActivity(), ChooseAddressActivity.class);
        startActivity(addAddressIntent);
    }

    //setting schedule date...
    public void showScheduleDialog() {
        dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.schedule_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        LinearLayout dateLayout = (LinearLayout) dialog.findViewById(R.id.dateLayout);
        LinearLayout timeLayout = (LinearLayout) dialog.findViewById(R.id.timeLayout);
        TextView dateText = (TextView) dialog.findViewById(R.id.dateText);
        TextView timeText = (TextView) dialog.findViewById(R.id.timeText);
        RelativeLayout confirmLayout = (RelativeLayout) dialog.findViewById(R.id.confirmLayout);
        dateText.setText(sharedHelper.getScheduledate());
        timeText.setText(sharedHelper.getScheduleTime());
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given the time text view, and the confirm button reads its value
                // from that view.
                BaseUtils.ShowTimePicker(getActivity(), timeText);
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.ShowDatePicker(getActivity(), dateText);
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are saved before the emptiness check, so a half-filled pair is still
                // written to SharedHelper even though the summary is not refreshed.
                sharedHelper.setScheduleTime(timeText.getText().toString());
                sharedHelper.setScheduledate(dateText.getText().toString());
                if (dateText.getText().toString().trim().length() == 0 || timeText.getText().toString().trim().length() == 0) {
                    BaseUtils.showToast(getActivity(), getResources().getString(R.string.date_and_time_should_ve_scelected));
                } else {
                    setScheduleValues();
                }
                // The dialog closes whether or not the check passed.
                dialog.dismiss();
            }
        });
    }

    //checking schedule delivery...
    private void setScheduleValues() {
        // Only the date decides: an empty date shows the schedule button, anything else shows the
        // card with "date, time".
        if (sharedHelper.getScheduledate().trim().length() == 0) {
            scheduledLayout.setVisibility(View.GONE);
            scheduleButton.setVisibility(View.VISIBLE);
        } else {
            scheduledLayout.setVisibility(View.VISIBLE);
            String text = getResources().getString(R.string.your_booking_scheduled_on) + " " + sharedHelper.getScheduledate() + ", " + sharedHelper.getScheduleTime();
            scheduleText.setText(text);
            scheduleButton.setVisibility(View.GONE);
        }
    }

//initializing views...
    private void initViews() {
        // Cash is the default payment label until a radio button changes it.
        selectedPaymentMethod = getResources().getString(R.string.cash);
        gasHeader = (RelativeLayout) view.findViewById(R.id.gasHeader);
        gasContentLayout = (LinearLayout) view.findViewById(R.id.gasContentLayout);
        gasListRecyclerView = (RecyclerView) view.findViewById(R.id.gasListRecyclerView);
        aquaHeader = (RelativeLayout) view.findViewById(R.id.aquaHeader);
        aquaContentLayout = (LinearLayout) view.findViewById(R.id.aquaContentLayout);
        aquaListRecyclerView = (RecyclerView) view.findViewById(R.id.aquaListRecyclerView);
        aquaDown = (ImageView) view.findViewById(R.id.aquaDown);
        gasDown = (ImageView) view.findViewById(R.id.gasDown);
        scheduleButton = (RelativeLayout) view.findViewById(R.id.scheduleButton);
        scheduledLayout = (CardView) view.findViewById(R.id.scheduledLayout);
        scheduleText = (TextView) view.findViewById(R.id.scheduleText);
        editSchedule = (RelativeLayout) view.findViewById(R.id.editSchedule);
        deleteSchedule = (RelativeLayout) view.findViewById(R.id.deleteSchedule);
        proceedButton = (RelativeLayout) view.findViewById(R.id.proceedButton);
        cashRadioButton = (RadioButton) view.findViewById(R.id.cashRadioButton);
        creditCardRadioButton = (RadioButton) view.findViewById(R.id.creditCardRadioButton);
        debitCardRadioButton = (RadioButton) view.findViewById(R.id.debitCardRadioButton);
        creditCardLayout = (LinearLayout) view.findViewById(R.id.creditCardLayout);
        debitCardLayout = (LinearLayout) view.findViewById(R.id.debitCardLayout);
        cashLayout = (LinearLayout) view.findViewById(R.id.cashLayout);
        totalAmountText = (TextView) view.findViewById(R.id.totalAmountText);
        // Clears order lines left from an earlier visit; validateArrays writes fresh ones when an
        // invoice is confirmed.
        sharedHelper.setAquaItems("");
        sharedHelper.setGasItems("");
        // This is the container whose height setData changes once the products have loaded.
        productlay = (RelativeLayout) view.findViewById(R.id.productlay);
    }
}
