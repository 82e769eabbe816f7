/*
 * Reads a tiled multi-page TIFF whose first-page description mentions "DataObject", sorting pages
 * by their description text. getPageType turns XML descriptions into slide properties, pixel size
 * and acquisition date, lets "level" descriptions set magnification, and marks "Label" and "Macro"
 * pages with negative types. addPage turns those negative types into single-level LabelSubImage
 * wrappers instead of pyramid levels. After the base class builds the levels, each level's pixel
 * size is scaled by its size relative to the full image. The wrappers are served by getSubImage
 * and closed before the base image in close.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.Loadable;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImageRegistry;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffTileImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import com.sun.media.jai.codec.TIFFField;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Tiled TIFF image with label and macro sub-images
 * */
public class LabelMacroTiffImage extends TiffImage implements VirtualImageFile, Loadable
{
  private static final Logger LOGGER = Logger.getLogger(LabelMacroTiffImage.class);

  /**
   * Matched with find, so "DataObject" anywhere in the first page's description is enough for the
   * factory to accept the file.
   */
  private static final Pattern DATA_OBJECT_PATTERN = Pattern.compile("DataObject");
  private VirtualSubImage labelImage = null;
  private VirtualSubImage macroImage = null;

  private Date acquisitionDate;

  public static TiffImageRegistry.Factory FACTORY = new TiffImageRegistry.Factory()
  {
    @Override
    public boolean accepts(Iterable<TIFFDirectory2GB> dirs)
    {
      // Only the first directory is inspected; when there is none, the file is rejected.
      final TIFFDirectory2GB first = CollectionUtils.first(dirs);
      if (first == null)
        return false;

      // 270 = image description tag
      TIFFField field = first.getField(270);
      return field != null && DATA_OBJECT_PATTERN.matcher(field.getAsString(0)).find();
    }

    @Override
    protected TiffImage createImage()
    {
      return new LabelMacroTiffImage();
    }
  };

  private LabelMacroTiffImage()
  {
    super();
  }

  @Override
  public void close() throws IOException
  {
    // Each sub-image is nulled after closing, so a second close does not close it again.
    if (labelImage != null)
    {
      labelImage.close();
      labelImage = null;
    }

    if (macroImage != null)
    {
      macroImage.close();
      macroImage = null;
    }

    super.close();
  }

  @Override
  protected double computeLevelScale(VirtualLevel other)
  {

    try
    {
      double xs = getWidth() / (double)other.getWidth();
      double ys = getHeight() / (double)other.getHeight();
      // The sum of the two ratios is rounded before halving, so the scale is always a multiple of
      // 0.5: ratios 4.02 and 3.99 sum to 8.01, round to 8, and give 4.0.
      double scale = Math.round(xs + ys) / 2.0;
      return scale;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected int getPageType(TIFFDirectory2GB dir, int idx)
  {
    // Pages with no description tag, an XML description, a "level" description or unrecognised
    // text all stay type 1 and are handed to the base addPage.
    int type = 1;
    // 270 = image description tag
    TIFFField descField = dir.getField(270);
    String description = descField == null ? "" : descField.getAsString(0);

    if (description.startsWith("<?xml"))
    {
      /*
       * Page information stored in XML - update slide meta data
       */
      parseDescriptionXml(description);
    }
    else if (description.startsWith("level"))
    {
      /*
       * Page information encoded in the description - parse out the
       * level number and scale
       */
      String[] parts = description.split("[\\s=]");
      // Splitting on whitespace or '=' turns "level=1 mag=20" into level, 1, mag, 20, giving type
      // 1 and scale 20; a non-numeric token throws NumberFormatException out of this method.
      int ptype = 0;
      if (parts.length > 1)
        ptype = Integer.parseInt(parts[1]);
      if (parts.length > 3)
      {
        double scale = Double.parseDouble(parts[3]);
        // Only the level-1 page sets magnification; the cast comes before doubling, so a scale of
        // 20.5 gives 40.
        if (ptype == 1)
          setMagnification((int)scale * 2);
      }
    }
    else if (description.startsWith("Label"))
    {
      // The negative types are the signal addPage uses to build the label and macro sub-images.
      type = -1;
    }
    else if (description.startsWith("Macro"))
    {
      type = -2;
    }

    return type;
  }

  @Override
  protected void addPage(TiffTileImage state, TIFFDirectory2GB dir, int index, int pageType,
      ParameterBlock decodeParam)
  {
    // Label and macro pages become sub-images built from the page state rather than levels, and
    // type-2 pages become neither.
    switch (pageType)
    {
      case -1:
        labelImage = new LabelSubImage(state);
        break;

      case -2:
        macroImage = new LabelSubImage(state);
        break;

      case 2:
        // Pages of type 2 are skipped
        break;

      default:
        super.addPage(state, dir, index, pageType, decodeParam);
    }
  }

  /**
   * Scale each level's pixel size by the level's size relative to the full image
   */
  @Override
  protected void initializeLevels() throws MScopeException, IOException
  {
    super.initializeLevels();
    // Unlike computeLevelScale this average is not rounded: a base pixel size of 0.25 on a level
    // four times smaller in both axes gives 1.0. It must follow super.initializeLevels so that
    // levels is filled.
    for (VirtualLevelBase layer : levels.values())
      layer.setPixelSize(getPixelSize() * ((getWidth() / (double)layer.getWidth() + getHeight() / (double)layer.getHeight()) / 2.0));
  }

  /**
   * Search meta-data for interesting data
   */
  @SuppressWarnings("unchecked")
  private void parseDescriptionXml(String txt)
  {
    try
    {
      SAXBuilder builder = new SAXBuilder();
      // External entities and DTD loading are turned off so the embedded description is parsed on
      // its own, without fetching anything outside it.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // Text after the last '>' is dropped before parsing; with no '>' at all the string becomes
      // empty, the build fails, and the error is only logged.
      Reader in = new StringReader(txt.substring(0, txt.lastIndexOf(">") + 1));
      Document doc = builder.build(in);
      Element root = doc.getRootElement();

      for (Element child : (List<Element>)root.getChildren())
      {
        // A child without a Name attribute throws here; the catch below then skips all remaining
        // children.
        String elementName = child.getAttribute("Name").getValue();

        // The scanned-images element is only searched for pixel spacing and is not stored as a
        // property.
        if (elementName.contains("PIM_DP_SCANNED_IMAGES"))
        {
          readPixelSpacing(child);

          continue;
        }

        // Stripping the 6- or 8-character prefix stores DICOM_ACQUISITION_DATETIME under the
        // property name ACQUISITION_DATETIME.
        if (elementName.startsWith("DICOM_"))
          elementName = elementName.substring(6);
        else if (elementName.startsWith("PIIM_DP_"))
          elementName = elementName.substring(8);

        if (elementName.equalsIgnoreCase("ACQUISITION_DATETIME")) // DICOM_ACQUISITION_DATETIME
        {
          SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss.000000");
          // With a ParsePosition, parse returns null instead of throwing on a mismatch, so bad
          // text sets acquisitionDate to null and getDate falls back to the base date.
          acquisitionDate = format.parse(child.getValue(), new ParsePosition(0));
        }

        // Add the data to the slide property list
        setProperty(elementName, child.getValue());
        LOGGER.info("Attribute (" + elementName + "): " + child.getValue());
      }
    }
    catch (Exception e)
    {
      LOGGER.error("Unable to parse description xml", e);
    }
  }

  /**
   * Search the element tree for DICOM_PIXEL_SPACING
   */
  @SuppressWarnings("unchecked")
  private void readPixelSpacing(Element root)
  {
    // Non-Attribute elements are searched recursively; the return below ends only the current
    // level of recursion, so a parent's loop keeps going.
    for (Element child : (List<Element>)root.getChildren())
      if ("Attribute".equalsIgnoreCase(child.getName()))
      {
        if ("DICOM_PIXEL_SPACING".equalsIgnoreCase(child.getAttribute("Name").getValue()))
        {
          LOGGER.info("DICOM_PIXEL_SPACING: " + child.getValue());
          // A value such as "0.00025" "0.00025" splits into an empty first part, so the second
          // part is used; 0.00025 times 1000 gives a pixel size of 0.25. Values of one character
          // or fewer are ignored.
          String[] parts = child.getValue().split("\"");
          if (parts.length > 0)
          {
            String pxSpace = parts[0];
            if (pxSpace.length() < 1 && parts.length > 1)
              pxSpace = parts[1];
            if (pxSpace.length() > 1)
              setPixelSize(1000 * Double.parseDouble(pxSpace));
          }

          return;
        }
      }
      else
        readPixelSpacing(child);
  }

  @Override
  public Date getDate()
  {
    // An acquisition date read from the XML takes priority over the base class date.
    if (acquisitionDate != null)
      return acquisitionDate;
    return super.getDate();
  }

  @Override
  public String getTypeName() throws MScopeException
  {
    return VirtualImageUtils.ImageType.DATA_OBJECT_TIFF.getDisplayName();
  }

  @Override
  public String getImageType() throws MScopeException
  {
    return VirtualImageUtils.ImageType.DATA_OBJECT_TIFF.getId();
  }

  /**
   * @see Loadable#getSubImage(SubImageType)
   */
  @Override
  public VirtualSubImage getSubImage(SubImageType which) throws IllegalArgumentException,
      MScopeException
  {
    // A missing label or macro throws MScopeException, while any other type throws
    // IllegalArgumentException.
    VirtualSubImage image = null;

    switch (which)
    {
      case LABEL:
        image = labelImage;
        if (labelImage == null)
          throw new MScopeException("Image has no label sub-image");
        break;

      case MACRO:
        image = macroImage;
        if (macroImage == null)
          throw new MScopeException("Image has no macro sub-image");
        break;

      default:
        throw new IllegalArgumentException("Invalid image identifier");
    }

    return image;
  }

  /**
   * Return collection of {@link SubImageType}s supported by image
   */
  @Override
  public Collection<SubImageType> getSubImageTypes()
  {
    // A new list is built on each call, macro before label, and is empty when neither page was
    // found.
    List<SubImageType> types = new ArrayList<SubImageType>();
    if (macroImage != null)
      types.add(SubImageType.MACRO);
    if (labelImage != null)
      types.add(SubImageType.LABEL);

    return types;
  }

  /**
   * Wraps one decoded TIFF page as a one-level image; level 0 of layer 0 is the page itself.
   */
  public static class LabelSubImage extends VirtualImageBase
  {
    private VirtualLevel source = null;

    LabelSubImage(VirtualLevel src)
    {
      super();
      source = src;
      try
      {
        // Failures reading the source size are ignored, leaving the size the base class starts
        // with.
        setSize(src.getWidth(), src.getHeight());
      }
      catch (Exception e)
      {
      }
    }

    /**
     * @see VirtualImageBase#getTypeName
     */
    @Override
    public String getTypeName() throws MScopeException
    {
      return VirtualImageUtils.ImageType.DATA_OBJECT_TIFF.getDisplayName();
    }

    /**
     * @see VirtualImageBase#getFileType
     */
    @Override
    public String getImageType() throws MScopeException
    {
      return VirtualImageUtils.ImageType.DATA_OBJECT_TIFF.getId();
    }

    /**
     * @see VirtualImageBase#getDescription(boolean)
     */
    @Override
    public String getDescription(boolean detailed) throws MScopeException, IOException
    {
      return "Label Image";
    }

    /**
     * @see VirtualImageBase#getLayerCount(int)
     */
    @Override
    public int getLevelCount(int level)
    {
      // Reports one level whatever argument is passed.
      return 1;
    }

    @Override
    public VirtualLevel getLevel(LevelIndex i) throws IOException, LevelIndexException
    {
      // Any index other than layer 0, level 0 throws LevelIndexException.
      if (i.getLayer() == 0 && i.getLevel() == 0)
        return source;
      throw new LevelIndexException("Invalid layer number: " + i);
    }
  }
}
