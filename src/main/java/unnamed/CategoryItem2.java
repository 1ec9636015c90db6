/*
 * Holds one parsed category record: id, name, slug, type and icon URL. CategoryFragment sorts
 * records by type, and CategoryAdapter2 shows the name and icon and passes the slug and name on to
 * the next screen when a row is tapped.
 */
package unnamed;

public final class CategoryItem2
{
  protected int id;
  protected String name;
  protected int type;
  protected String iconUrl;
  protected String slug;

  public final void setId(int id)
  {
    this.id = id;
  }

  public final String getName()
  {
    return name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final int getType()
  {
    return type;
  }

  public final void setType(int type)
  {
    this.type = type;
  }

  public final String getIconUrl()
  {
    return iconUrl;
  }

  public final void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }

  public final String getSlug()
  {
    return slug;
  }

  public final void setSlug(String slug)
  {
    this.slug = slug;
  }
}
