/*
 * List adapter for choosing a SIM. addSim appends SimInfo entries, and each row shows a SIM icon
 * and a label made of the slot title plus the operator name in brackets. Slot index 0 gets the
 * first icon and title, and any other index gets the second.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrolor.launcher.R;
import com.we.settings.widgets.ChooseSimLayout;
import com.we.settings.widgets.ChooseSimLayout_;

import java.util.ArrayList;

public class SimAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Owned by the adapter; entries arrive only through addSim and are never removed.
     */
    private final ArrayList<SimInfo> simInfos = new ArrayList<>();

    public final void addSim(SimInfo simInfo) {
        // The list is not notified here; callers must call notifyDataSetChanged after adding to an
        // adapter already on screen.
        this.simInfos.add(simInfo);
    }

    @Override
    public int getCount() {
        return this.simInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.simInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseSimLayout layout;
        if (convertView == null) {
            layout = (ChooseSimLayout) ChooseSimLayout_.build(context);
        } else {
            layout = (ChooseSimLayout) convertView;
        }
        SimInfo simInfo = (SimInfo) getItem(position);
        // Any slot index other than 0, such as 1, uses the second SIM's icon and title.
        if (simInfo.slotIndex == 0) {
            layout.simIcon.setImageResource(R.drawable.ic_sim1);
            String title = layout.getContext().getString(R.string.sim1_title);
            // If the title string is "SIM 1" and the operator is "X", the label reads "SIM 1 (X)";
            // a null operator name appears as "(null)".
            title += " (" + simInfo.operatorName + ")";
            layout.simLabel.setText(title);
        } else {
            layout.simIcon.setImageResource(R.drawable.ic_sim2);
            String title = layout.getContext().getString(R.string.sim2_title);
            title += " (" + simInfo.operatorName + ")";
            layout.simLabel.setText(title);
        }

        return layout;
    }
}
