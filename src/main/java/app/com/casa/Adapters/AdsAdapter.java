/*
 * Feeds the home slider: each entry shows either a text ad or an image ad, depending on its "type"
 * field. Every bind sets both views' visibility, because recycled holders may carry the other
 * kind's state.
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

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.MyViewHolder> {
    private Context context;
    private JSONArray categories;

    public AdsAdapter(Context context, JSONArray categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.home_slider, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        JSONObject jsonObject = categories.optJSONObject(i);
        // Matching ignores case. Any other type, including a missing one, is treated as an image.
        if (jsonObject.optString("type").equalsIgnoreCase("TEXT")) {
            myViewHolder.adText.setVisibility(View.VISIBLE);
            myViewHolder.adImage.setVisibility(View.GONE);
            myViewHolder.adText.setText(jsonObject.optString("text"));
        } else {
            myViewHolder.adText.setVisibility(View.GONE);
            myViewHolder.adImage.setVisibility(View.VISIBLE);
            // Glide loads the URL in "image" into the view; a missing key yields an empty string.
            Glide.with(context).load(jsonObject.optString("image")).into(myViewHolder.adImage);
        }
    }

    @Override
    public int getItemCount() {
        return categories.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView adImage;
        TextView adText;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            adImage = itemView.findViewById(R.id.adImage);
            adText = itemView.findViewById(R.id.adText);
        }
    }
}
