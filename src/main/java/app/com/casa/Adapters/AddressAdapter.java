/*
 * Shows saved addresses from a JSONArray in a RecyclerView. The type value chooses the mode. With
 * 0, each row shows a delete button and no selection markers. With any other value, the delete
 * button is hidden and each row shows a selected or unselected marker driven by its "isSelected"
 * field. Tapping a row writes that flag into the shared array for every item, and getJsonArray
 * exposes the same array so the caller can read the choice. Edit opens MapActivity for the
 * address. Delete asks for confirmation and then passes the location_id to the listener registered
 * through deleteistner.
 */
package app.com.casa.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.MapActivity;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private String TAG = AddressAdapter.class.getSimpleName();
    private Context context;
    JSONArray jsonArray;
    int type;
    /**
     * Set through deleteistner; it must be registered before a delete is confirmed, because
     * showAlert calls it directly.
     */
    ApiCall.onDeleteClicked onDeleteCLicked;

    public AddressAdapter(Context applicationContext, JSONArray jsonArray, int type) {
        context=applicationContext;
        this.jsonArray=jsonArray;
        this.type=type;
    }
    public void deleteistner(ApiCall.onDeleteClicked onDeleteCLicked) {
        this.onDeleteCLicked = onDeleteCLicked;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View regularView = inflater.inflate(R.layout.address_item,parent,false);
        return new ViewHolder(regularView);
    }
    /**
     * Opens MapActivity in edit mode for the address at latitude and longitude.
     */
    private void moveAddAddressACtivity(String latitude, String longitude, String locationId) {
        Intent mapIntent=new Intent(context, MapActivity.class);
        mapIntent.putExtra("type", "edit");
        mapIntent.putExtra("latitude", latitude);
        mapIntent.putExtra("longitude", longitude);
        mapIntent.putExtra("location_id", locationId);
        context.startActivity(mapIntent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // This row's object, captured by the edit and delete handlers below.
        final JSONObject jsonObject=jsonArray.optJSONObject(position);
        // Builds an optional prefix from number and landmark. For example, number "12", landmark
        // "" and address "Main St" give "12, Main St".
        String name="";
        if (!jsonObject.optString("number").equalsIgnoreCase("")){
            name=name+jsonObject.optString("number")+", ";
        }
        if (!jsonObject.optString("landmark").equalsIgnoreCase("")){
            name=name+jsonObject.optString("landmark")+", ";
        }
        // Html.fromHtml renders any markup in the address fields; plain text passes through
        // unchanged.
        holder.addressText.setText(Html.fromHtml(name+jsonObject.optString("address")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewrites the flag on every item so that only the tapped position is "true" and
                // all others are "false".
                for (int i=0;i<jsonArray.length();i++){
                    jsonArray.optJSONObject(i).remove("isSelected");
                    if (i==position){
                        try {
                            jsonArray.optJSONObject(i).put("isSelected","true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            jsonArray.optJSONObject(i).put("isSelected","false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Rebinds every row so the markers of both the old and the new selection update.
                notifyDataSetChanged();
            }
        });
        holder.editAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveAddAddressACtivity(jsonObject.optString("latitude"),jsonObject.optString("longitude"),jsonObject.optString("location_id"));
            }
        });
        holder.deleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(jsonObject);
            }
        });
        if (type!=0){
            holder.deleteAddress.setVisibility(View.GONE);
            // optString returns "" when the flag is absent, so items appear unselected until a row
            // is tapped.
            if (jsonArray.optJSONObject(position).optString("isSelected").equalsIgnoreCase("true")){
                holder.isSelected.setVisibility(View.VISIBLE);
                holder.isNotSelected.setVisibility(View.GONE);
            }else {
                holder.isSelected.setVisibility(View.GONE);
                holder.isNotSelected.setVisibility(View.VISIBLE);
            }
        }else {
            holder.deleteAddress.setVisibility(View.VISIBLE);
            holder.isNotSelected.setVisibility(View.GONE);
            holder.isSelected.setVisibility(View.GONE);
        }

    }
    private void showAlert(JSONObject jsonObject){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Dismisses the dialog first, then reports the address's location_id. The
                        // adapter itself does not remove the row.
                        onDeleteCLicked.onDeleted(jsonObject.optString("location_id"));
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.are_you_sure_want).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no_text, dialogClickListener).show();
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView addressText;
        RelativeLayout editAddress;
        RelativeLayout deleteAddress;
        CircleImageView isSelected,isNotSelected;
        ImageView addressType;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            addressText=itemView.findViewById(R.id.addressText);
            editAddress=itemView.findViewById(R.id.editAddress);
            deleteAddress=itemView.findViewById(R.id.deleteAddress);
            addressType=itemView.findViewById(R.id.addressType);
            isSelected=itemView.findViewById(R.id.isSelected);
            isNotSelected=itemView.findViewById(R.id.isNotSelected);
        }
    }

    /**
     * Returns the same array the click handler changes, so it reflects the current selection.
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
