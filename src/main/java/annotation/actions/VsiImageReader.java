package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.UncompressedImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiSubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiVolume;

import java.awt.Rectangle;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads a VSI image file into a {@link VsiStack} object.
 */
public class VsiImageReader {

  /** The logger instance. */
  private static final Logger LOG = Logger.getLogger(VsiImageReader.class);

  /** The file representing the VSI image. */
  private File file;

  /** The file interface to the VSI image. */
  private MetadataSource source;

  /**
   * Creates a reader that operates on the specified file using the specified
   * metadata interface.
   * 
   * @param file
   *          The image file.
   * @param source
   *          The interface to the image file.
   */
  public VsiImageReader(File file, MetadataSource source) {
    this.file = file;
    this.source = source;
  }

  /**
   * Creates a human readable textual description of the specified metadata
   * entry.
   * 
   * @param entry
   *          The metadata entry to describe.
   * @return A human-readable description of the metadata entry.
   */
  private String describeEntry(MetadataEntry entry) {
    String desc =
        "[" + entry.getTag() + "/" + entry.getSecondaryTag() + " #" + entry.getIndex() + "]";
    if (entry.getParentNode() != null) {
      desc = describeNode(entry.getParentNode()) + desc;
    }
    return desc;
  }

  /**
   * Creates a human-readable description of the specified metadata node.
   * 
   * @param node
   *          The metadata node to describe.
   * @return A human-readable description of the metadata node.
   */
  private String describeNode(MetadataNode node) {
    String desc = "<" + node.getType() + ">";
    if (node.getParentEntry() != null) {
      desc = describeEntry(node.getParentEntry()) + desc;
    }
    return desc;
  }

  /**
   * Reads the geometry bounds and scaling of the specified metadata node.
   * 
   * @param node
   *          The metadata node defining the geometry.
   * @return The {@link ImageGeometry} defined by the metadata node.
   * @throws MScopeException
   *           If there is an error accessing the geometry metadata.
   */
  private ImageGeometry readBounds(MetadataNode node) throws MScopeException {
    MetadataNode setTags = node.getChild(2005);
    MetadataNode tiffTags = node.getChild(2002).getChild(2018);

    final double[] origin = setTags.getDoubles(2018);
    final double[] scaling = setTags.getDoubles(2019);
    final Rectangle extent = tiffTags.getRectangle(2053);
    ImageGeometry geom = new ImageGeometry(origin, scaling, extent);
    return geom;
  }

  /**
   * Reads the depth (stack number) from the specified metadata node.
   * 
   * @param node
   *          The node from which to read the depth.
   * @return The depth (stack number) of the metadata node.
   */
  private int readDepth(MetadataNode node) {
    return node.getParentEntry().getSecondaryTag();
  }

  /**
   * Reads the magnification recorded in the metadata node.
   * 
   * @param node
   *          The node from which the magnification value should be read.
   * @return The magnification of the metadata node, or 0.0 when it cannot be
   *         read.
   */
  private double readMagnification(MetadataNode node) throws MScopeException {
    try {
      MetadataNode setTags = node.getChild(2005);
      MetadataNode props = null;
      if (setTags.has(2043)) {
        props = setTags.getChild(2043);
      } else
      if (setTags.has(10048)) {
        props = setTags.getChild(10048);
      }
      if (props == null) {
        LOG.error("Couldn't find the ACQ_PROPERTIES tag for in current volume, magnification will be 0d.");
      } else {
        List<MetadataEntry> propsList = props.getEntries(0x1d532);
        if (propsList != null) {
          for (MetadataEntry entry : propsList) {
            MetadataValue value = entry.getValue();
            if (value instanceof NodeValue) {
              NodeValue content = (NodeValue) value;
              MetadataNode volPropsItem = content.getNode();
              if (volPropsItem.has(120060)) {
                double mag = volPropsItem.getDouble(120060);
                return mag;
              }
            }
          }
        }
      }
    } catch (MScopeException e) {
      LOG.error("Failed to retrieve magnification for volume " + describeNode(node)
          + ", set it to 0d.", e);
      return 0d;
    }
    LOG.warn("Could not find magnification for volume " + describeNode(node)
        + ", set it to 0d.");
    return 0d;
  }

  /**
   * Creates a VSI sub-image from the specified metadata node.
   * 
   * @param file
   *          The image file being read.
   * @param node
   *          The node being read.
   * @return The VSI sub-image.
   * @throws MScopeException
   *           If the sub-image could not be read from the metadata.
   */
  private VsiLayer createStack(File file, MetadataNode node)
      throws MScopeException {
    if (node.getChild(2002).has(2019)) {
      return createTiledStack(file, node);
    } else if (node.getChild(2002).has(2016)) {
      return createRawStack(file, node);
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Could not find TIFF IFD tag for stack "
            + readDepth(node));
      }
      return null;
    }
  }

  /**
   * Creates a VSI sub-image from the specified metadata node.
   * 
   * @param file
   *          The image file being read.
   * @param node
   *          The node being read.
   * @return The VSI sub-image.
   * @throws MScopeException
   *           If the sub-image could not be read from the metadata.
   */
  private VsiLayer createTiledStack(File file, MetadataNode node)
      throws MScopeException {
    int depth = readDepth(node);
    double magnification = readMagnification(node);

    return SubImage.create(readBounds(node), depth,
        magnification, file);

  }

  /**
   * Creates a VSI sub-image from the specified metadata node.
   * 
   * @param file
   *          The image file being read.
   * @param node
   *          The node being read.
   * @return The VSI sub-image, or <code>null</code> if it could not be read.
   * @throws MScopeException
   *           If the sub-image could not be read from the metadata.
   */
  private VsiLayer createRawStack(File file, MetadataNode node)
      throws MScopeException {
    int depth = readDepth(node);
    double magnification = readMagnification(node);

    VsiLayer image = null;
    try {
      MetadataEntry tag = node.getChild(2002).getEntry(2016);
      VirtualRandomAccessFile raf =
          new VirtualRandomAccessFile(file.getPath(), "r");
      UncompressedImage uncompressed = ((RawDataValue) tag.getValue()).getData();
      MetadataNode setTags = node.getChild(2005);
      double[] origin = setTags.getDoubles(2018);
      double[] scaling = setTags.getDoubles(2019);
      int w = (int) uncompressed.getWidth();
      int h = (int) uncompressed.getHeight();
      final Rectangle extent = new Rectangle(0, 0, w, h);
      ImageGeometry geom = new ImageGeometry(origin, scaling, extent);
      image = new VsiImage(geom, depth, magnification, raf, uncompressed);
    } catch (Exception e) {
        // an unreadable raw image yields no sub-image
    }

    return image;
  }

  /**
   * Provide access to the base volume of the VSI image. If the VSI image
   * contains more or less than one base volume, a {@link MScopeException}
   * will be thrown.
   * 
   * @return A node representing the base volume.
   * @throws MScopeException
   *           If there is not exactly one volume at the top level.
   */
  private MetadataNode findBaseVolume() throws MScopeException {
    MetadataNode[] baseVolumes = source.findNodes(0,
        -1L);

    if (baseVolumes.length != 1) {
      throw new MScopeException(
          "Input does not contain exactly one base volume");
    }

    if (baseVolumes[0].getParentEntry() != null) {
      throw new MScopeException("Base volume is not at top level");
    }

    return baseVolumes[0];
  }

  /**
   * This is the volume containing all of the images including the
   * macro-scope image.
   * 
   * @return The root volume of the VSI image.
   * @throws MScopeException
   *           If there is no root volume of if the extraction is not well
   *           defined.
   */
  private MetadataNode findRootVolume() throws MScopeException {
    return findBaseVolume().getChild(2000);
  }

  /**
   * Searches the entire file tree for the maximum coordinates tag to find the
   * maximum bounds of the volume.
   * 
   * @return The bounds of the maximum coordinates tag, or <code>null</code>
   *         if the tag could not be found.
   * @throws MScopeException
   *           If there was an error accessing the bounds.
   */
  private ImageGeometry findMaxCoordinates() throws MScopeException {
    ImageGeometry maxBounds = null;

    MetadataNode[] rootNodes = source.findNodes(0,
        2012L);
    for (MetadataNode rootNode : rootNodes) {
      if (rootNode.getParentEntry().getSecondaryTag() == 0) {
        try {
          MetadataNode setTags = rootNode.getChild(2013);
          final double[] origin = setTags.getDoubles(20006);
          final double[] scaling = setTags.getDoubles(20007);
          final Rectangle extent = setTags.getRectangle(20008);
          maxBounds = new ImageGeometry(origin, scaling, extent);
        } catch (MScopeException e) {
          throw new MScopeException(
              "Error while reading maximum image coordinates", e);
        }
      }
    }
    return maxBounds;
  }

  /**
   * Extracts a stack from the base volume with the specified index and
   * returns it as a sub-image.
   * 
   * @param index
   *          The sub-image index.
   * @return The sub-image with the specified index.
   * @throws MScopeException
   *           If the sub-image could not be mapped.
   */
  private VsiLayer readStack(int index) throws MScopeException {

    final MetadataNode baseVolume = findRootVolume();

    VsiLayer stack = null;

    MetadataEntry[] items = baseVolume.findEntries(0, 2001, index);
    if (items.length == 0) {
      throw new MScopeException("Image collection does not contain stack "
          + index);
    }
    if (items.length > 1) {
      throw new MScopeException(
          "Image collection contains multiple stacks " + index);
    }

    MetadataEntry entry = items[0];
    if (entry.hasSecondaryTag() && entry.getSecondaryTag() == index) {
      if (entry.getValue() instanceof NodeValue) {
        MetadataNode stackNode = ((NodeValue) entry.getValue()).getNode();
        stack = createStack(this.file, stackNode);
      } else {
        throw new MScopeException(
            "Image field does not contain a volume");
      }
    } else {
      if (LOG.isDebugEnabled()) {
        if (!entry.hasSecondaryTag()) {
          LOG.debug("Sub-image " + index + " has no secondary tag");
        } else if (entry.getSecondaryTag() != index) {
          LOG.debug("Sub-image " + index
              + " has secondary tag of " + entry.getSecondaryTag());
        }
      }
    }

    return stack;
  }

  /**
   * Extracts a single volume.
   * 
   * @param node
   *          The volume to extract.
   * @param stack
   *          The stack to add the volume to.
   * @param maxBounds
   *          The maximum image bounds.
   * @throws MScopeException
   *           If there was a problem extracting the volume.
   */
  private void mapVolume(MetadataNode node, VsiStack stack,
      ImageGeometry maxBounds) throws MScopeException {

    int subImageIndex;

    if (node.getParentEntry() != null
        && node.getParentEntry().getParentNode() != null
        && node.getParentEntry().getParentNode().getParentEntry() != null) {
      subImageIndex = node.getParentEntry().getParentNode().getParentEntry().getSecondaryTag();
    } else {
      subImageIndex = -1;
    }

    // Only volumes with a stack number are mapped
    if (!node.has(10005)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Skipping VSI volume mapping " + subImageIndex
            + ", it has no stack number (tag 10005)");
      }
      return;
    }

    if (node.has(10008)
        && node.getBoolean(10008)) {

      int stackNum = (int) node.getLong(10005);

      VsiLayer sub = this.readStack(stackNum);
      if (sub == null) {
        LOG.info("Could not read sub-image " + stackNum);
        return;
      }

      // An image not covering the full area is added as a sub-image.
      if (!this.coversArea(sub, maxBounds)
          && sub.getIndex() != 1) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("VSI subimage " + sub
              + " does not cover the full area " + maxBounds);
          LOG.debug("High res " + sub.getIndex());
        }
        stack.addSubImage(new VsiCompositeTile(sub));
      } else {
        // An image covering the full area is an overview candidate; the one
        // with the highest magnification is kept.
        if (LOG.isDebugEnabled()) {
          LOG.debug("VSI subimage " + sub
              + " does cover the full area " + maxBounds
              + ", considering it as overview image");
          LOG.debug("Overview " + sub.getIndex());
        }
        if (stack.getOverview() == null
            || sub.getMagnification() > stack.getOverview().getMagnification()) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("VSI subimage " + sub + " used as overview image");
          }
          stack.setOverview(sub);
        }
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Skipping VSI volume mapping " + subImageIndex
          + ", it has no tag 10008");
      }
    }
  }

  /**
   * Extracts all of the volumes in the base image and stores them into the
   * specified stack.
   * 
   * @param stack
   *          The stack to which the volumes should be added.
   * @param maxBounds
   *          The maximum image bounds.
   * @throws MScopeException
   *           If there was a problem extracting a volume.
   */
  private void mapVolumes(VsiStack stack, ImageGeometry maxBounds)
      throws MScopeException {

    final MetadataNode[] imageVolumes = source.findNodes(1, 2013L);

    for (MetadataNode volume : imageVolumes) {
      this.mapVolume(volume, stack, maxBounds);
    }
  }

  private long readTotalSize() {
    long totalSize = 0;
    MetadataNode[] tempNodes = source.findNodes(1,
        2L);
    if (tempNodes != null && tempNodes.length >= 1) {
      try {
        totalSize = tempNodes[0].getLong(14);
      } catch (MScopeException e) {
        // It is okay if we cannot get this information
      }
    }
    return totalSize;
  }

  /**
   * Walks through the VSI image provided to this reader and returns a
   * {@link VsiStack} which represents the image contained in the file.
   * 
   * @return A {@link VsiStack} representing the read image.
   * @throws MScopeException
   *           If there was a problem reading the image.
   */
  public VsiVolume readImage() throws MScopeException {
    LOG.debug("Reading image " + this.file);

    ImageGeometry maxBounds = findMaxCoordinates();
    if (maxBounds == null) {
      throw new MScopeException(
          "Could not find maximum image coordinates");
    }

    VsiStack image =
        new VsiStack(maxBounds, this.file.getName(), readTotalSize());

    mapVolumes(image, maxBounds);

    if (image.getOverview() == null) {
      throw new MScopeException(
          "Could not identify overview-image in VSI file");
    }

    // Remove the overview-image from the sub-images
    int subCount = image.getSubImages().size();
    VsiSubImage[] subs = image.getSubImages().toArray(new VsiSubImage[subCount]);
    for (VsiSubImage sub : subs) {
      if (sub.getLayer().getMagnification() == image.getOverview().getMagnification()) {
        image.removeSubImage(sub);
      }
    }

    return image;
  }

  /**
   * Decides if the image level covers the specified geometry area.
   * 
   * @param level
   *          The image to look at.
   * @param extent
   *          The pixel extent to check for coverage.
   * @return <code>true</code> if the specified level can deliver all pixels
   *         of the specified area, <code>false</code> otherwise.
   */
  protected boolean coversArea(VsiLayer level, ImageGeometry extent) {
    return level.getBounds().covers(extent);
  }
}
