/*
 * Marker view type adding nothing beyond ContentView for ThemeInfo.
 */
package unnamed;

public interface ThemeListView extends ContentView<ThemeInfo> {
}
