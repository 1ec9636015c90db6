/*
 * Presenter contract for ThemeInfo that adds one applyTheme action.
 */
package unnamed;

public interface ThemeDetailView extends Presenter<ThemeInfo> {
    void applyTheme();
}
