package unnamed;

/** One news category: its server id, its title and its drawer icon. */
public final class NewsNavEntry {
    public final int id;
    public final String title;
    public final int icon;

    public NewsNavEntry(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
