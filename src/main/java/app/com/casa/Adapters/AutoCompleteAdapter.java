/*
 * Shows place suggestions in a RecyclerView. Each description is split at commas: the first part
 * becomes the name line and the rest becomes the detail line. clear and addAll change the List
 * passed to the constructor and refresh the view. A row tap reports its position to the listener
 * registered through setOnClickListner.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Helpers.Autocomplete.PlaceAutoComplete;
import app.com.casa.Helpers.Autocomplete.onClickListener;
import app.com.casa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AutoCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    List<PlaceAutoComplete> Places;
    onClickListener onClickListener;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> Places) {
        this.context = context;
        this.Places = Places;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.autocomplete_location_item, parent, false);
        return new Location(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        Location location = (Location) holder;
        location.Place = Places.get(position);
        // For example, "Cafe, 5 Main St, Springfield" gives the name "Cafe". The remaining tokens
        // " 5 Main St" and " Springfield" are joined as " 5 Main St, Springfield" and trimmed to
        // "5 Main St, Springfield".
        StringTokenizer st = new StringTokenizer(location.Place.getPlaceDesc(), ",");
        // The description needs at least one character other than a comma; otherwise nextToken has
        // no token to return and throws.
        location.name.setText(st.nextToken());
        // Join the remaining parts of the description, comma separated
        String add = "";
        // Counted once before the loop because countTokens shrinks as tokens are consumed, and the
        // last token must not get a trailing comma.
        int count = st.countTokens();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                add += st.nextToken();
            } else {
                add += st.nextToken() + ",";
            }
        }

        location.location.setText(add.trim());
        location.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; the listener must already be set.
                onClickListener.onClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Places.size();
    }

    class Location extends RecyclerView.ViewHolder {
        PlaceAutoComplete Place;
        TextView name, location;

        Location(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.place_name);
            location = itemView.findViewById(R.id.place_detail);
        }
    }

    public void clear() {
        // Empties the caller's list too, because Places is the list object passed in.
        Places.clear();
        notifyDataSetChanged();
    }
    public void setOnClickListner(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public void addAll(ArrayList<PlaceAutoComplete> mResultList) {
        this.Places.addAll(mResultList);
        notifyDataSetChanged();
    }
}
