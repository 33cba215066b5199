/*
 * Renders invoice lines from a JSONArray. Each row shows the item name with its quantity in
 * brackets and the line total (quantity times unit price), formatted to two decimals with a comma
 * as the decimal separator and the money symbol in front. The array is only read, by position.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder>{

    private String TAG = InvoiceAdapter.class.getSimpleName();
    private Context context;
    JSONArray jsonArray;


    public InvoiceAdapter(Context context,JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        JSONObject jsonObject = jsonArray.optJSONObject(position);

        String name = jsonObject.optString("name");
        String qty = jsonObject.optString("qty");
        String fixed = jsonObject.optString("fixed");
        // qty must parse as an integer and fixed as a float, or a NumberFormatException escapes
        // from binding. For qty "3" and fixed "2.5", total is 7.5.
        float total=Integer.parseInt(qty)*Float.parseFloat(fixed);
        String completeName = name+"("+qty+")";
        holder.itemNameText.setText(completeName);

        // Uses the default locale; where that locale uses a point, 7.5 becomes "7.50", and the
        // replace below turns it into "7,50".
        String formattedTotal = String.format("%.02f",total );
        holder.priceText.setText(context.getResources().getString(R.string.money_symbol) + formattedTotal.replace('.',','));

    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView priceText, itemNameText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.priceText);
            itemNameText = itemView.findViewById(R.id.itemNameText);

        }
    }


}
