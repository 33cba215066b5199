/*
 * Shows a read-only order breakdown in which each row gives the product name and image, a line
 * with unit price and quantity, and a line total. Both amounts are formatted to two decimals and
 * use a comma as the decimal mark.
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

import app.com.casa.R;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailsAdapter extends RecyclerView.Adapter<ProductDetailsAdapter.ViewHolder> {

    JSONArray jsonArray;
    private Context context;
    private String TAG = ProductDetailsAdapter.class.getSimpleName();

    public ProductDetailsAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.products_item_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final JSONObject jsonObject = jsonArray.optJSONObject(position);

        String imageUrl = jsonObject.optString("image");
        String productName = jsonObject.optString("name");

        holder.productName.setText(productName);

        // "price" must be a numeric string, and "quantity" must be an integer string.
        // Either one failing throws during bind.
        float price = Float.parseFloat(jsonObject.optString("price"));

        String tempPrice = String.format("%.02f", price);

        // The spaces separate the price part from the quantity label, because both share a single
        // text view.
        String productPrice = context.getResources().getString(R.string.price_text) + tempPrice.replace('.', ',') + "   " + context.getResources().getString(R.string.quantity_text) + jsonObject.optString("quantity");

        holder.productPrice.setText(productPrice);
        Glide.with(context).load(imageUrl).into(holder.productImage);

        // The line total is unit price times quantity: "3.5" times "4" formats to 14.00 and shows
        // as the currency symbol followed by 14,00.
        String total = String.format("%.02f", price * Integer.parseInt(jsonObject.optString("quantity")));
        holder.totalPrice.setText(context.getResources().getString(R.string.money_symbol) + total.replace('.', ','));
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Looks up only the name, price, image and total views of the details layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout addCount, subCount;
        TextView productName, productPrice, totalPrice;
        ImageView productImage;

        public ViewHolder(View itemView) {
            super(itemView);

            productName = (TextView) itemView.findViewById(R.id.productName);
            productPrice = (TextView) itemView.findViewById(R.id.productPrice);
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
            totalPrice = (TextView) itemView.findViewById(R.id.totalPrice);
        }
    }
}
