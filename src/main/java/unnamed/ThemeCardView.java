/*
 * Marker view type adding nothing beyond ContentView for ThemeInfo data.
 */
package unnamed;

public interface ThemeCardView extends ContentView<ThemeInfo> {
}
