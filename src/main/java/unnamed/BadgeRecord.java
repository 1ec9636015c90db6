package unnamed;

/** A badge row: the unread count (value as the config sends it, count as stored) of an activity. */
public class BadgeRecord {
    public int id;
    public int count;
    public int value;
    public String packageName;
    public String className;
}
