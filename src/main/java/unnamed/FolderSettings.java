package unnamed;

/** How a folder's apps can be ordered (FolderCustomizeContent.sortItems). */
public final class FolderSettings {
    public static final class SortOrder {
        public static final int BY_TITLE = 0;
        public static final int BY_TIMESTAMP = 1;
    }
}
