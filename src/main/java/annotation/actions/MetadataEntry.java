package annotation.actions;

/**
 * A field of a volume of the VSI metadata tree: its type, tag, optional
 * secondary tag (the stack number of an image volume) and value.
 */
public class MetadataEntry {
  private final MetadataNode parentNode;
  private final int index;
  private final int type;
  private final int tag;
  private final int secondaryTag;
  private final boolean hasSecondaryTag;
  private MetadataValue value;

  MetadataEntry (MetadataNode parentNode, int index, int type, int tag, int secondaryTag, boolean hasSecondaryTag)
  {
    this.parentNode = parentNode;
    this.index = index;
    this.type = type;
    this.tag = tag;
    this.secondaryTag = secondaryTag;
    this.hasSecondaryTag = hasSecondaryTag;
  }

  public MetadataNode getParentNode ()
  { return parentNode; }

  /** The position of this field in its volume. */
  public int getIndex ()
  { return index; }

  /** The field type, without its flags. */
  int getType ()
  { return type; }

  public int getTag ()
  { return tag; }

  public boolean hasSecondaryTag ()
  { return hasSecondaryTag; }

  public int getSecondaryTag ()
  { return secondaryTag; }

  public MetadataValue getValue ()
  { return value; }

  void setValue (MetadataValue value)
  { this.value = value; }
}
