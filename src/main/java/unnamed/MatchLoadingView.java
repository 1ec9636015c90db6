/*
 * Loading screen that adds nothing to the progress view.
 */
package unnamed;

public interface MatchLoadingView extends ViewContracts.ProgressView {
}
