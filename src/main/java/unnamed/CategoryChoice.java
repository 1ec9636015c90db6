/*
 * Pairs an int id with a label; CategoryFragment builds the game (1) and application (2) choices.
 */
package unnamed;

public final class CategoryChoice
{
  public int id;
  public String label;

  public CategoryChoice(int id, String label)
  {
    this.id = id;
    this.label = label;
  }
}
