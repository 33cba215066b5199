/*
 * Lists gas products from a JSONArray, with a quantity counter on each row that the user raises or
 * lowers. A tap reads the counter text and animates it through AnimationHelper. When the animation
 * ends, the counter text is stored as the row's "qty" string, all rows rebind, and
 * OrderOnlineFragment.setTotalValue is called. The shown price is formatted to two decimals with a
 * comma, and images load with a placeholder from BaseUtils. calculateTotal sums qty times "fixed"
 * over every row.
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
import app.com.casa.Helpers.BaseUtils;
import app.com.casa.R;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductGasAdapter extends RecyclerView.Adapter<ProductGasAdapter.ViewHolder> {

    /**
     * Backing rows; each object needs "qty" as an integer string and "fixed" as a number string,
     * because bind and calculateTotal parse both.
     */
    JSONArray jsonArray;
    private Context context;
    private String TAG = ProductGasAdapter.class.getSimpleName();

    public ProductGasAdapter(Context context, JSONArray jsonArray) {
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

        // Only the displayed price is reformatted: a "fixed" of "12" becomes 12.00 and then shows
        // as 12,00 after the currency symbol, while the stored value stays unchanged.
        String tempPrice = String.format("%.02f", Float.parseFloat(jsonObject.optString("fixed")));

        String productPrice = context.getResources().getString(R.string.money_symbol) + tempPrice.replace('.', ',');

        // Parsing throws if "qty" is missing or not an integer, so every entry must carry a
        // quantity string before it is bound.
        int count = Integer.parseInt(jsonObject.optString("qty"));

        holder.countText.setText(count + "");

        holder.addCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The next count is built from the displayed text, not from the JSON entry.
                int count = Integer.parseInt(holder.countText.getText().toString());
                count = count + 1;

                AnimationHelper.applyTextViewAnimationAdd(context, holder.countText, count, new AnimationHelper.AnimationCallBack() {
                    @Override
                    public void onAnimationEnded() {

                        // The saved value is the counter text when the animation finishes, written
                        // into the entry at the position captured at bind time.
                        jsonArray.optJSONObject(position).remove("qty");

                        try {
                            jsonArray.optJSONObject(position).put("qty", "" + holder.countText.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        notifyDataSetChanged();

                        // The total is refreshed after the new qty is in the array, so it includes
                        // this tap.
                        OrderOnlineFragment.setTotalValue(context);
                    }
                });
            }
        });

        holder.subCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = Integer.parseInt(holder.countText.getText().toString());

                // A counter at 0 ignores the tap, so the quantity never goes negative.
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
        // The placeholder options from BaseUtils are applied to the request, so the image view
        // shows them while the URL loads.
        Glide.with(context).load(imageUrl).apply(BaseUtils.getRequestplaceholder()).into(holder.productImage);

    }

    /**
     * Sums integer qty times float "fixed" across all rows. For example, qty "3" at "2.5" adds
     * 7.5; an empty array returns 0.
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
     * Caches the counter buttons, counter text and product views, which are found once per
     * inflated row.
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
