/*
 * Binds each object in the JSON array to a row and reports check changes to the hosting activity.
 * The context passed in must be a WishListActivity, since the listener casts it. The array is
 * held, not copied, so the row count and contents follow whatever it holds when the list is next
 * drawn.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.WishListActivity;
import app.com.casa.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wish list rows: name, quantity and a check that shows the item's tag ("1" is checked). Checking
 * or unchecking a row hands it to WishListActivity.updateLists.
 */
public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.ViewHolder> {
    private Context context;
    JSONArray jsonArray;

    public WishListAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wish_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured by the listener, so each change reports the object bound to this row at that
        // time.
        final JSONObject jsonObject = jsonArray.optJSONObject(position);
        holder.productName.setText(jsonObject.optString("name"));
        holder.productQuantity.setText(jsonObject.optString("quantity"));
        // The listener is cleared while binding, so that setChecked is not taken for a user's check.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Any tag other than "1", including a missing one, shows as unchecked.
        holder.checkBox.setChecked(jsonObject.optString("tag").equals("1"));
        // The same call is made on check and on uncheck. It passes the item's id and quantity, not
        // isChecked, so WishListActivity decides what a change means.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                ((WishListActivity) context).updateLists(jsonObject.optString("id"), jsonObject.optString("quantity"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the array's length, so the array must not be null.
        return jsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView productName, productQuantity;
        CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.productName);
            productQuantity = itemView.findViewById(R.id.productQuantity);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
