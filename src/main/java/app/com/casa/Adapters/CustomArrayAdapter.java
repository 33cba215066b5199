/*
 * getView and getDropDownView both delegate to createItemView, so the closed selection and the
 * drop-down rows look the same.
 */
package app.com.casa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Spinner adapter that inflates mResource, a TextView, for each row and drop-down entry and shows
 * the item's text in it.
 */
public class CustomArrayAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mResource;
    /**
     * Holds the same list given to super, so get(position) lines up with the count the superclass
     * reports.
     */
    private ArrayList<String> items = new ArrayList<>();

    public CustomArrayAdapter(@NonNull Context context, int resource, ArrayList<String> items) {
        // A text view id of 0 tells ArrayAdapter that the root of the resource is itself the
        // TextView.
        super(context, resource, 0, items);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView, so rows are never reused.
        final View view = mInflater.inflate(mResource, parent, false);
        ((TextView) view).setText(items.get(position));
        return view;
    }
}
