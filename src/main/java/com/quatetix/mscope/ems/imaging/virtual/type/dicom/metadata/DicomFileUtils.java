/*
 * Reads DICOM files with dcm4che2 and provides the lookup helpers that layer metadata builds on.
 * Files are parsed up to the pixel data. Elements are found by a path of tags that descends
 * through sequence items, and their values come back as strings, string arrays or integers wrapped
 * in MaybeValue; requireValue turns an absent value into a MalformedDicomFileException. It also
 * decides whether a file counts as a whole-slide DICOM file, flattens every tag into name/value
 * pairs, sorts layers into the main volume or label and macro secondary images, checks that a
 * layer shares its virtual image's series and frame of reference, and builds a name from layer
 * file names. All members are static and share no state besides the logger and file-name patterns.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import annotation.actions.MaybeValue;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.MalformedDicomFileException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.util.TagUtils;

public class DicomFileUtils {

  private static final Logger logger = Logger.getLogger(DicomFileUtils.class);
  /**
   * Each pattern must match the whole name and ignores case, so SLIDE.DCM matches while
   * slide.dcm.bak does not.
   */
  public static final Pattern dicomFilePattern = Pattern.compile(".*\\.(dcm|dicom)$", Pattern.CASE_INSENSITIVE);
  public static final Pattern dcmIndexPattern = Pattern.compile(".*\\.dcmindex$", Pattern.CASE_INSENSITIVE);
  static final Pattern dcmMetaDataPattern = Pattern.compile(".*\\.dcmmetadata$", Pattern.CASE_INSENSITIVE);

  /**
   * Parses the dataset but not the pixel data. The finally block closes the stream even when
   * parsing throws, and closeQuietly accepts the null left behind when the constructor itself
   * fails.
   */
  static DicomObject readDicomObject(File file) throws IOException {
    DicomInputStream in = null;
    try {
      in = new DicomInputStream(file);
      setStopTagHandler(in);

      return in.readDicomObject();
    }
    finally {
      IOUtils.closeQuietly(in);
    }
  }

  /**
   * Reads only the file meta information group, so isDicomFile can check the media storage class
   * without parsing the dataset.
   */
  static DicomObject readFileMetaInformation(File file) throws IOException {
    DicomInputStream in = null;
    try {
      in = new DicomInputStream(file);
      return in.readFileMetaInformation();
    }
    finally {
      IOUtils.closeQuietly(in);
    }
  }

  /**
   * Stops reading before the pixel data.
   */
  private static void setStopTagHandler(DicomInputStream din) {
    din.setHandler(new StopTagInputHandler(Tag.PixelData));
  }

  /**
   * Returns empty when the tag path finds nothing; otherwise the element is decoded with the
   * specific character set of dcm.
   */
  static MaybeValue<String> getStringValue(DicomObject dcm, int... tagIds) {
    MaybeValue<DicomElement> ele = findElement(dcm, tagIds);
    if (ele.isPresent()) {
      return getElementString(dcm, ele.get());
    }
    return MaybeValue.empty();
  }

  static MaybeValue<String[]> getStringValues(DicomObject dcm, int... tagIds) {
    MaybeValue<DicomElement> ele = findElement(dcm, tagIds);
    if (ele.isPresent()) {
      return getElementStrings(dcm, ele.get());
    }
    return MaybeValue.empty();
  }

  /**
   * An absent value gives empty, but a present value that Integer.parseInt rejects raises
   * MalformedDicomFileException instead of being ignored: "12" gives 12, while "1.5" throws.
   */
  static MaybeValue<Integer> getIntegerValue(DicomObject dcm, int... tagIds) throws MalformedDicomFileException {
    MaybeValue<String> value = getStringValue(dcm, tagIds);
    if (value.isPresent()) {
      try {
        return MaybeValue.of(Integer.parseInt(value.get()));
      } catch (NumberFormatException e) {
        throw new MalformedDicomFileException("Can't convert value '" + value.get() + "' to a number.");
      }
    }
    return MaybeValue.empty();
  }

  /**
   * Finds an element by a path of tags, descending into sequence items for each further tag.
   */
  static MaybeValue<DicomElement> findElement(DicomObject dcm, int... tagIds) {
    // Requires at least one tag, because tagIds[0] is read for every element. Only the direct
    // elements of dcm are compared with the first tag. For a path such as (0x52009229, 0x289110,
    // 0x280030), each item of the matching top-level element is searched for 0x289110, then those
    // items' items for 0x280030, and the first hit is returned.
    Iterator<DicomElement> it = dcm.iterator();
    while (it.hasNext()) {
      DicomElement ele = it.next();
      if (ele.tag() == tagIds[0]) {
        tagIds = dropFirstTag(tagIds);
        if (tagIds.length == 0) {
          return MaybeValue.of(ele);
        } else {
          // A non-sequence element that matches a tag which is not the last one cannot continue
          // the path.
          if (ele.hasItems()) {
            for (int i = 0; i < ele.countItems(); i++) {
              DicomObject item = ele.getDicomObject(i);
              MaybeValue<DicomElement> found = findElement(item, tagIds);
              if (found.isPresent()) {
                return MaybeValue.of(found.get());
              }
            }
          }
        }
      }
    }
    return MaybeValue.empty();
  }

  private static int[] dropFirstTag(int[] tagIds) {
    // Copies instead of shifting, so the caller's array is never changed; an array of length 1
    // becomes empty, which ends the search.
    return Arrays.copyOfRange(tagIds, 1, tagIds.length);
  }

  private static MaybeValue<String> getElementString(DicomObject dcm, DicomElement ele) {
    // The null checks make a missing object or element read as empty instead of throwing.
    if ((null != dcm) && (null != ele)) {
      return MaybeValue.of(ele.getString(dcm.getSpecificCharacterSet(), false));
    }

    return MaybeValue.empty();
  }

  private static MaybeValue<String[]> getElementStrings(DicomObject dcm, DicomElement ele) {
    if ((null != dcm) && (null != ele)) {
      return MaybeValue.of(ele.getStrings(dcm.getSpecificCharacterSet(), false));
    }
    return MaybeValue.empty();
  }

  /**
   * Searches dcm, usually a sequence item, but decodes with the specific character set of topDcm;
   * readTilesData passes the top-level object here.
   */
  static MaybeValue<String> getStringValueFrom(DicomObject topDcm, DicomObject dcm, int... tagIds) {
    MaybeValue<DicomElement> ele = findElement(dcm, tagIds);
    if (ele.isPresent()) {
      return getElementString(topDcm, ele.get());
    }
    return MaybeValue.empty();
  }

  /**
   * Turns an optional lookup into a required one; fieldName only labels the exception message.
   */
  static <T> T requireValue(MaybeValue<T> opt, String fieldName) throws MalformedDicomFileException {
    if (opt.isPresent()) {
      return opt.get();
    }
    throw new MalformedDicomFileException("Required field can't be found: " + fieldName);
  }

  /**
   * Checks the extension and and MediaStorage Uid to check if a file is a dicom file.
   */
  public static boolean isDicomFile(File file) throws IOException {
    // A missing file is reported as not DICOM instead of raising an exception.
    if (!file.exists()) {
      return false;
    }

    String extension = FilenameUtils.getExtension(file.getName());
    // Index files are accepted on their extension alone, without reading any content.
    if (isDicomIndexExtension(extension)) {
      return true;
    }
    if (!isDicomExtension(extension)) {
      return false;
    }

    // Only .dcm and .dicom files reach this read, and an IOException from it propagates to the
    // caller. Such a file is accepted only when its media storage SOP class is the WSI class.
    DicomObject fileMetaInformation = readFileMetaInformation(file);
    MaybeValue<String> sopClassUid = getStringValue(fileMetaInformation, Tag.MediaStorageSOPClassUID);
    return sopClassUid.isPresent() && isWsiSopClass(sopClassUid.get());
  }

  private static boolean isDicomIndexExtension(String extension) {
    return StringUtils2.matchesIgnoreCase(extension, "dcmindex");
  }

  private static boolean isDicomExtension(String extension) {
    return StringUtils2.matchesIgnoreCase(extension, "dcm") || StringUtils2.matchesIgnoreCase(extension, "dicom");
  }

  /**
   * Checks if the SOP Class UID matches the one for WSIs.
   */
  private static boolean isWsiSopClass(String sopClassUid) {
    return StringUtils2.matchesIgnoreCase(sopClassUid, "1.2.840.10008.5.1.4.1.1.77.1.6");
  }

  /**
   * Read all DICOM tags
   */
  public static List<NameValuePair> readDicomTags(File dicomFilename) throws IOException {
    DicomObject dcm = readDicomObject(dicomFilename);
    return readTags(dcm);
  }

  /**
   * Recursive method
   */
  private static List<NameValuePair> readTags(DicomObject dcm) {

    // The order follows the iteration of dcm, with the pairs of nested items spliced in where
    // their sequence stands.
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

    Iterator<DicomElement> it = dcm.iterator();
    DicomElement ele = null;
    while (it.hasNext()) {
      ele = it.next();
      // A sequence element adds no pair of its own, only the pairs of its items, so keys can
      // repeat when several items hold the same tag.
      if (ele.hasItems()) {
        // These values are a nested list.
        // For simplicity, we're taking every item and making it
        // part of the same list.
        for (int i = 0; i < ele.countItems(); i++) {
          if (ele.hasDicomObjects()) {
            DicomObject item = ele.getDicomObject(i);
            nameValuePairs.addAll(readTags(item));
          }
        }
      } else {
        // Values are decoded with the character set of the object being read, which for nested
        // items is the item itself.
        String value = ele.getString(dcm.getSpecificCharacterSet(), false);
        String key = dcm.nameOf(ele.tag());
        // Every tag missing from the dictionary would share the same unknown name, so the tag's
        // own formatted number becomes the key instead.
        if (ElementDictionary.getUnkown().equals(key)) {
          key = TagUtils.toString(ele.tag());
        }
        nameValuePairs.add(new ImmutableNameValuePair(key, value));
      }
    }

    return nameValuePairs;
  }

  /**
   * Adds this dicom layer to the secondary images as a label or macro image.
   */
  static void addSecondaryImage(final DicomLayerMetaData layer, List<DicomSecondaryImageMetaData> secondaryImages) {
    // Callers must pass only layers for which isSecondaryImage is true; any other flavor, such as
    // VOLUME, raises IllegalArgumentException.
    DicomImageType.ImageFlavor imageFlavor = layer.getImageType().getFlavor();
    SubImageType secondaryImageType;
    if (imageFlavor == DicomImageType.ImageFlavor.LABEL) {
      secondaryImageType = SubImageType.LABEL;
    } else if (imageFlavor == DicomImageType.ImageFlavor.LOCALIZER) {
      secondaryImageType = SubImageType.MACRO;
    } else {
      throw new IllegalArgumentException("Unsupported secondary image type: " + imageFlavor);
    }
    File file = layer.getFile();
    // Only the type and the file are kept; no other layer metadata is carried over.
    secondaryImages.add(new DicomSecondaryImageMetaData(secondaryImageType, file));
  }

  /**
   * Returns true if this dicom layer represents an image other than the main image of the Virtual Image.
   */
  static boolean isSecondaryImage(DicomLayerMetaData layer) {
    // Exactly the two flavors that addSecondaryImage accepts count as secondary.
    DicomImageType.ImageFlavor imageFlavor = layer.getImageType().getFlavor();
    boolean isSecondary = (imageFlavor == DicomImageType.ImageFlavor.LOCALIZER)
        || (imageFlavor == DicomImageType.ImageFlavor.LABEL);
    return isSecondary;
  }

  /**
   * Validates whether the Dcm Layer belongs to the given Virtual Image, denoted by the series and
   * frame of reference uids.
   */
  static boolean isPartOfVirtualImage(DicomLayerMetaData layerMetaData, boolean isMainLayer, String seriesInstanceUid,
      String frameOfReference) {
    // Checks run in the order image type, SOP class, then series and frame of reference; each
    // rejection logs its reason and returns false at once.
    String fileName = layerMetaData.getFile().getAbsolutePath();
    String sopClassUid = layerMetaData.getSopClassUid();

    if (layerMetaData.getImageType().getFlavor() != DicomImageType.ImageFlavor.VOLUME) {
      logger.info("The image type (0008,0008) of file " + fileName
          + " is NOT 'volume'. Will be processed as a secondary image.");
      return false;
    }

    // Uses the dataset SOP Class UID stored on the layer, not the media storage UID that
    // isDicomFile checks.
    if (!isWsiSopClass(sopClassUid)) {
      logger.info("File " + fileName + " is NOT part of a DICOM WSI Virtual Image. SOP Class UID doesn't match the UID of a WSI.");
      return false;
    }
    // The main layer skips matching because it supplies the series and frame of reference that
    // other layers are compared with.
    if (!isMainLayer) {
      if (!matchesVirtualImage(layerMetaData, seriesInstanceUid, frameOfReference)) {
        return false;
      }
    }
    String uid;
    // For the main layer seriesInstanceUid may be null, so the layer's own series is logged
    // instead.
    if (seriesInstanceUid != null) {
      uid = seriesInstanceUid;
    } else {
      uid = layerMetaData.getSeriesInstanceUid();
    }
    logger
        .info("File " + fileName + " is part of DICOM WSI Virtual Image " + uid);
    return true;
  }

  private static boolean matchesVirtualImage(DicomLayerMetaData layerMetaData, String seriesInstanceUid,
      String frameOfReference) {
    String uid = layerMetaData.getSeriesInstanceUid();
    String thisFrameOfReference = layerMetaData.getFrameOfReference();
    String fileName = layerMetaData.getFile().getAbsolutePath();
    boolean sameImage = StringUtils2.matchesIgnoreCase(uid, seriesInstanceUid);
    boolean sameFrameOfReference = StringUtils2.matchesIgnoreCase(thisFrameOfReference, frameOfReference);
    // A null expected value forces a mismatch even when the layer's own value is also null, so no
    // layer matches an image whose series or frame of reference is unknown.
    if (seriesInstanceUid == null) {
      sameImage = false;
    }

    if (frameOfReference == null) {
      sameFrameOfReference = false;
    }
    // The series is checked before the frame of reference, so only the first mismatch is logged.
    if (!sameImage) {
      logger.info("File " + fileName + "is NOT part of DICOM WSI Virtual Image " + seriesInstanceUid
          + ": Series Instance UID "
          + uid + " doesn't match.");
      return false;
    }
    if (!sameFrameOfReference) {
      logger.info("File " + fileName + "is NOT part of DICOM WSI Virtual Image " + seriesInstanceUid + ": Frame of reference "
          + thisFrameOfReference
          + " doesn't match the one from the Virtual Image: " + frameOfReference);
      return false;
    }
    return true;
  }

  public static String joinFileNames(SortedSet<File> layersFiles) {
    // Base names drop the extension, so x.dcm and x.dcmindex both give x, which is kept once; the
    // unique names are joined with no separator.
    Set<String> names = CollectionUtils.toUniqueSet(getFileBaseNames(layersFiles));
    // An empty set of files gives null, not an empty string.
    if (names.isEmpty()) {
      return null;
    }
    return StringUtils.join(names, "");
  }

  private static List<String> getFileBaseNames(SortedSet<File> layersFiles) {
    List<String> names = new ArrayList<String>();
    for (File layerFile : layersFiles) {
      // removeExtension strips only the last extension, so a.b.dcm gives a.b.
      names.add(FilenameUtils.removeExtension(layerFile.getName()));
    }
    return names;
  }

}
