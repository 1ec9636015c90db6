/*
 * Receives spin state, prize labels, spin results, session loss and status codes from
 * GiftSpinController.
 */
package unnamed;

public interface GiftSpinListener {
    void onNoSession();

    void onSpinInfoLoaded(SpinInfo spinInfo);

    void onGiftsReady(String[] gifts);

    void onSpinSuccess(SpinInfo spinInfo, int pointAdded, boolean isConnectionError);

    void onStatus(int status);
}
