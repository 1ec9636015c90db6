/*
 * Game-list entry that GameFragment fills; its constructor sets type to 1.
 */
package unnamed;

public final class TopAppItem
  extends AppInfo2
{
  public TopAppItem()
  {
    type = 1;
  }

}
