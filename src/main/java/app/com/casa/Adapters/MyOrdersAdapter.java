/*
 * Shows a list of past orders from a JSONArray. Each row gives the booking id, the total, a
 * Portuguese status label, a reformatted date and the summed item quantity. Every field is read
 * from the row's JSONObject at bind time, with fallbacks when date parsing or quantity summing
 * fails. Tapping the detail area opens BookingDetails with the whole order as a JSON string and
 * the type "notrack".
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
import app.com.casa.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.ViewHolder>{


    private String TAG = MyOrdersAdapter.class.getSimpleName();
    private Context context;
    JSONArray jsonArray;

    public MyOrdersAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orders_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        final JSONObject jsonObject = jsonArray.optJSONObject(i);

        holder.orderId.setText(context.getString(R.string.id)+ jsonObject.optString("booking_id"));

        // total must parse as a float. Under a locale that uses a point, "12.5" becomes "12.50",
        // then "12,50" after the replace, with the money symbol prefixed.
        float total = Float.parseFloat(jsonObject.optString("total"));
        String formattedTotal = String.format("%.02f",total);
        holder.totalPrice.setText(context.getResources().getString(R.string.money_symbol) + formattedTotal.replace('.',','));

        holder.status.setText(getConvertedText(jsonObject.optString("status")));

        // The pt-BR locale supplies the weekday and month names for output and is also used for
        // parsing the input.
        Locale locale = new Locale("pt", "BR");
        // Turns "assigned_at" such as "2020-05-03 14:30" into a Portuguese (Brazil) weekday and
        // month form with seconds; on parse failure the text is shown as it came.
        DateFormat newDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", locale);
        DateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);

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

        // Sums the "quantity" of each entry in "order": quantities "2" and "3" give 5. If "order"
        // is missing, optJSONArray returns null and the length call throws. That exception, or a
        // quantity that is not an integer, lands in the catch and the row shows 0.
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



        holder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // jsonObject is final so this listener can capture it; the intent carries the
                // row's object as it stood when the row was bound.
                Intent intent = new Intent(context, BookingDetails.class);
                intent.putExtra("details", jsonObject.toString());
                intent.putExtra("type", "notrack");

                context.startActivity(intent);
            }
        });

    }

    /**
     * Maps server status codes to Portuguese labels, ignoring case. Any status not listed,
     * including a missing one, becomes "ENTREGUE". It is public and static, so it can be called
     * without an adapter instance.
     */
    public static String getConvertedText(String status) {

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

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView orderId, noOfItems, dateAndTime, totalPrice, status;
        RelativeLayout viewDetail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            orderId = itemView.findViewById(R.id.orderId);
            noOfItems = itemView.findViewById(R.id.noOfItems);
            dateAndTime = itemView.findViewById(R.id.dateAndTime);
            totalPrice = itemView.findViewById(R.id.totalPrice);
            status = itemView.findViewById(R.id.status);
            viewDetail = itemView.findViewById(R.id.viewDetail);
        }
    }
}
