package com.veldavex.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class FilterableListAdapter<T> extends BaseAdapter implements Filterable {
    // Context the adapter is running in
    protected Context context;

    // Current list of items in this adapter
    private List<T> items;

    // Whether items add/remove operations should result in a data set change notification
    private boolean notifyOnChange = true;

    // Lock object used for synchronization
    protected final Object lock = new Object();

    // List filter used for items
    private ListFilter filter;

    // Original list of items in this adapter
    private ArrayList<T> originalItems;

    /**
     * Constructor
     *
     * @param context Context the adapter is running in
     */
    protected FilterableListAdapter(Context context) {
        init(context, new ArrayList<T>());
    }

    /**
     * Convenience method to find a child View
     *
     * @param parent View to search for desired child View
     * @param id     ID of desired child View
     * @param <T>    Assumed return type from this function
     * @return Resultant child View, or null if no View found
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Adds all items of a Collection to the back of the list
     *
     * @param items The Collection to add
     */
    public void addAll(Collection<? extends T> items) {
        synchronized (lock) {
            if (originalItems != null) originalItems.addAll(items);
            else this.items.addAll(items);
        }

        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Clears all items from the list
     */
    public void clear() {
        synchronized (lock) {
            if (originalItems != null) originalItems.clear();
            else items.clear();
        }

        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sorts the list of items
     *
     * @param comparator Comparator used to sort the list
     */
    public void sort(Comparator<? super T> comparator) {
        synchronized (lock) {
            if (originalItems != null) Collections.sort(originalItems, comparator);
            else Collections.sort(items, comparator);
        }

        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    /**
     * Initializes objects required by this class
     *
     * @param context Context the adapter is running in
     * @param items   Original List used for backing data
     */
    private void init(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getFilter() {
        if (filter == null) filter = new ListFilter();
        return filter;
    }

    public void replace(List<T> newItems) {
        clear();

        if (newItems != null) {
            addAll(newItems);
        }
    }

    /**
     * Class extending Filter which will filter this object's items
     */
    private class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<>(items);
                }
            }

            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    list = new ArrayList<>(originalItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<T> values;
                synchronized (lock) {
                    values = new ArrayList<>(originalItems);
                }

                ArrayList<T> newValues = new ArrayList<>();
                for (T value : values) {
                    String valueName = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueName.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueName.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
