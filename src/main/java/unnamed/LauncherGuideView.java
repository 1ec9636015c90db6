/*
 * Callbacks the guide presenter uses to show an error code, a session, the unavailable state or
 * progress.
 */
package unnamed;

public interface LauncherGuideView {
    void showError(int errorCode);
    void showConfig(UserSession sim);
    void showUnavailable();
    void showProgress();
}
