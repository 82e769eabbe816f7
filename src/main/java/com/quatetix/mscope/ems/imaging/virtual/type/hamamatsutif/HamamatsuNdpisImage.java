package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import annotation.actions.FileMatch;
import annotation.actions.FileMatcher;
import annotation.actions.ImagePool;
import annotation.actions.TileInfo2;
import annotation.actions.Metadata;
import shared.MetadataBase;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.ems.imaging.virtual.ImageNotReadyException;
import com.quatetix.mscope.ems.imaging.virtual.ImageManagerAware;
import com.quatetix.mscope.ems.imaging.virtual.FileBackedImage;
import com.quatetix.mscope.ems.imaging.virtual.Loadable;
import com.quatetix.mscope.ems.imaging.virtual.NdpiSource;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * <p>A pseudo &quot;virtual image&quot; that is associated with Hamamatsu
 * NDPIS files, by which we mean text files which have one line for each
 * Hamamatsu NDPI image that belongs to the slide. For example,
 * a file might have a line</p>
 *
 * <pre>
 *     Image1 = Scan.Bright Field.ndpi
 * </pre>
 *
 * <p>where <code>Scan.Bright Field.ndpi</code> is the name of the
 * bright-field image.</p>
 *
 * <p>The listed NDPI files are looked up in the directory of the NDPIS file.
 * Files whose name matches {@link #BRIGHT_FIELD_PATTERN} are treated as
 * bright-field images, all others as fluorescence images.</p>
 */
public class HamamatsuNdpisImage extends VirtualImageBase implements ImageManagerAware, FileBackedImage, Loadable
{
    /** Logger */
    private static final Logger LOG = Logger.getLogger(HamamatsuNdpisImage.class);

    /**
     * A regular expression to match the lines in an NDPIS file, which name
     * an NDPI file (in group 1).
     */
    public static final Pattern NDPIS_LINE_PATTERN =
        Pattern.compile("^\\s*[^\\s=]+\\s*=\\s*(.+\\.ndpi)\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * A regular expression to match the NDPI file names of bright-field images
     */
    public static final Pattern BRIGHT_FIELD_PATTERN =
        Pattern.compile(".*bright?.?field.*", Pattern.CASE_INSENSITIVE);

    /** The images */
    private final List<NdpiSource> images = new LinkedList<>();

    /** The kind of each image, in the order of the images. */
    private final List<ImageType> imageTypes = new ArrayList<>();

    /** The image manager */
    private ImagePool<File, VirtualSubImage, VirtualSubImage> imageManager;

    /** The file */
    private File file;

    /**
     * {@inheritDoc}
     */
    @Override
    public void open() throws MScopeException, IOException
    {
        if (imageManager == null) {
            throw new IllegalStateException("Image manager has not been set yet");
        }

        for (String ndpiFileName : readNdpisEntries(file)) {
            File ndpiFile = resolveNdpiFile(file, ndpiFileName);

            VirtualSubImage image = imageManager.checkOut(ndpiFile);

            if (image == null) {
                throw new ImageNotReadyException(
                    "NDPI file " + ndpiFile.getPath() + " is not available (yet).");
            }
            else {
                try {
                // Downcast to the NdpiSource interface
                if (!(image instanceof NdpiSource)) {
                    throw new IllegalArgumentException(
                        "Image " + ndpiFile.getPath() + " appears not to be an NDPI file, but " +
                            "a " + image.getTypeName());
                }

                NdpiSource ndpiImage = (NdpiSource) image;

                NdpiTiffImage ndpiTiffImage;

                if (ndpiImage instanceof NdpiTiffImage) {
                    ndpiTiffImage = (NdpiTiffImage) ndpiImage;
                }
                else {
                    throw new IllegalArgumentException(
                        "Image " + ndpiFile.getPath() + " appears not to be an NDPI file, but " +
                            "a " + ndpiImage.getTypeName());
                }

                ndpiTiffImage.setSourceName(ndpiFileName);
                ImageType imageType = BRIGHT_FIELD_PATTERN.matcher(ndpiFileName).matches()?ImageType.HR_BRIGHT_FIELD:ImageType.HR_FLUORESCENCE;
                ndpiTiffImage.setImageType(imageType);
                this.imageTypes.add(imageType);

                // Now load the image, unless it's been loaded already; else reset its tiles.
                if (!ndpiImage.isOpen()) {
                    ndpiImage.open();
                }
                else {
                    ndpiImage.resetTiles();
                }

                this.images.add(ndpiImage);
                }
                catch (Throwable e) {
                    this.imageManager.release(image);
                    throw e;
                }
            }
        }

        if (this.images.isEmpty()) {
            throw new MScopeException(
                "NDPIS image " + file + " appears not to contain any NDPI images.");
        }

        // Take the size, the focus maximum and the pixel size from the first image
        final NdpiSource ndpi = this.images.get(0);

        setSize(ndpi.getWidth(), ndpi.getHeight());
        setMaxFocus(ndpi.getMaxFocus());
        setPixelSize(ndpi.getPixelSize());

        super.open();
    }

    /**
     * {@inheritDoc}
     * @throws IOException
     */
    @Override
    public void close() throws IOException
    {
        try {
            for (VirtualSubImage image : this.images) {
                this.imageManager.release(image);
            }

            this.images.clear();
            this.imageTypes.clear();
        }
        finally {
            super.close();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setImageManager(ImagePool<File, VirtualSubImage, VirtualSubImage> manager)
    {
        this.imageManager = manager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterable<? extends VirtualSubImage> getImages()
    {
        return this.images;
    }

    /**
     * Gets the image metadata, which we build from the first image's geometry
     * and an entry of every image.
     * @return The metadata
     */
    @Override
    protected MetadataBase buildMetadata()
    {
        ImageGeometry geometry = this.images.get(0).getGeometry();
        Metadata metadata = new Metadata(geometry.getWidth(), geometry.getHeight(), geometry.getResolution());

        for (NdpiSource image : this.images) {
            // Only the first metadata entry of every image is used
            metadata.add(image.getMetadata().getEntry(0).getListener());
        }

        return metadata;
    }

    /**
     * The images of the slide: one group per NDPI image, of that image's kind, with the levels of its pyramid.
     */
    @Override
    public ImageGeometry getGeometry()
    {
        PhysicalImageInfo geometry = null;
        for (int i = 0; i < this.images.size(); i++) {
            PhysicalImageInfo image = (PhysicalImageInfo) this.images.get(i).getGeometry();
            if (geometry == null) {
                geometry = image.copy();
            }
            PhysicalLayerGroup group = new PhysicalLayerGroup(i, this.imageTypes.get(i));
            for (PhysicalLayer layer : image.getLevel(0).getLayers()) {
                group.addLayer((TileInfo2) layer);
            }
            geometry.addGroup(group);
        }
        return geometry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualLevel getLevel(LevelIndex levelIndex)
        throws LevelIndexException, IOException, MScopeException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * <p>Gets the data of the tile specified by {@code tileId}. The layer of the
     * tile index selects the NDPI image; the tile is then read from that image
     * with the remaining coordinates.</p>
     *
     * @param tileId The ID of the tile
     *
     * @return The image data associated with the tile
     *
     * @throws LevelIndexException An invalid level number was specified
     * @throws MScopeException No or malformed image
     * @throws IOException An I/O error occurred
     * @throws TileIndexException An invalid tile index was specified.
     */
    @Override
    public TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException
    {
        TileIndex tileIndex = tileId.getTileIndex();

        return this.images.get(tileIndex.getLayer()).readTile(
            new TileId(
                TileIndex.of(tileIndex.getLevel(), 0), tileId.getPosition()
            ));
    }

    @Override
    public VirtualSubImage getSubImage(SubImageType id) throws IllegalArgumentException, MScopeException {
        // Select the first bright-field image that has a sub-image of this type.
        for(NdpiSource image: this.images) {
            if(isBrightField(image) && image.getSubImageTypes().contains(id)) {
                return image.getSubImage(id);
            }
        }

        // if no such image exists, return null
        return null;
    }

    @Override
    public Collection<SubImageType> getSubImageTypes() {
        Set<SubImageType> types = new HashSet<>();
        for(NdpiSource image: this.images) {
            if(isBrightField(image)) {
                types.addAll(image.getSubImageTypes());
            }
        }

        return types;
    }

    private boolean isBrightField(NdpiSource image) {
        ImageGeometry geometry = image.getGeometry();
        if(geometry.getImageCount() > 0
            && CollectionUtils.first(geometry.getImages()).getImageType() == ImageType.HR_BRIGHT_FIELD) {
            return true;
        }
        return false;
    }

    /**
     * <p>Gets the main disk file that the image data is stored in.</p>
     *
     * @return The image file
     */
    @Override
    public File getFile()
    {
        return this.file;
    }

    /**
     * <p>Sets the main file in which the image data is contained.</p>
     *
     * @param file The image file
     */
    @Override
    public void setFile(File file)
    {
        this.file = file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeName()
    {
        return VirtualImageUtils.ImageType.HAMAMATSU.getDisplayName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getImageType()
    {
        return VirtualImageUtils.ImageType.HAMAMATSU.getId();
    }

    /**
     * Gets the size of the image, which is the total size of the NDPIS file
     * and all NDPI images.
     *
     * @return The image size
     *
     * @throws MScopeException No image
     */
    public long getSize() throws MScopeException, IOException
    {
        return this.getTotalSize();
    }

    /**
     * Gets the hash of the image file.
     *
     * @return The hash
     *
     * @throws MScopeException Could not generate hash
     */
    public String getHash() throws MScopeException
    {
        return VirtualImageMetadata.computeHash(this.file);
    }

    /**
     * Gets the total size (in bytes) of the NDPIS file and of all NDPI images.
     *
     * @return The total file size
     *
     * @throws MScopeException No image
     */
    @Override
    public long getTotalSize() throws MScopeException
    {
        long totalSize = this.file.length();

        for (VirtualImageFile image : this.images) {
            totalSize += image.getTotalSize();
        }

        return totalSize;
    }

    /**
     * Gets the last modified date of the NDPIS file.
     *
     * @return The modified date
     */
    @Override
    public Date getDate()
    {
        return VirtualImageMetadata.getModifiedDate(this.file);
    }

    /**
     * <p>Gets the creator user name of the image.</p>
     *
     * @return The creator user name
     */
    public String getCreator()
    {
        return VirtualImageMetadata.getCreator(this.file);
    }

    /**
     * Gets the base directory in which all files for this image reside.
     *
     * @return The image directory
     */
    @Override
    public File getDirectory()
    {
        return this.file.getParentFile();
    }

    /**
     * Gets the list of all files that comprise the contents of this image:
     * the NDPIS file and the files of all NDPI images.
     *
     * @return A list of all files
     *
     * @throws MScopeException No image
     */
    @Override
    public List<File> getAllFiles() throws MScopeException
    {
        List<File> files = new ArrayList<>(this.images.size() + 1);
        files.add(this.file);

        for (VirtualImageFile image : this.images) {
            files.add(image.getFile());
        }

        return files;
    }

    /**
     * Gets the number of levels of the image at the given index.
     *
     * @param z The image index
     * @return The level count
     */
    @Override
    public int getLevelCount(int z)
    {
        // Return the level count of the first layer of that image.
        return this.images.get(z).getLevelCount(0);
    }

    /**
     * Writes relevant image metadata in a particular format to a string.
     *
     * @param details Set to true if many details of the image should be written (usually
     *     a large text block), set to false if only basic facts should be included (usually
     *     a single line of text).
     *
     * @return Metadata information about the image.
     */
    @Override
    public String getDescription(boolean details) throws MScopeException, IOException
    {
        return "Hamamatsu NDPIS image with " + this.images.size() + " scans";
    }

    /**
     * Resolves an NDPI file name listed in an NDPIS file against the directory
     * of the NDPIS file, making sure that the result stays inside that directory.
     *
     * @param ndpisFile The NDPIS file
     * @param ndpiFileName The listed NDPI file name
     * @return The NDPI file
     *
     * @throws IOException The path could not be resolved
     * @throws MScopeException The name points outside the NDPIS directory
     */
    private static File resolveNdpiFile(File ndpisFile, String ndpiFileName) throws IOException, MScopeException
    {
        File dir = ndpisFile.getParentFile();
        File base = (dir != null ? dir : new File("")).getCanonicalFile();
        File ndpiFile = new File(dir, ndpiFileName);

        if (!ndpiFile.getCanonicalFile().toPath().startsWith(base.toPath())) {
            throw new MScopeException(
                "NDPI file " + ndpiFileName + " is not located in the directory of NDPIS image " + ndpisFile);
        }

        return ndpiFile;
    }

    /**
     * Reads the lines from an NDPIS file, which correspond to NDPI files that
     * should exist in the same directory as the NDPIS file.
     *
     * @param file The file
     * @return A list of NDPI file entries, never null, but possibly empty list
     *
     * @throws IOException The file could not be read in full
     */
    private static List<String> readNdpisEntries(File file) throws IOException
    {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            List<String> list = new LinkedList<>();
            String line;

            while( (line = br.readLine()) != null) {
                Matcher matcher = NDPIS_LINE_PATTERN.matcher(line);

                if (matcher.matches()) {
                    list.add(matcher.group(1));
                }
            }

            return list;
        }
        finally {
            IOUtils2.closeQuietly(br);
            IOUtils2.closeQuietly(isr);
            IOUtils2.closeQuietly((Closeable) fis);
        }
    }

    /**
     * The file type detector
     */
    public static final FileMatcher FILE_TYPE_DETECTOR = new FileMatcher() {
        public final Pattern NDPI_PATTERN = Pattern.compile(".*\\.ndpi$", Pattern.CASE_INSENSITIVE);
        public final Pattern NDPIS_PATTERN = Pattern.compile(".*\\.ndpis$", Pattern.CASE_INSENSITIVE);

        @Override
        public FileMatch findMatch(File file, Pattern realNameRegexp, String simulatedFilename) {
            boolean matchingRealFileType = false;
            boolean analysedFile = false;
            File analysedInstead = null;

            if (this.NDPIS_PATTERN.matcher(file.getName()).matches()) {
                analysedFile = true;
                matchingRealFileType = true;
                analysedInstead = file;
            }
            else if (this.NDPI_PATTERN.matcher(file.getName()).matches()) {
                // An NDPI file matches if an NDPIS file in the same directory
                // lists it.
                File ndpiParent = file.getParentFile();

                if (ndpiParent != null) {
                    for (File candidate : FileSearch.findFiles(ndpiParent, "\\.ndpis$")) {
                        try {
                            if (readNdpisEntries(candidate).contains(file.getName()))
                            {
                                matchingRealFileType = true;
                                break;
                            }
                        }
                        catch (IOException e) {
                            LOG.info("Error while attempting to determine NDPIS-inclusion status", e);
                        }
                    }
                }
            }

            return new FileMatch(file, matchingRealFileType, analysedFile, analysedInstead, simulatedFilename);
        }

        @Override
        public boolean matchesPattern(String simulatedFilename, Pattern realNameRegexp) {
            // Make sure the extension starts with a dot.
            if (!simulatedFilename.startsWith("."))
                simulatedFilename = "." + simulatedFilename;

            return realNameRegexp.matcher(simulatedFilename).find();
        }
    };

}
