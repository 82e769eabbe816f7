/*
 * Ordered collection of items whose equality and hash follow the underlying list, so two lists
 * match only with equal items in the same order.
 */
package annotation.actions;

import java.util.LinkedList;
import java.util.List;

/**
 * A list of items that is compared by its contents.
 */
class ItemList implements Item {
  private List<Item> items = new LinkedList<Item>();

  /**
   * Appends at the end and keeps duplicates.
   */
  public synchronized void  add (Item item)
  { items.add(item); }

  public boolean equals (Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ItemList that = (ItemList) o;
    return items != null ? items.equals(that.items) : that.items == null;
  }

  public int hashCode ()
  { return items != null ? items.hashCode() : 0; }
}
