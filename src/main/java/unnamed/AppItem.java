/*
 * Entry type that TopAppsFragment fills; it adds nothing to AppInfo2.
 */
package unnamed;

@SuppressWarnings("unused")
public final class AppItem
  extends AppInfo2
{
}
