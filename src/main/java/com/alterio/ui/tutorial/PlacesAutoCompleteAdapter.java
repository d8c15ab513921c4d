/*
 * Supplies place-name suggestions to an autocomplete text field. Its Filter sends the typed text
 * and the device language to PlaceAPI, using autocompleteWithoutType or autocomplete depending on
 * setWithoutType. The returned list replaces resultList, which getCount, getItem and getView all
 * read instead of ArrayAdapter's own storage. Rows use the layout given to the constructor, or
 * item_autocomplete_filters with white text when none was given.
 */
package com.alterio.ui.tutorial;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.PlaceAPI;

import java.util.ArrayList;
import java.util.Locale;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private Context mContext;
    /**
     * Backing list for every count and item lookup; setItems and clearItems swap it whole rather
     * than editing it.
     */
    private ArrayList<String> resultList;
    private boolean withoutType;
    /**
     * Zero means no custom row layout, so getView falls back to item_autocomplete_filters and
     * white text.
     */
    private int mLayoutResource;

    public PlacesAutoCompleteAdapter(Context context) {
        super(context, R.layout.autocomplete_list_item);
        this.withoutType = false;
        this.mLayoutResource = 0;
        mContext = context;
        resultList = new ArrayList<>();
    }


    public PlacesAutoCompleteAdapter(Context context, int layoutResource) {
        super(context, layoutResource);
        this.withoutType = false;
        mContext = context;
        mLayoutResource = layoutResource;
        resultList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    /**
     * Appends without notifying observers, so the caller must call notifyDataSetChanged to refresh
     * the list.
     */
    public void addItem(String item) {
        resultList.add(item);
    }

    public void clearItems() {
        // Replaces the list rather than clearing it, so a list passed earlier to setItems is left
        // untouched.
        resultList = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    // A null list is replaced by an empty one
    public void setItems(@NonNull ArrayList<String> newItems) {
        if (newItems == null) {
            resultList = new ArrayList<>();
        } else {
            resultList = newItems;
        }
    }

    /**
     * Takes effect on the next filtering pass, because performFiltering reads the flag each time
     * it runs.
     */
    public void setWithoutType(boolean withoutType) {
        this.withoutType = withoutType;
    }

    @Override
    public String getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    // Retrieve the autocompleted results.
                    if (withoutType) {
                        filterResults.values = PlaceAPI.autocompleteWithoutType(constraint.toString(), Locale.getDefault().getLanguage());
                    } else {
                        filterResults.values = PlaceAPI.autocomplete(constraint.toString(), Locale.getDefault().getLanguage());
                    }

                    // Assign the data to the FilterResults
                    filterResults.count = filterResults.values != null ? ((ArrayList<?>) filterResults.values).size() : 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                @SuppressWarnings("unchecked")
                ArrayList<String> myList = (ArrayList<String>) results.values;
                // Runs on the UI thread. Null values, as from a null constraint, become an empty
                // list through setItems, and count 0 then invalidates the dropdown instead of
                // refreshing it.
                PlacesAutoCompleteAdapter.this.setItems(myList);

                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Inflates only when no recycled row is offered; a reused row keeps the layout it was
        // first inflated with.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mLayoutResource != 0)
                row = inflater.inflate(mLayoutResource, null);
            else
                row = inflater.inflate(R.layout.item_autocomplete_filters, null);
        }


        if (position != resultList.size() - 1) {
            ((TextView) row.findViewById(R.id.autocompleteText))
                    .setText(resultList.get(position));
        }

        TextView textView = (TextView) row.findViewById(R.id.autocompleteText);
        // A null entry leaves whatever text the reused row already showed.
        if (getItem(position) != null) {
            if (mLayoutResource == 0)
                textView.setTextColor(Color.WHITE);
            textView.setText(getItem(position));
        }

        return row;
    }
}
