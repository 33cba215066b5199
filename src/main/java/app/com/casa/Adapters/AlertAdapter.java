/*
 * Lists alert entries from a JSONArray, showing each entry's "displayText". A tap on an entry's
 * delete card passes that entry's "id" to the listener registered through deleteistner. The
 * adapter neither confirms nor removes the row itself, and getJsonArray returns the same array it
 * displays.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.R;
import app.com.casa.Volley.ApiCall;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.ViewHolder> {
    private String TAG = AlertAdapter.class.getSimpleName();
    private Context context;
    JSONArray jsonArray;
    /**
     * Null until deleteistner is called; the delete click handler calls it without a check.
     */
    ApiCall.onDeleteClicked onDeleteCLicked;

    public AlertAdapter(Context applicationContext, JSONArray jsonArray) {
        context=applicationContext;
        this.jsonArray=jsonArray;
    }
    public void deleteistner(ApiCall.onDeleteClicked onDeleteCLicked) {
        this.onDeleteCLicked = onDeleteCLicked;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View regularView = inflater.inflate(R.layout.alert_dialog_item,parent,false);
        return new ViewHolder(regularView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final JSONObject jsonObject=jsonArray.optJSONObject(position);
        holder.contentText.setText(jsonObject.optString("displayText"));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id immediately, with no confirmation step.
                onDeleteCLicked.onDeleted(jsonObject.optString("id"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        CardView delete;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText=itemView.findViewById(R.id.contentText);
            delete=itemView.findViewById(R.id.delete);
        }
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
