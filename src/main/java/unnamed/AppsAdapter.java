/*
 * Feeds the all-apps list view with rows, each a Section holding up to one grid row of app
 * indices. rebuildSections lays out leading recent rows (type 1) that index filteredApps, then
 * letter rows (type 2) that index allApps grouped by each title's first letter, and records every
 * group's label and first row. addApps and removeApps change the lists without rebuilding rows, so
 * rebuildSections must run before the rows match again. getView sizes a newly inflated row once,
 * then binds its label and icons on every call.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.allapps.AllAppsIconContainerLayout;
import com.we.base.info.DeviceInfo;
import com.we.launcher.Launcher;
import com.we.launcher.LauncherModel;
import com.we.launcher.PagedViewIcon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppsAdapter extends BaseAdapter implements PagedViewIcon.IconSelectionListener {
    private Launcher launcher;
    private LayoutInflater inflater;
    public ArrayList<AppInfo> allApps;
    public ArrayList<AppInfo> filteredApps;
    private Drawable recentIcon;
    /**
     * Rows in display order; each index in a row points into filteredApps for type 1 or allApps
     * for type 2.
     */
    private ArrayList<Section> sections = new ArrayList();
    /**
     * Parallel lists: sectionLabels at position k names the group whose first row sits at position
     * sectionStarts k of sections.
     */
    public ArrayList<String> sectionLabels = new ArrayList();
    public ArrayList<Integer> sectionStarts = new ArrayList();
    private int iconWidth;
    private int iconHeight;
    public PagedViewIcon activeIcon;

    public final Object getItem(int position) {
        return this.getSection(position);
    }

    public AppsAdapter(Launcher launcher) {
        this.allApps = new ArrayList<AppInfo>();
        this.filteredApps = new ArrayList<AppInfo>();
        this.launcher = launcher;
        this.inflater = LayoutInflater.from(this.launcher);

        this.recentIcon = this.launcher.getResources().getDrawable(R.drawable.allapp_recent);
        this.iconWidth = App.getInstance().grid.profile.iconSizePx;
        this.iconHeight = launcher.getResources().getDimensionPixelOffset(R.dimen.apps_customize_height);
    }

    public final void rebuildSections() {
        // Keys are character codes and LongSparseArray keeps keys sorted, so letter groups come
        // out in code order with '#' (35) ahead of 'A' (65).
        LongSparseArray<ArrayList<Integer>> letterToAppIndices = new LongSparseArray<ArrayList<Integer>>();
        this.sections.clear();
        this.sectionLabels.clear();
        this.sectionStarts.clear();
        int columnCount = (int) App.getInstance().grid.profile.numColumns;

        int index;
        ArrayList<Integer> indices;
        int rowCount;
        Section section;
        int row;
        long letter;
        if(this.filteredApps.size() > 0) {
            // Row count is ceil(apps / columns), e.g. 9 apps in 4 columns give 3 rows holding 4, 4
            // and 1 indices; an empty filteredApps makes no recent rows and no "-1" label.
            rowCount = Math.max(1, (int)Math.ceil(this.filteredApps.size() * 1.0F / columnCount));

            for(row = 0; row < rowCount; ++row) {
                section = new Section();
                section.type = 1;
                section.label = "-1";
                // Only a group's first row is VISIBLE (0) and enters the index lists; later rows
                // use INVISIBLE (4), so their label cell still takes its space.
                if(row == 0) {
                    if(!this.sectionLabels.contains(section.label)) {
                        this.sectionLabels.add(section.label);
                    }

                    this.sectionStarts.add(Integer.valueOf(this.sections.size()));
                    section.visibility = 0;
                } else {
                    section.visibility = 4;
                }

                for(int column = 0; column < columnCount; ++column) {
                    int appIndex = row * columnCount + column;
                    if(appIndex >= this.filteredApps.size()) {
                        break;
                    }

                    section.itemIndices.add(Integer.valueOf(appIndex));
                }

                this.sections.add(section);
            }
        }

        for(index = 0; index < this.allApps.size(); ++index) {
            // allApps is walked in its own order, so inside each letter group the indices keep
            // that order, which addApps keeps sorted by name.
            String normalizedTitle = StringNormalizer.normalize(this.allApps.get(index).title.toString().trim().toUpperCase().replaceAll("\\s+", ""));
            // Titles that do not start with A-Z are grouped under '#'
            letter = 35L;
            if(normalizedTitle.length() > 0) {
                long firstChar = normalizedTitle.charAt(0);
                if(firstChar >= 65L && firstChar <= 90L) {
                    letter = firstChar;
                }
            }

            indices = letterToAppIndices.get(letter);
            if(indices == null) {
                indices = new ArrayList<Integer>();
                letterToAppIndices.put(letter, indices);
            }

            indices.add(Integer.valueOf(index));
        }

        // Letter rows follow the recent rows; sectionStarts takes sections.size() before each
        // group's first row, so 3 recent rows make the first letter group start at 3.
        for(index = 0; index < letterToAppIndices.size(); ++index) {
            letter = letterToAppIndices.keyAt(index);
            if(!this.sectionLabels.contains(String.valueOf((char)letter))) {
                this.sectionLabels.add(String.valueOf((char)letter));
            }

            ArrayList<Integer> letterIndices = letterToAppIndices.get(letter);
            rowCount = Math.max(1, (int)Math.ceil(letterIndices.size() * 1.0F / columnCount));

            for(row = 0; row < rowCount; ++row) {
                section = new Section();
                section.type = 2;
                section.label = String.valueOf((char)letter);
                if(row == 0) {
                    this.sectionStarts.add(Integer.valueOf(this.sections.size()));
                    section.visibility = 0;
                } else {
                    section.visibility = 4;
                }

                for(int column = 0; column < columnCount; ++column) {
                    int position = row * columnCount + column;
                    if(position >= letterIndices.size()) {
                        break;
                    }

                    section.itemIndices.add(letterIndices.get(position));
                }

                this.sections.add(section);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * binarySearch needs allApps already sorted by the name comparator; a miss returns -(insertion
     * point) - 1, which is turned back, e.g. -3 inserts at 2. An app the comparator finds equal to
     * an existing one is skipped, and filteredApps is not touched.
     */
    public final void addApps(ArrayList<AppInfo> apps) {
        int N = apps.size();

        for(int i = 0; i < N; ++i) {
            AppInfo app = apps.get(i);
            int index = Collections.binarySearch(this.allApps, app, LauncherModel.getAppNameComparator());
            if(index < 0) {
                this.allApps.add(-(index + 1), app);
            }
        }

    }

    /**
     * Removes only the first entry with the same intent component from each list; rows keep their
     * old indices until rebuildSections recomputes them.
     */
    public final void removeApps(ArrayList<AppInfo> apps) {
        int N = apps.size();

        for(int i = 0; i < N; ++i) {
            AppInfo app = apps.get(i);
            int removeIndex = findComponentIndex(this.allApps, app);
            if(removeIndex >= 0) {
                this.allApps.remove(removeIndex);
            }

            removeIndex = findComponentIndex(this.filteredApps, app);
            if(removeIndex >= 0) {
                this.filteredApps.remove(removeIndex);
            }
        }

    }

    private static int findComponentIndex(List<AppInfo> list, AppInfo item) {
        // Both the item and every entry need an intent with a component set; the first equal
        // component wins.
        ComponentName component = item.intent.getComponent();
        int N = list.size();

        for(int j = 0; j < N; ++j) {
            AppInfo application = list.get(j);
            if(application.intent.getComponent().equals(component)) {
                return j;
            }
        }

        return -1;
    }

    public final int getCount() {
        return this.sections.size();
    }

    public final Section getSection(int position) {
        return this.sections.get(position);
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // Sizing runs only for newly inflated rows; recycled rows keep the layout params set here.
        if(convertView == null) {
            itemView = this.inflater.inflate(R.layout.all_apps_item, parent, false);
            AllAppsIconContainerLayout container = (AllAppsIconContainerLayout)itemView;
            int childCount = container.getChildCount();
            // Share the narrower screen side evenly between the cells of the row
            int cellWidth = (Math.min(DeviceInfo.getInstance().screenWidth, DeviceInfo.getInstance().screenHeight) - DpConverter.dpToPx(30.0F)
                    - container.getPaddingLeft() - container.getPaddingRight() - (childCount - 1) * container.iconGap) / childCount;
            // Worked case for cellWidth: narrower side 1080 px, 30 dp = 90 px at density 3, no
            // padding, 5 children and iconGap 10 give (1080 - 90 - 40) / 5 = 190 px; child 0 is
            // the label and gets labelWidth by labelHeight instead.
            int cellHeight = container.getContext().getResources().getDimensionPixelOffset(R.dimen.apps_customize_height);
            FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams(cellWidth, cellHeight);
            container.getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(container.labelWidth, container.labelHeight));
            for(int i = 1; i < childCount; ++i) {
                container.getChildAt(i).setLayoutParams(cellParams);
            }
        }

        AllAppsIconContainerLayout allAppsIconContainerLayout = (AllAppsIconContainerLayout)itemView;
        Section section = this.getSection(position);
        TextView labelView = (TextView)allAppsIconContainerLayout.getChildAt(0);
        // Both branches set padding, drawable and text, since a recycled view may come from a row
        // of the other type.
        if(section.type == 1) {
            labelView.setCompoundDrawablesWithIntrinsicBounds(this.recentIcon, null, null, null);
            labelView.setPadding(4, 0, 0, 0);
            labelView.setText("");
        } else {
            labelView.setPadding(0, 0, 0, 0);
            labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            labelView.setText(section.label);
        }

        labelView.setVisibility(section.visibility);

        for(int i = 1; i < allAppsIconContainerLayout.getChildCount(); ++i) {
            PagedViewIcon icon = (PagedViewIcon)allAppsIconContainerLayout.getChildAt(i);
            // Child i shows the row's index i-1; cells beyond the row's indices are blanked and
            // INVISIBLE, so a last row with 1 app hides children 2 and up.
            if(i - 1 >= section.itemIndices.size()) {
                icon.setText("");
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setVisibility(View.VISIBLE);
                AppInfo item = section.type == 2 ? this.allApps.get(section.itemIndices.get(i - 1)) : this.filteredApps.get(section.itemIndices.get(i - 1));
                icon.applyFromAppInfo(item, true, this);
                icon.setOnClickListener(this.launcher);
                icon.setOnLongClickListener(this.launcher);
            }
        }

        return itemView;
    }

    @Override
    public final void onIconPressed(PagedViewIcon icon) {
        if(this.activeIcon != null) {
            this.activeIcon.resetDrawableState();
        }

        this.activeIcon = icon;
    }

    /**
     * Replaces only the leading type 1 rows. The letter rows stay as they are, and sectionLabels
     * and sectionStarts are rebuilt from the first row of each group.
     */
    public final void refreshRecents() {
        int gridCellCountX = (int)App.getInstance().grid.profile.numColumns;

        int i;
        // i only counts here; the loop strips every leading type 1 row, leaving the first letter
        // row at position 0.
        for(i = 0; this.sections.size() > 0 && this.sections.get(0).type == 1; ++i) {
            this.sections.remove(0);
        }

        int recentRowCount;
        if(this.filteredApps.size() > 0) {
            recentRowCount = Math.max(1, (int)Math.ceil(this.filteredApps.size() * 1.0F / gridCellCountX));

            for(i = 0; i < recentRowCount; ++i) {
                Section defaultSection = new Section();
                defaultSection.type = 1;
                defaultSection.label = "-1";
                if(i == 0) {
                    if(!this.sectionLabels.contains(defaultSection.label)) {
                        this.sectionLabels.add(defaultSection.label);
                    }

                    this.sectionStarts.add(Integer.valueOf(this.sections.size()));
                    defaultSection.visibility = 0;
                } else {
                    defaultSection.visibility = 4;
                }

                for(int j = 0; j < gridCellCountX; ++j) {
                    int index = i * gridCellCountX + j;
                    if(index >= this.filteredApps.size()) {
                        break;
                    }

                    defaultSection.itemIndices.add(index);
                }

                // Inserting at i puts the new recent rows back at positions 0 to n-1, ahead of the
                // unchanged letter rows.
                this.sections.add(i, defaultSection);
            }
        }

        // Both lists are rebuilt from every row with visibility 0, so letter starts shift with the
        // recent row count, e.g. going from 3 to 2 recent rows moves each start down by 1.
        this.sectionLabels.clear();
        this.sectionStarts.clear();
        for(i = 0; i < this.sections.size(); ++i) {
            Section groupSection = this.sections.get(i);
            if(groupSection.visibility == 0) {
                this.sectionLabels.add(groupSection.label);
                this.sectionStarts.add(Integer.valueOf(i));
            }
        }

        this.notifyDataSetChanged();
    }

    public static final class Section {
        /**
         * Up to one grid row of app indices; type 1 or 2 picks the list they index, label is "-1"
         * for recent rows or the group letter, and visibility is a View visibility applied to the
         * label cell.
         */
        public ArrayList<Integer> itemIndices = new ArrayList();
        public int type;
        public String label;
        public int visibility;
    }
}
