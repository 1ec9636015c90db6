package unnamed;

/** A page of a paged view: the items it holds, and emptying it. */
public interface PagedLayout {
    int getPageChildCount();

    void removeAllViewsOnPage();
}
