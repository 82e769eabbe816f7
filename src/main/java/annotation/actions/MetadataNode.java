package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A volume of the VSI metadata tree: a list of tagged fields, some of which
 * are volumes themselves.
 */
public class MetadataNode {
  private final int type;
  private final MetadataEntry parentEntry;
  private final List<MetadataEntry> entries = new ArrayList<MetadataEntry>();

  MetadataNode (int type, MetadataEntry parentEntry)
  {
    this.type = type;
    this.parentEntry = parentEntry;
  }

  void addEntry (MetadataEntry entry)
  { entries.add(entry); }

  /** The volume type: 0 a volume, 1 a property set, 2 a multi-dimensional volume. */
  public int getType ()
  { return type; }

  /** The field that holds this volume, <code>null</code> for the top volume. */
  public MetadataEntry getParentEntry ()
  { return parentEntry; }

  public boolean has (int tag)
  { return getEntries(tag) != null; }

  /** The fields with the tag, <code>null</code> when there are none. */
  public List<MetadataEntry> getEntries (int tag)
  {
    List<MetadataEntry> found = null;
    for (MetadataEntry entry : entries) {
      if (entry.getTag() == tag) {
        if (found == null)
          found = new ArrayList<MetadataEntry>();
        found.add(entry);
      }
    }
    return found;
  }

  /** The first field with the tag. */
  public MetadataEntry getEntry (int tag) throws MScopeException
  {
    List<MetadataEntry> found = getEntries(tag);
    if (found == null)
      throw new MScopeException("No field " + tag + " in VSI volume");
    return found.get(0);
  }

  /** The fields of this volume of the type and tags given. */
  public MetadataEntry[] findEntries (int type, int tag, int secondaryTag)
  {
    List<MetadataEntry> found = new ArrayList<MetadataEntry>();
    for (MetadataEntry entry : entries) {
      if (entry.getType() == type && entry.getTag() == tag && entry.getSecondaryTag() == secondaryTag)
        found.add(entry);
    }
    return found.toArray(new MetadataEntry[found.size()]);
  }

  /** The volume that the first field with the tag holds. */
  public MetadataNode getChild (int tag) throws MScopeException
  {
    MetadataValue value = getEntry(tag).getValue();
    if (!(value instanceof NodeValue))
      throw new MScopeException("VSI field " + tag + " is no volume");
    return ((NodeValue) value).getNode();
  }

  public double[] getDoubles (int tag) throws MScopeException
  { return getEntry(tag).getValue().getNumbers(tag); }

  public double getDouble (int tag) throws MScopeException
  { return getDoubles(tag)[0]; }

  public long getLong (int tag) throws MScopeException
  { return (long) getDouble(tag); }

  public boolean getBoolean (int tag) throws MScopeException
  { return getDouble(tag) != 0; }

  /** A rectangle field: x, y, width and height. */
  public Rectangle getRectangle (int tag) throws MScopeException
  {
    double[] r = getDoubles(tag);
    if (r.length < 4)
      throw new MScopeException("VSI field " + tag + " is no rectangle");
    return new Rectangle((int) r[0], (int) r[1], (int) r[2], (int) r[3]);
  }
}
