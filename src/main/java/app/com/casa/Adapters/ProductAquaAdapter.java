/*
 * Lists products from a JSONArray, with a quantity counter on each row that the user raises or
 * lowers. Each tap reads the current number from the counter text and passes the new value to
 * AnimationHelper. When the animation ends, the counter text is written back into the row's "qty"
 * as a string, all rows are rebound, and OrderOnlineFragment.setTotalValue is called.
 * calculateTotal sums quantity times the "fixed" price over every row, so it reflects the latest
 * finished taps.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Fragment.OrderOnlineFragment;
import app.com.casa.Helpers.AnimationHelper;
import app.com.casa.R;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAquaAdapter extends RecyclerView.Adapter<ProductAquaAdapter.ViewHolder> {

    /**
     * Backing rows; each object needs "qty" as an integer string and "fixed" as a number string,
     * because both bind and calculateTotal parse them.
     */
    JSONArray jsonArray;
    private Context context;
    private String TAG = ProductAquaAdapter.class.getSimpleName();

    public ProductAquaAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.products_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final JSONObject jsonObject = jsonArray.optJSONObject(position);

        String imageUrl = jsonObject.optString("image");
        String productName = jsonObject.optString("name");
        // The price is the currency symbol followed by "fixed" exactly as stored, with no rounding
        // or separator change.
        String productPrice = context.getResources().getString(R.string.money_symbol) + jsonObject.optString("fixed");
        // Parsing throws if "qty" is missing or not an integer, so every entry must carry a
        // quantity string, such as "0", before it is displayed.
        int count = Integer.parseInt(jsonObject.optString("qty"));


        holder.countText.setText(count + "");

        holder.addCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count comes from the displayed text rather than the JSON, so repeated taps
                // build on whatever the counter currently shows.
                int count = Integer.parseInt(holder.countText.getText().toString());
                count = count + 1;

                AnimationHelper.applyTextViewAnimationAdd(context, holder.countText, count, new AnimationHelper.AnimationCallBack() {
                    @Override
                    public void onAnimationEnded() {

                        // The value saved is the counter text when the animation ends, written to
                        // the entry at the position this row had when it was bound.
                        jsonArray.optJSONObject(position).remove("qty");

                        try {
                            jsonArray.optJSONObject(position).put("qty", "" + holder.countText.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        notifyDataSetChanged();

                        // setTotalValue runs after the new qty is stored, so a total read from
                        // this array includes the tap.
                        OrderOnlineFragment.setTotalValue(context);
                    }
                });
            }
        });


        holder.subCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = Integer.parseInt(holder.countText.getText().toString());

                // The counter never goes below zero; at 0 a tap does nothing and no animation or
                // save happens.
                if (count > 0) {

                    count = count - 1;

                    AnimationHelper.applyTextViewAnimationSub(context, holder.countText, count, new AnimationHelper.AnimationCallBack() {
                        @Override
                        public void onAnimationEnded() {

                            try {
                                jsonArray.optJSONObject(position).put("qty", "" + holder.countText.getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            OrderOnlineFragment.setTotalValue(context);

                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        holder.productName.setText(productName);
        holder.productPrice.setText(productPrice);

        Glide.with(context).load(imageUrl).into(holder.productImage);
    }

    /**
     * Multiplies each row's integer qty by its float "fixed" price and sums the results. For rows
     * with qty "2" at "1.5" and qty "1" at "4", the total is 7.0; an empty array gives 0.
     */
    public float calculateTotal() {

        float total = 0;

        for (int i = 0; i < jsonArray.length(); i++) {
            total += Integer.parseInt(jsonArray.optJSONObject(i).optString("qty")) * Float.parseFloat(jsonArray.optJSONObject(i).optString("fixed"));
        }
        return total;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Holds the two counter buttons, the counter text and the product views for one row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout addCount, subCount;
        TextView countText, productName, productPrice;
        ImageView productImage;

        public ViewHolder(View itemView) {
            super(itemView);

            addCount = (RelativeLayout) itemView.findViewById(R.id.addCount);
            subCount = (RelativeLayout) itemView.findViewById(R.id.subCount);
            countText = (TextView) itemView.findViewById(R.id.countText);
            productName = (TextView) itemView.findViewById(R.id.productName);
            productPrice = (TextView) itemView.findViewById(R.id.productPrice);
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
        }
    }
}
