/*
 * Adapts a JSONArray of reminders to rows inflated from the reminder layout, one row per entry.
 * Binding reads the row's object but sets no view, so each row shows its layout as inflated.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {

    /**
     * Only its length is used here, to size the list.
     */
    JSONArray jsonArray;
    private Context context;
    private String TAG = ReminderAdapter.class.getSimpleName();

    public ReminderAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching, so RecyclerView can attach it
        // while the layout's size parameters still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final JSONObject jsonObject = jsonArray.optJSONObject(position);

    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Looks up the amount and category text views once per inflated row; binding leaves both
     * untouched.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView amount, categoryName;

        public ViewHolder(View itemView) {
            super(itemView);

            amount = (TextView) itemView.findViewById(R.id.amount);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
        }

    }
}
