package annotation.actions;

/**
 * The value of a volume field of the VSI metadata tree: a node of its own.
 */
public class NodeValue extends MetadataValue {
  private final MetadataNode node;

  NodeValue (MetadataNode node)
  {
    super(null);
    this.node = node;
  }

  public MetadataNode getNode ()
  { return node; }
}
