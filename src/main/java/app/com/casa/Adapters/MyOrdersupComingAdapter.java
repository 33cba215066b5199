/*
 * Shows upcoming orders from a JSONArray and fills each row like the past-orders list, with a
 * tracking area in addition to the details area. Tapping details opens BookingDetails with the
 * order JSON and the type "track". Tracking is offered only to advanced-pro users and never for
 * orders still SEARCHING. Tapping it posts the order's id through ApiCall and, from the callback,
 * starts TrackingActivity with the driver's position. A SharedHelper created on each bind supplies
 * the user type that decides whether tracking is shown.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.BookingDetails;
import app.com.casa.Activity.TrackingActivity;
import app.com.casa.Helpers.Constants;
import app.com.casa.Helpers.SharedHelper;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersupComingAdapter extends RecyclerView.Adapter<MyOrdersupComingAdapter.ViewHolder>{

    private String TAG = MyOrdersupComingAdapter.class.getSimpleName();
    private Context context;
    /**
     * Held by reference and only read; each element is taken as a JSONObject by position.
     */
    JSONArray jsonArray;

    public MyOrdersupComingAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orders_upcoming_item,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView orderId, noOfItems, dateAndTime, totalPrice, status;
        RelativeLayout viewDetail,trackLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            orderId = itemView.findViewById(R.id.orderId);
            noOfItems = itemView.findViewById(R.id.noOfItems);
            dateAndTime = itemView.findViewById(R.id.dateAndTime);
            totalPrice = itemView.findViewById(R.id.totalPrice);
            status = itemView.findViewById(R.id.status);
            viewDetail = itemView.findViewById(R.id.viewDetail);
            trackLayout = itemView.findViewById(R.id.trackLayout);
        }
    }

    /**
     * Posts the request id and, on success, passes the driver's latitude, longitude and id plus
     * the full "data" object to TrackingActivity. A response without "data" opens nothing; one
     * without "driver" (none assigned yet) opens it with empty driver fields.
     */
    private void getDatas(final String id) throws JSONException {


        // Built fresh for each call; the only key sent is "request_id", which carries the order's
        // "id" field, not its "booking_id".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request_id",id);
        // The request is asynchronous: getDatas returns at once, and the activity is started later
        // from onSuccess, and only when the response contains a "data" object.
        ApiCall.PostMethodHeaders(context, UrlHelper.MY_ORDERS_DETAILS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                JSONObject object = response.optJSONObject("data");
                if (object == null) {
                    return;
                }
                JSONObject driverObject = object.optJSONObject("driver");
                if (driverObject == null) {
                    // An empty object makes the three driver extras below empty strings rather
                    // than leaving them out of the intent.
                    driverObject = new JSONObject();
                }


                Intent intent = new Intent(context, TrackingActivity.class);
                intent.putExtra("request_id", id);

                // Coordinates are passed as strings, exactly as optString returns them, not as
                // numbers.
                intent.putExtra("s_latitude", driverObject.optString("latitude"));
                intent.putExtra("s_longitude", driverObject.optString("longitude"));

                intent.putExtra("driverid", driverObject.optString("id"));
                intent.putExtra("details", object.toString());
                context.startActivity(intent);

            }
        });


    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        final JSONObject jsonObject = jsonArray.optJSONObject(i);

        // Created on every bind to read the stored user type for the tracking check below.
        SharedHelper sharedHelper = new SharedHelper(context);
        holder.orderId.setText(context.getString(R.string.id)+ jsonObject.optString("booking_id"));

        // Same formatting as the past-orders list: a "total" of "8" becomes "8.00" where the
        // default locale uses a point, then "8,00". A non-numeric total throws out of binding.
        float total = Float.parseFloat(jsonObject.optString("total"));
        String formattedTotal = String.format("%.02f", total);
        holder.totalPrice.setText(context.getResources().getString(R.string.money_symbol) + formattedTotal.replace('.',','));
        holder.status.setText(getConvertedText(jsonObject.optString("status")));


        Locale locale = new Locale("pt", "BR");
        DateFormat newDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", locale);
        DateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);

        // If "assigned_at" does not match "yyyy-MM-dd HH:mm", the exception is logged and the text
        // is shown as it came.
        try{
            String oldTime = jsonObject.optString("assigned_at");
            Date oldDate = oldDateFormat.parse(oldTime);

            String newDate = newDateFormat.format(oldDate);

            holder.dateAndTime.setText(newDate);
        }
        catch (Exception e){

            e.printStackTrace();
            holder.dateAndTime.setText(jsonObject.optString("assigned_at"));
        }


        // Details open with no network call and use the list's copy of the order, while tracking
        // below fetches fresh details first.
        holder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookingDetails.class);
                intent.putExtra("details", jsonObject.toString());
                intent.putExtra("type", "track");
                context.startActivity(intent);
            }
        });

        // Only advanced-pro users get the click listener. For other users the view is hidden here.
        if(sharedHelper.getUserType().equalsIgnoreCase(Constants.ADVANCE_PRO_USER)){
            holder.trackLayout.setVisibility(View.VISIBLE);
            holder.trackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Sends the order's "id". A JSONException while building the request body
                        // is printed, and no request is made.
                        getDatas(jsonObject.optString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            holder.trackLayout.setVisibility(View.GONE);
        }

        // Uses the same fallback as the past-orders list: a missing "order" array or a non-integer
        // quantity leaves the row showing 0.
        try {
            JSONArray jsonOrderArray = jsonObject.optJSONArray("order");

            int totalItems=0;
            for (int p=0;p<jsonOrderArray.length();p++){
                String itemCount = jsonOrderArray.optJSONObject(p).optString("quantity");
                totalItems = totalItems + Integer.parseInt(itemCount);
            }
            holder.noOfItems.setText(""+totalItems);
        } catch (Exception e) {
            e.printStackTrace();
            holder.noOfItems.setText("0");
        }

        // Runs after the user-type check and can only hide: orders still searching for a driver
        // never show tracking.
        if (jsonObject.optString("status").equalsIgnoreCase("SEARCHING")){
            holder.trackLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A private copy of the status mapping with the same labels. A status outside the five listed,
     * or a missing one, shows as "ENTREGUE". Label changes have to be made here and in the
     * past-orders adapter to keep both lists consistent.
     */
    private String getConvertedText(String status) {

        if (status.equalsIgnoreCase("SEARCHING")) {
            return "CONFIRMADO";
        } else if (status.equalsIgnoreCase("ACCEPTED")) {
            return "PREPARANDO PEDIDO";
        } else if (status.equalsIgnoreCase("STARTED")) {
            return "Á CAMINHO";
        } else if (status.equalsIgnoreCase("CANCELLED")) {
            return "CANCELADO";
        } else if (status.equalsIgnoreCase("SCHEDULED")) {
            return "AGENDADO";
        } else {
            return "ENTREGUE";
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }
}
