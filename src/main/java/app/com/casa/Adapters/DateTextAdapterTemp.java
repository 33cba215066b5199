/*
 * Shows a JSONArray of objects as a list of "name" rows, each with a marker that is visible when
 * the object's "isSelected" string equals "true" (case ignored), and makes a tapped row the
 * selected one. The adapter keeps the caller's array and edits it in place, so the caller can read
 * the flags through getJsonArray or read the chosen name with getSelectedDays. A click rewrites
 * the flags, then notifyDataSetChanged rebinds the rows from the updated array.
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
import org.json.JSONException;
import org.json.JSONObject;

public class DateTextAdapterTemp extends  RecyclerView.Adapter<DateTextAdapterTemp.ViewHolder>{


    private String TAG = DateTextAdapterTemp.class.getSimpleName();
    private Context context;
    /**
     * Shared with the caller and changed in place by the click listener; each element is expected
     * to be a JSONObject, since every access goes through optJSONObject by index.
     */
    JSONArray jsonArray;

    public DateTextAdapterTemp(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }


    /**
     * Scans every entry and returns the name of the last one flagged "true"; with no flagged entry
     * or an empty array it returns an empty string.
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

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_text_view_temp,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final JSONObject jsonObject = jsonArray.optJSONObject(position);


        holder.dateTextView.setText(jsonObject.optString("name"));
        // Visibility is set in both branches because holders are recycled, and a marker shown for
        // an earlier row must be hidden again. INVISIBLE keeps the marker's space in the layout.
        if(jsonObject.optString("isSelected").equalsIgnoreCase("true")){
            holder.selectedText.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedText.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes and rewrites the flag for each index from 1 upward: the tapped position
                // gets "true" and the others "false". Index 0 is not visited, so its flag keeps
                // whatever value it already had.
                for (int i=1;i<jsonArray.length();i++){

                    jsonArray.optJSONObject(i).remove("isSelected");

                    if(i==position){
                        try {
                            jsonArray.optJSONObject(i).put("isSelected","true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            jsonArray.optJSONObject(i).put("isSelected","false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                }

                notifyDataSetChanged();
            }
        });


    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        TextView dateTextView, selectedText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            selectedText = itemView.findViewById(R.id.selectedText);
        }
    }

}
