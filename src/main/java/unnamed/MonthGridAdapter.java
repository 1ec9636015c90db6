/*
 * Feeds one month page of a RecyclerView grid from parallel per-cell lists: dayNumbers and
 * lunarLabels are read at the same position, and each cell's real date is recomputed from
 * monthCalendar and startOffset rather than stored. Binding colours a cell by whether it lies
 * inside the month, then by holiday or Sunday, marks the cell matching selectedDate, and wires a
 * click that reports that cell's date.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The cells of one month page: startOffset days of the previous month, the month, then
 * trailingDays of the next one, each with its lunar label. A click reports the cell's date.
 */
public final class MonthGridAdapter extends RecyclerView.Adapter<MonthGridAdapter.CellHolder> {

    public interface DayClickListener {
        /** month is 0-based. */
        void onDaySelected(int day, int month, int year);
    }

    /**
     * dayNumbers and lunarLabels must hold one entry per cell, in the same order; getItemCount
     * follows dayNumbers alone. After these public fields change, the RecyclerView must be
     * notified so it rebinds.
     */
    public ArrayList<String> lunarLabels;
    public ArrayList<Integer> dayNumbers;
    public int trailingDays;
    public int startOffset;
    private final Context context;
    private final Calendar selectedDate;
    private final Calendar monthCalendar;
    private final DayClickListener listener;

    public MonthGridAdapter(Context context, Calendar selectedDate, Calendar monthCalendar,
                            ArrayList<Integer> dayNumbers, ArrayList<String> lunarLabels,
                            int trailingDays, int startOffset, DayClickListener listener) {
        this.context = context;
        this.selectedDate = selectedDate;
        this.monthCalendar = monthCalendar;
        this.dayNumbers = dayNumbers;
        this.lunarLabels = lunarLabels;
        this.trailingDays = trailingDays;
        this.startOffset = startOffset;
        this.listener = listener;
    }

    /** The date shown in a cell. */
    private Calendar dateAt(int position) {
        // Copies the month's time, moves to day 1, then shifts by the cell's distance from
        // startOffset; with startOffset 3 for March 2024, position 0 gives 27 February and
        // position 3 gives 1 March.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(monthCalendar.getTimeInMillis());
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.add(Calendar.DAY_OF_MONTH, position - startOffset);
        return date;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(context).inflate(R.layout.item_month_day, parent, false));
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        final Calendar date = dateAt(position);
        holder.dayView.setText(String.valueOf(dayNumbers.get(position)));
        holder.lunarView.setText(lunarLabels.get(position));
        // In-month cells span [startOffset, size - trailingDays); with 42 cells, startOffset 3 and
        // trailingDays 8 that is positions 3 to 33, the 31 days. Cells outside it stay grey even
        // on a holiday or Sunday.
        boolean inMonth = position >= startOffset && position < dayNumbers.size() - trailingDays;
        boolean redDay = HolidayChecker.isHoliday(date) || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        holder.dayView.setTextColor(ContextCompat.getColor(context,
                !inMonth ? R.color.lunar_other_month : redDay ? R.color.lunar_accent : R.color.primary_text));
        // Compares year and day of year, so the time of day plays no part.
        boolean selected = date.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR);
        // 0 clears a selection background left on a recycled cell.
        holder.itemView.setBackgroundResource(selected ? R.color.lunar_selected_day : 0);
        // The click reports the date computed at bind time, with the month 0-based as Calendar
        // gives it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDaySelected(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dayNumbers.size();
    }

    static final class CellHolder extends RecyclerView.ViewHolder {
        final TextView dayView;
        final TextView lunarView;

        CellHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.tv_day_cell);
            lunarView = (TextView) itemView.findViewById(R.id.tv_lunar_cell);
        }
    }
}
