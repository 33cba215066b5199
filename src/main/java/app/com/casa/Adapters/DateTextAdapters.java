/*
 * Shows a JSONArray of objects as a plain list of their "name" values, in the same row layout as
 * the selectable date list but with no selection marker or click handling. The array is kept by
 * reference and returned by getJsonArray. getSelectedDays reads "isSelected" flags that other code
 * may have placed in the array, since this adapter never writes them.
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

public class DateTextAdapters extends  RecyclerView.Adapter<DateTextAdapters.ViewHolder>{


    private String TAG = DateTextAdapters.class.getSimpleName();
    private Context context;
    JSONArray jsonArray;

    public DateTextAdapters(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_text_view_temp,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        JSONObject jsonObject = jsonArray.optJSONObject(position);
        holder.dateTextView.setText(jsonObject.optString("name"));


    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        TextView dateTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.dateTextView);

        }
    }


    /**
     * Returns the name of the last entry whose "isSelected" is "true" (case ignored), or an empty
     * string when no entry carries such a flag.
     */
    public String getSelectedDays() {
        String selectedName="";
        for(int i=0;i<jsonArray.length();i++){
            if(jsonArray.optJSONObject(i).optString("isSelected").equalsIgnoreCase("true")){
                selectedName=jsonArray.optJSONObject(i).optString("name");

            }
        }
        return selectedName;
    }
}
