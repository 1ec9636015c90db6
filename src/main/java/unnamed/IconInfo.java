package unnamed;

/** A row of the icon store: the icon drawable resourceName in packageName for a component. */
public class IconInfo {
    public String componentName;
    public String packageName;
    public String resourceName;
}
