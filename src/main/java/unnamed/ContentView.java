/*
 * Screen-side callbacks for data, empty, error and loading states.
 */
package unnamed;

public interface ContentView<T> {
    void showError(int error);

    void showData(T data);

    void showEmpty();

    void hideLoading();

    void setLoading(boolean loading);
}
