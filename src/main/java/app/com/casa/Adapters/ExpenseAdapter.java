/*
 * Binds a JSONArray of expense records to rows that show date, title, category, a price prefixed
 * with the money symbol string, and an icon loaded with Glide from the "icon" string. The int
 * passed at construction applies to every row alike: 0 shows the bell icon, and any other value
 * shows the date icon. The array is only read, by position, and the item count follows its length.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.R;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ViewHolder>{


    private String TAG = ExpenseAdapter.class.getSimpleName();
    JSONArray jsonArray;

    /**
     * Fixed for the adapter's lifetime; binding uses only whether it is zero or not.
     */
    int value;
    Context context;

    public ExpenseAdapter(Context context, JSONArray jsonArray, int value) {
        this.jsonArray = jsonArray;
        this.value = value;
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final JSONObject jsonObject = jsonArray.optJSONObject(position);

        // Both icons are set on every bind so that a recycled holder never keeps a visibility left
        // over from another adapter state.
        if (value == 0){
            holder.bellIcon.setVisibility(View.VISIBLE);
            holder.dateIcon.setVisibility(View.GONE);
        }else {
            holder.bellIcon.setVisibility(View.GONE);
            holder.dateIcon.setVisibility(View.VISIBLE);
        }


        holder.date.setText(jsonObject.optString("date"));
        // The price is joined to the symbol as raw text with no number formatting, so a "price" of
        // "12.5" appears as the symbol followed by 12.5.
        holder.amount.setText(context.getString(R.string.money_symbol) + jsonObject.optString("price"));
        holder.title.setText(jsonObject.optString("title"));
        holder.categoryName.setText(jsonObject.optString("category"));

        // Glide loads asynchronously and ties the request to the ImageView, so rebinding a
        // recycled holder replaces the earlier load for that view.
        Glide.with(context).load(jsonObject.optString("icon")).into(holder.icon);

    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        private TextView date;
        private TextView amount;
        private TextView categoryName;
        ImageView dateIcon;
        ImageView bellIcon;
        private TextView title;
        ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            amount = itemView.findViewById(R.id.amount);
            categoryName = itemView.findViewById(R.id.categoryName);
            dateIcon = itemView.findViewById(R.id.dateIcon);
            bellIcon = itemView.findViewById(R.id.bellIcon);
            title = itemView.findViewById(R.id.title);
            amount = itemView.findViewById(R.id.amount);
            categoryName = itemView.findViewById(R.id.categoryName);
            date = itemView.findViewById(R.id.date);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
