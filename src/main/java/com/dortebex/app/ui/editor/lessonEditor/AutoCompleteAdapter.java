/*
 * Adapter for an autocomplete field that keeps the full list and a filtered list. getCount and
 * getItem read only the filtered list, and the ArrayAdapter superclass is built without items. The
 * filter does a case-insensitive substring match over the full list, and publishResults swaps the
 * matches in.
 */
package com.dortebex.app.ui.editor.lessonEditor;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * The full list of suggestions, held by reference and only read here; every filter pass
     * searches it.
     */
    private ArrayList<String> mData;
    /**
     * The suggestions currently shown. It starts as a copy of the whole list and is replaced on
     * each filter result.
     */
    private ArrayList<String> showData;

    public AutoCompleteAdapter(Context context, int textViewResourceId, ArrayList<String> mData) {
        super(context, textViewResourceId);
        this.mData = mData;
        this.showData = new ArrayList<>(mData);
    }

    @Override
    public int getCount() {
        return showData.size();
    }

    @Override
    public String getItem(int position) {
        return showData.get(position);
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on every call and shares no state beyond the two lists.
        Filter nameFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Runs on a worker thread, so matches go to a list of their own that publishResults
                // swaps in on the UI thread. A null constraint leaves showData as it was and returns
                // empty results, which publishResults treats as invalidated.
                if (constraint != null) {
                    ArrayList<String> found = new ArrayList<>();
                    // Both sides are lowercased, so the constraint "Ma" matches "Math" and
                    // "Grammar" alike.
                    final String filterData = constraint.toString().toLowerCase();
                    for (String current : mData) {
                        if (current.toLowerCase().contains(filterData)) {
                            found.add(current);
                        }
                    }
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                if (results != null && results.values != null) {
                    // The cast matches the ArrayList that performFiltering stores in values.
                    showData = (ArrayList<String>) results.values;
                }
                // With zero matches showData becomes an empty list and the view is invalidated
                // rather than refreshed; a null constraint leaves showData unchanged but also
                // invalidates.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return nameFilter;
    }
}
