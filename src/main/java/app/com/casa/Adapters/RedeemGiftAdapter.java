/*
 * Shows a single-choice list of gifts, each with a name, image and point cost. The selection is
 * kept in the data itself as an "isSelected" string on every object. Tapping any row rewrites that
 * flag on all entries so that only the tapped one is "true", then rebinds the whole list so the
 * selected and unselected icons follow. getJsonArray exposes the same array, so the caller can
 * find the chosen gift.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.R;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemGiftAdapter extends RecyclerView.Adapter<RedeemGiftAdapter.ViewHolder> {

    /**
     * Backing rows, which also carry each gift's "isSelected" flag once the user has tapped.
     */
    JSONArray jsonArray;
    private Context context;
    private String TAG = RedeemGiftAdapter.class.getSimpleName();

    public RedeemGiftAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.redeem_gift_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final JSONObject jsonObject = jsonArray.optJSONObject(position);

        String giftName = jsonObject.optString("name");

        String giftImage = jsonObject.optString("image");

        holder.giftName.setText(giftName);
        // The points line is the raw "points" value, a space, and then the localized points label.
        holder.giftPoints.setText(jsonObject.optString("points") + " " + context.getString(R.string.points));
        Glide.with(context).load(giftImage).into(holder.giftImage);

        // Only the string "true", in any letter case, counts as selected; a missing or other value
        // shows the unselected icon.
        if (jsonArray.optJSONObject(position).optString("isSelected").equalsIgnoreCase("true")) {
            holder.isSelected.setVisibility(View.VISIBLE);
            holder.isNotSelected.setVisibility(View.GONE);
        } else {
            holder.isSelected.setVisibility(View.GONE);
            holder.isNotSelected.setVisibility(View.VISIBLE);
        }

        // Each click walks the whole array. With three gifts and the second one tapped, the flags
        // become "false", "true", "false".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonArray.optJSONObject(i).remove("isSelected");
                    if (i == position) {
                        try {
                            jsonArray.optJSONObject(i).put("isSelected", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            jsonArray.optJSONObject(i).put("isSelected", "false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A full rebind is needed because the previously selected row, wherever it sits in
                // the list, must also switch its icon.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the live array, so the caller can pick the entry whose "isSelected" is "true".
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Holds the name and points text, the two selection icons and the gift image for one row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView giftName, giftPoints;
        ImageView isSelected, isNotSelected, giftImage;

        public ViewHolder(View itemView) {
            super(itemView);

            giftName = (TextView) itemView.findViewById(R.id.giftName);
            giftPoints = (TextView) itemView.findViewById(R.id.giftPoints);
            isSelected = (ImageView) itemView.findViewById(R.id.isSelected);
            isNotSelected = (ImageView) itemView.findViewById(R.id.isNotSelected);
            giftImage = (ImageView) itemView.findViewById(R.id.giftImage);
        }
    }
}
