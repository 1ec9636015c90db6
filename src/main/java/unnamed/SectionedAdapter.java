/*
 * Merges several adapters into one list, with a header row from a separate header adapter before
 * each section. Sections keep insertion order, and the n-th section's header is item n of the
 * header adapter, so both must be filled in the same order. Positions are mapped by walking the
 * sections and subtracting each section's size plus one. View types are offset so that type 0
 * always means a header.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedAdapter extends BaseAdapter {


    /**
     * LinkedHashMap keeps sections in the order added; reusing a category replaces its adapter in
     * place without moving it.
     */
    protected final Map<String, BaseAdapter> sections = new LinkedHashMap<>();

    /**
     * Must be set before the list asks for headers or notifyDataSetChanged runs, since both use it
     * without a null check.
     */
    protected BaseAdapter headerAdapter;

    public final void setHeaderAdapter(BaseAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    public final void addSection(String category, BaseAdapter adapter) {
        this.sections.put(category, adapter);
    }

    @Override
    public Object getItem(int position) {
        // Example with sections of 3 and 2 items: position 0 is header A, 1–3 are A's items, 4 is
        // header B and 5–6 are B's items; position 5 skips A (size 4), becomes 1 and returns B's
        // item 0.
        Object item = null;
        int adapterI = 0;
        for (Object sectionKey : this.sections.keySet()) {
            BaseAdapter adapter = this.sections.get(sectionKey);
            int size = adapter.getCount() + 1; //+1 to accommodate the header

            if (position == 0) {
                item = this.headerAdapter.getItem(adapterI);
                break;
            }

            if (position < size) {
                item = adapter.getItem(position - 1); // -1 to account for the section header view
                break;
            }
            adapterI++;
            position -= size;
        }

        // Positions past the end return null.
        return item;
    }


    @Override
    public void notifyDataSetChanged() {
        headerAdapter.notifyDataSetChanged();
        for (BaseAdapter adapter : this.sections.values())
            if (adapter != null) adapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int total = 0;

        //Loop through all the sections and get the total count
        for (BaseAdapter adapter : this.sections.values()) {
            // Two sections of 3 and 2 items give a total of 7 rows.
            total += adapter.getCount() + 1; //+1 for the header

        }
        return total;
    }


    @Override
    public int getViewTypeCount() {
        //Type count is the sum of all types in all sections plus 1 for the section header type
        int total = 1;

        // Two sections with one type each give 3 types: 0 for headers, then 1 and 2.
        for (BaseAdapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();

        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Section types start at 1 and move up by each section's type count, so the first
        // section's type 0 becomes 1.
        int type = 1;
        int typeBase = -1;
        for (Object sectionKey : this.sections.keySet()) {
            BaseAdapter adapter = this.sections.get(sectionKey);
            int size = adapter.getCount() + 1;  //again +1 to accommodate for the header

            if (position == 0) {
                typeBase = 0;
                break;
            }

            if (position < size) {
                typeBase = type + adapter.getItemViewType(position - 1);
                break;
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }

        // Positions past the end return -1.
        return typeBase;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are type 0 and cannot be clicked; a position past the end returns -1 and so
        // counts as enabled.
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int adapterI = 0;
        for (Object sectionKey : this.sections.keySet()) {
            BaseAdapter adapter = this.sections.get(sectionKey);
            int size = adapter.getCount() + 1;  //again the +1 for accommodating the section header

            if (position == 0) {
                // convertView is passed straight through; since headers have their own view type,
                // the list offers header rows only header views to reuse.
                view = this.headerAdapter.getView(adapterI, convertView, parent);
                break;
            }

            if (position < size) {
                view = adapter.getView(position - 1, convertView, parent);
                break;
            }
            adapterI++;
            position -= size;
        }

        return view;

    }

    @Override
    public long getItemId(int position) {
        // Unlike the section adapters, ids here are the flat position.
        return position;
    }
}
