/*
 * Shows a list of notifications held in a JSONArray, one row per object with its status, time and
 * text. Tapping a row's delete icon opens a yes/no dialog. On yes, the object's id is posted to
 * the delete endpoint through ApiCall. When that succeeds, the row is removed from the shared
 * array, the list is told of the removal, and the shortened array is passed to the
 * RefreshCallback. That callback must be set with addRefreshCallback before any deletion succeeds,
 * because the success path calls it without a check.
 */
package app.com.casa.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.RefreshCallback;
import app.com.casa.Volley.VolleyCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Backing data for the rows, where each index is a list position; deletions remove entries
     * from this same array in place.
     */
    JSONArray jsonArray;
    private Context context;
    private String TAG = NotificationAdapter.class.getSimpleName();
    /**
     * Receives the array after each successful deletion and stays null until addRefreshCallback is
     * called.
     */
    RefreshCallback refreshCallback;


    public NotificationAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // optJSONObject gives null for an entry that is not a JSON object, so every entry must be
        // an object or the reads below fail.
        final JSONObject jsonObject = jsonArray.optJSONObject(position);

        // optString returns blank text for a missing key, so absent fields show as empty rather
        // than throwing.
        String notificationStatus = jsonObject.optString("status");
        String notificationTime = jsonObject.optString("time");
        String notificationcontent = jsonObject.optString("text");

        holder.notificationName.setText(notificationStatus);
        holder.notificationTime.setText(notificationTime);
        holder.notificationContent.setText(notificationcontent);

        // The listener captures this bind's object and reads the row's position when clicked, as
        // rows shift after a removal without a rebind.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(jsonObject.optString("id"), holder.getAdapterPosition());
            }
        });
    }

    /**
     * Builds and shows a confirmation dialog whose two buttons share one listener that branches on
     * which button was pressed; only the positive button leads to a network call.
     */
    private void showAlert(String id, int position) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        try {
                            // A JSONException from building the request body is only printed, and
                            // no request is sent.
                            removeNotification(id, position, dialog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is built on the adapter's context, so that context must be one that can host
        // a dialog, such as an Activity.
        builder.setMessage(R.string.are_you_sure_want).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no_text, dialogClickListener).show();
    }

    /**
     * Sends a body of {"id": id} to the delete endpoint; only the success callback is handled, and
     * the removal uses the position read when the icon was clicked.
     */
    private void removeNotification(String id, int position, DialogInterface dialog) throws JSONException {


        JSONObject params = new JSONObject();

        params.put("id", id);

        ApiCall.PostMethodHeaders(context, UrlHelper.DELETE_NOTIFICATION, params, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject resultobj) {
                dialog.dismiss();

                // JSONArray.remove exists only from API 19, so on older versions a successful
                // delete changes neither the array nor the list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // refreshCallback is set only through addRefreshCallback and is called after
                    // the item is removed, so it receives the array without the deleted entry.
                    jsonArray.remove(position);
                    // notifyItemRemoved drops just this row and shifts the later rows up, which is
                    // why bound listeners read their position at click time.
                    notifyItemRemoved(position);
                    refreshCallback.onSuccess(jsonArray);
                }
            }
        });
    }

    /**
     * Parses a timestamp with the first pattern and reformats it as weekday, short month, day and
     * two-digit year; the doubled quote in the target pattern prints a single literal apostrophe,
     * and a parse error is only printed.
     */
    private String getFormattedTime(String timeStamp) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:MM:ss", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("EEE, MMM d, ''yy");
        Date date = null;
        try {
            date = originalFormat.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String formattedDate = targetFormat.format(date);
        return formattedDate;
    }

    /**
     * Returns the live array rather than a copy, so callers see deletions made here.
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Caches the row's views once per inflated layout so that each bind does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView notificationName, notificationTime, notificationContent;
        ImageView deleteIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            notificationTime = (TextView) itemView.findViewById(R.id.notificationTime);
            notificationName = (TextView) itemView.findViewById(R.id.notificationName);
            notificationContent = (TextView) itemView.findViewById(R.id.notificationContent);
            deleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
        }
    }

    /**
     * Sets the listener that receives the array after each successful deletion; call this before
     * any delete can succeed.
     */
    public void addRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }
}
