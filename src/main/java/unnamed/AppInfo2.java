/*
 * Plain data holder for one store list entry: title, subtitle, icon URL, link, downloads, rating,
 * badge and an int type that subclasses set, as TopAppItem does with 1. AppListAdapter2 reads the
 * title, subtitle, icon URL and link.
 */
package unnamed;

@SuppressWarnings("unused")
public class AppInfo2
{
  protected int type;
  protected String title;
  protected String subtitle;
  protected String iconUrl;
  protected String link;
  protected String downloads;
  protected String rating;
  protected String badge;

  public final String getTitle()
  {
    return title;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final String getSubtitle()
  {
    return subtitle;
  }

  public final String getIconUrl()
  {
    return iconUrl;
  }

  public final void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }

  public final String getLink()
  {
    return link;
  }

  public final void setLink(String link)
  {
    this.link = link;
  }

  /**
   * Downloads, rating and badge are written by the parsers but have no getter here.
   */
  public final void setDownloads(String downloads)
  {
    this.downloads = downloads;
  }

  public final void setRating(String rating)
  {
    this.rating = rating;
  }

  public final void setBadge(String badge)
  {
    this.badge = badge;
  }
}
