package unnamed;

/** A class whose fields are bound from a ViewFinder once its views exist. */
public interface Injectable {
    void injectViews(ViewFinder finder);
}
