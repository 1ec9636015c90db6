package unnamed;

/** The view that holds the app list: IndexBarView reports a touched section to it. */
public interface AppsContainer {
    void onSectionTouched(float y, int sectionIndex);
}
