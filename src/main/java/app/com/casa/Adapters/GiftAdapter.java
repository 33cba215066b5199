/*
 * Lists gifts from a JSONArray; each row shows a name, an image loaded with Glide, and one of two
 * indicator images chosen by the "isSelected" flag. Tapping a row rewrites the flags in the shared
 * array so that only that row holds "true". The adapter is then notified, so every row rebinds and
 * swaps its indicators. The caller keeps the same array and can read the choice back through
 * getJsonArray.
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
import org.json.JSONException;
import org.json.JSONObject;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

    private String TAG = GiftAdapter.class.getSimpleName();
    private Context context;
    JSONArray jsonArray;

    public GiftAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_items,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        JSONObject jsonObject = jsonArray.optJSONObject(position);

        String name = jsonObject.optString("name");
        String image = jsonObject.optString("image");

        holder.giftName.setText(name);
        Glide.with(context).load(image).into(holder.giftImage);

        // Both indicator views are set on each bind so recycled holders are reset. Any value other
        // than "true" (case ignored), including a missing key, counts as not selected.
        if(jsonArray.optJSONObject(position).optString("isSelected").equalsIgnoreCase("true")){
            holder.isSelected.setVisibility(View.VISIBLE);
            holder.isNotSelected.setVisibility(View.GONE);
        }
        else {
            holder.isSelected.setVisibility(View.GONE);
            holder.isNotSelected.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks every index from 0, removing and then rewriting the flag, so after a tap
                // the tapped position holds "true" and all others hold "false". With four gifts
                // and a tap on position 2, the flags become false, false, true, false.
                for (int i=0;i<jsonArray.length();i++){

                    jsonArray.optJSONObject(i).remove("isSelected");

                    // position is the final value captured when this row was bound; the full
                    // notifyDataSetChanged below rebinds the rows and recreates their listeners
                    // with current positions.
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

        

        TextView giftName;
        ImageView isSelected, isNotSelected, giftImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            giftName = itemView.findViewById(R.id.giftName);
            isSelected = itemView.findViewById(R.id.isSelected);
            isNotSelected = itemView.findViewById(R.id.isNotSelected);
            giftImage = itemView.findViewById(R.id.giftImage);

            
        }
    }
}
