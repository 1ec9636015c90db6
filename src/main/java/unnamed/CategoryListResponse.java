/*
 * Decodes a MessagePack reply into CategoryItem objects, replacing any items from an earlier
 * decode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CategoryListResponse
  extends MessagePackResponse
{
  public List<CategoryItem> items = new ArrayList();
  
  protected final void parseBody()
    throws Exception
  {
    this.items.clear();
    // The outer header is skipped. The next header gives the item count, and each item is an array
    // of the name followed by the id.
    this.mBody.unpackArrayHeader();
    int i = this.mBody.unpackArrayHeader();
    for (int j = 0; j < i; j++)
    {
      this.mBody.unpackArrayHeader();
      CategoryItem localCategoryItem = new CategoryItem();
      localCategoryItem.name = this.mBody.unpackString();
      localCategoryItem.categoryId = this.mBody.unpackInt();
      this.items.add(localCategoryItem);
    }
  }
}
