/*
 * Callbacks that report a finished login or a missing network.
 */
package unnamed;

public interface LoginListener {
    void onLoginSuccess();
    void onNoNetwork();
}
