/*
 * Pairs a fixed int index with a mutable Item, which stays null until setEntry is called.
 */
package norterex;

public class IndexedEntry
{
  private final int index;

  private Item entry;


  public IndexedEntry(int index)
  {
    this.index = index;
  }


  public Item getEntry()
  {
    return entry;
  }

  public void setEntry(Item entry)
  {
    this.entry = entry;
  }

  public int getIndex()
  {
    return index;
  }
}
