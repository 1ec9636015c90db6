/*
 * Contract for a presenter that drives a ContentView.
 */
package unnamed;

public interface Presenter<T> {
    void attachView(ContentView<T> view);

    void reset();

    void destroy();
}
