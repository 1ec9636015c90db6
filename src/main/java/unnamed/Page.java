package unnamed;

/** A pager page whose content can be dropped and built again. */
public interface Page {
    void clearContent();
}
