package unnamed;

/** A built-in entry kept in the launcher's packages table: an activity shown with a named icon. */
public class AppShortcutInfo {
    public String packageName;
    public String className;
    public String iconResourceName;
    public String title;
}
