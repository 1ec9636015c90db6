package unnamed;

/**
 * An entry of the remote config's "metagroup" list.
 */
public class MetaGroup {
    public String packageName;
    public String className;
    public String icon;
    public String title;
}
