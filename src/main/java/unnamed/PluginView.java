package unnamed;

/** The carrier account screen: error types 2 and 4 are network errors, 5 asks for sign-in again. */
public interface PluginView {
    void showLoading();

    void hideLoading();

    void showError(int type);

    void showData(PluginData data);
}
