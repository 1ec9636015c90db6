/*
 * Wraps a ListAdapter for a grid. Fixed header views come first, each filling a row of numColumns
 * slots, followed by the wrapped adapter's items and then the footers at one slot each. Every
 * position method walks the same three ranges in that order: header rows, adapter items, footers.
 * The extra slots in a header row are non-selectable placeholders with no item, drawn as invisible
 * views as tall as their header. Observers and filtering go to the wrapped adapter.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.we.base.widget.gridview.HeaderGridView;

import java.util.ArrayList;

public final class HeaderGridAdapter implements Filterable, WrapperListAdapter {
    /**
     * A shared empty list assigned when headers or footers is null, so the constructor never
     * leaves either field null.
     */
    static final ArrayList<HeaderGridView.FixedViewInfo> EMPTY_LIST = new ArrayList<>();
    public ArrayList<HeaderGridView.FixedViewInfo> footers;
    ArrayList<HeaderGridView.FixedViewInfo> headers;
    private final ListAdapter adapter;
    public boolean allItemsEnabled;
    private final boolean filterable;
    /**
     * The number of slots in each header row. It is used as a divisor and modulus, so it must be
     * at least 1; with 1 there are no placeholders.
     */
    public int numColumns = 1;

    public HeaderGridAdapter(ArrayList<HeaderGridView.FixedViewInfo> headers,
                             ArrayList<HeaderGridView.FixedViewInfo> footers,
                             ListAdapter adapter) {
        this.adapter = adapter;
        this.filterable = adapter instanceof Filterable;

        if (footers == null) {
            this.footers = EMPTY_LIST;
        } else {
            this.footers = footers;
        }

        if (headers == null) {
            this.headers = EMPTY_LIST;
        } else {
            this.headers = headers;
        }

        // Computed once, from headers and footers. Later changes to the lists do not update it.
        this.allItemsEnabled = areItemsEnabled(this.headers) && areItemsEnabled(this.footers);
    }

    @Override
    public final boolean isEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    /**
     * A null or empty list counts as all selectable; a single non-selectable entry makes the
     * result false.
     */
    public static boolean areItemsEnabled(final ArrayList<HeaderGridView.FixedViewInfo> list) {
        if (list == null) {
            return true;
        }

        for (final HeaderGridView.FixedViewInfo holder : list) {
            if (!holder.isSelectable) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int getCount() {
        if (adapter != null) {
            // For example, 2 headers, 3 columns, 1 footer and 10 items give 6 + 1 + 10 = 17.
            return headers.size() * numColumns + (footers.size() + adapter.getCount());
        } else {
            return headers.size() * numColumns + footers.size();
        }
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // With several columns and any header, the placeholders are disabled, so the result must
        // be false.
        return (adapter == null) || (allItemsEnabled && (numColumns <= 1 || headers.isEmpty())
                && adapter.areAllItemsEnabled());
    }

    @Override
    public final boolean isEnabled(int position) {
        // Any exception during the lookup, such as one for a position past the footers, reports
        // the slot as disabled.
        try {
            final int numHeadersAndPlaceholders = headers.size() * numColumns;

            if (position < numHeadersAndPlaceholders) {
                // With 2 headers and 3 columns, position 3 is header 1, and position 4 is a
                // placeholder, which is never enabled.
                return (position % numColumns == 0) && (headers.get(position / numColumns).isSelectable);
            }

            position -= numHeadersAndPlaceholders;
            int adapterCount = 0;

            if (adapter != null) {
                adapterCount = adapter.getCount();
                if (position < adapterCount) {
                    return adapter.isEnabled(position);
                }
            }
            return footers.get(position - adapterCount).isSelectable;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final Object getItem(int position) {
        Object item = null;
        final int numHeadersAndPlaceholders = headers.size() * numColumns;

        if (position < numHeadersAndPlaceholders) {
            // Placeholder slots have no item, so they leave item as null.
            if (position % numColumns == 0) {
                item = headers.get(position / numColumns).data;
            }
        } else {
            position -= numHeadersAndPlaceholders;
            int adapterCount = 0;

            if (adapter != null) {
                adapterCount = adapter.getCount();
                if (position < adapterCount) {
                    return adapter.getItem(position);
                }
            }
            item = footers.get(position - adapterCount).data;
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        final int numHeadersAndPlaceholders = headers.size() * numColumns;

        // Headers, placeholders, footers and a missing adapter all give -1.
        if ((adapter != null) && (position >= numHeadersAndPlaceholders)) {
            position -= numHeadersAndPlaceholders;
            if (position < adapter.getCount()) {
                return adapter.getItemId(position);
            }
        }
        return -1;
    }

    @Override
    public final boolean hasStableIds() {
        return adapter != null ? adapter.hasStableIds() : false;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final int numHeadersAndPlaceholders = headers.size() * numColumns;

        if (position < numHeadersAndPlaceholders) {
            // Read before the placeholder check, because a placeholder copies this header's
            // height.
            final View child = headers.get(position / numColumns).view;
            if (position % numColumns == 0) {
                return child;
            }
            if (view == null) {
                view = new View(parent.getContext());
            }
            view.setVisibility(View.INVISIBLE);
            // getHeight returns 0 until the header has been laid out, so the placeholder may get
            // no minimum height at first.
            view.setMinimumHeight(child.getHeight());
            return view;
        }

        position -= numHeadersAndPlaceholders;
        int adapterCount = 0;
        if (adapter != null) {
            adapterCount = adapter.getCount();
            if (position < adapterCount) {
                return adapter.getView(position, view, parent);
            }
        }
        // Positions beyond the footers return the incoming view unchanged, which may be null.
        if (position - adapterCount < footers.size()) {
            return footers.get(position - adapterCount).view;
        }

        return view;
    }

    @Override
    public final int getItemViewType(int position) {
        final int numHeadersAndPlaceholders = headers.size() * numColumns;

        // A placeholder gets type adapter.getViewTypeCount(), one past the adapter's last type,
        // and getViewTypeCount reserves that slot with its + 1. Without an adapter this is type 1
        // of 2.
        if (position < numHeadersAndPlaceholders && (position % numColumns != 0)) {
            return adapter != null ? adapter.getViewTypeCount() : 1;
        }

        if ((adapter != null) && (position >= numHeadersAndPlaceholders)) {
            position -= numHeadersAndPlaceholders;
            if (position < adapter.getCount()) {
                return adapter.getItemViewType(position);
            }
        }
        return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    @Override
    public final int getViewTypeCount() {
        return adapter != null ? adapter.getViewTypeCount() + 1 : 2;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        // Observers reach only the wrapped adapter. Without one, registering does nothing, and
        // changes to the header or footer lists notify no one.
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public final Filter getFilter() {
        // Returns null when the wrapped adapter is not Filterable, which includes a null adapter.
        return filterable ? ((Filterable) adapter).getFilter() : null;
    }

    @Override
    public final ListAdapter getWrappedAdapter() {
        return adapter;
    }
}
