package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import annotation.actions.MaybeValue;
import annotation.actions.DicomLevel;
import annotation.actions.EmptyTile;
import shared.ImageDescriptor;
import annotation.actions.SlideInfo;
import annotation.actions.LayerInfo;
import annotation.actions.SlideInfoParser;
import annotation.actions.TileInfo2;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomLayerMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomSecondaryImageMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomVirtualImageMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.MetaDataFiles;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * A pyramidal DICOM image made of several layer files.
 *
 */

public class DicomPyramidalVirtualImage extends VirtualImageBase 
	implements DicomImage {

	static final ZLevelType DEFAULT_Z_LEVEL_TYPE = ZLevelType.MICRONS;
	protected ZLevelType zLevelType;
	
	private String description = null;

	/** The root file */
	protected File sourceFile;

	/** The baseLayer */
	protected DicomLevel baseLayer;

	/** The levels of the image, by level index */
	private final Map<LevelIndex, VirtualLevelBase> layerMap = new LinkedHashMap<LevelIndex, VirtualLevelBase>();

	/** The files holding the layers */
	private final List<File> layerFiles = new ArrayList<File>();

	/** Secondary images */
	private final List<SecondaryImage> secondaryImages = new ArrayList<SecondaryImage>();

	/** The set of secondary image types */
	private final Set<SubImageType> subImageTypes = new HashSet<SubImageType>();

	private int layerCount = 0;
	private File smallestFile = null;
	
	/** If created from the PDP format */
	private boolean pdp;
	private SlideInfo layerIndex;

	private enum LayerOrderingMethod
	{NONE,LAYER_NUMBER,SORTING_BY_SIZE};

private LayerOrderingMethod layerOrderingMethod = LayerOrderingMethod.NONE;

	/** The column counts of the levels, largest level first. */
	private final List<Integer> columns = new ArrayList<Integer>();
	
	/** a constructor to help start the parsing without
	 * the need to specify too many args. */
	public DicomPyramidalVirtualImage() {	}

	/**
	 * Open the resource.
	 * This initializes all layers within a file.
	 * It will also extract all secondary images
	 * in the file and initialize them as well.
	 *
	 * @throws MScopeException
	 * @throws IOException
	 */
	@Override
	public void open() throws MScopeException, IOException {

		try {

			// Make sure the resource exists
			super.open();
						
			if (!sourceFile.exists())
				throw new FileNotFoundException("File: \"" +
					sourceFile.getAbsolutePath() +
					"\" can not be found");

			// Refresh all meta data
			MaybeValue theMaster = MetaDataFiles.readVirtualImageMetaData(sourceFile);

			if (theMaster.isPresent() == false)
				throw new MScopeException("No master index found for " +
					sourceFile);
			DicomVirtualImageMetaData dicomMaster =
				(DicomVirtualImageMetaData)theMaster.getValue();
			dicomMaster = refreshMetaData(dicomMaster);

			// Add all the layer files
			addLayerFiles(dicomMaster);

			// Load all layer meta data
			SortedSet<DicomLayerMetaData> layerMetaData =
				MetaDataFiles.readLayerMetaData(dicomMaster.getLayerInfo());

			if (layerMetaData.isEmpty())
				throw new MScopeException("No meta data files found for " +
					sourceFile);

			// Add all the layer meta data
			loadLayers(layerMetaData);
			// Load the info
			setSize(baseLayer.getWidth(), baseLayer.getHeight());
			setPixelSize(baseLayer.getPixelSize());
			setMagnification(baseLayer.getMagnification());
			setProperties(DicomFileUtils.readDicomTags(findSmallestFile()));
			description = layerMetaData.first().getManufacturer();
			pdp = layerMetaData.first().isPixelDataProviderUrlFound();

			loadSecondaryImages(dicomMaster);

			zLevelType = DEFAULT_Z_LEVEL_TYPE;
			
			buildLayerIndex();
			
			if(hasLayers())
				addDynamicLayers();
			
		} catch (MalformedDicomFileException e) {
			throw new MScopeException("Error while opening Dicom File " +
				sourceFile.getAbsolutePath(), e);
		}
	}


	 /**
	  * If the layer file that we were
	  * created from, was modified, then we need
	  * to refresh the meta data and create a list
	  * of the new layer files.
	  * @param master master meta data
	  * @return master meta data
	  * @throws IOException
	  * @throws MScopeException
	  */
	private DicomVirtualImageMetaData refreshMetaData(DicomVirtualImageMetaData master) 
	throws IOException, MScopeException {

	    boolean needToRefresh = false;
	    File infoDir = new File(master.getInfoDirectory());

	    for (File c_file : master.getLayerFiles()) {
			if (!c_file.exists()) {
			    needToRefresh = true;
			    break;
			}

			if(!FileSearch.contains(infoDir, c_file.getParentFile())) {
			    needToRefresh = true;
			    break;
			}
	    }

	    if (needToRefresh) {
			MetaDataFiles.deleteMetaData(sourceFile);
			MaybeValue master_r = MetaDataFiles.readVirtualImageMetaData(sourceFile);

			if(master_r.isPresent() == false)
				throw new MScopeException("No master index found for " +
					sourceFile);

			master = (DicomVirtualImageMetaData)master_r.getValue();
		}

		return master;
	}

	/**
	 * Load secondary images of the meta data.
	 *
	 * @param master meta data master
	 * @throws MScopeException
	 * @throws IOException
	 */
	private void loadSecondaryImages(DicomVirtualImageMetaData master)
			throws MScopeException, IOException {

		// clear
		secondaryImages.clear();

		// Load all secondary image meta data
		for (DicomSecondaryImageMetaData data : master.getSecondaryImages()) {

			// Grab the image type, this is for the interface
			SubImageType type = data.getType();

			// Get the file the secondary image is held within.
			File imFile = data.getFile();
			DicomFlatImage image = new DicomFlatImage();
			image.setFile(imFile);
			image.open();

			// Get secondary image file
			SecondaryImage secondaryImage = new SecondaryImage(type, image);
			secondaryImages.add(secondaryImage);

			// Set the sub image type
			subImageTypes.add(secondaryImage.type);
		}
	}

	/**
	 * Finds the smallest layer file.
	 *
	 * @return the smallest layer file
	 */
	private File findSmallestFile() {
		if (smallestFile == null) {
			long minSize = Long.MAX_VALUE;
			for (File file : layerFiles) {
				long size = file.length();
				if (size < minSize) {
					minSize = size;
					smallestFile = file;
				}
			}
		}
		return smallestFile;
	}

	/**
	 * Add the layer files referenced from meta data.
	 */
	private void addLayerFiles(DicomVirtualImageMetaData master) {

		layerFiles.addAll(master.getLayerFiles());
	}

	/**
	 * Return the requested tile for the TileId.
	 *
	 * @param tid the TileId of the tile to fetch
	 * @return the Virtual tile
	 * @throws LevelIndexException
	 * @throws MScopeException
	 * @throws IOException
	 * @throws TileIndexException
	 */
	@Override
	public TileData readTile(TileId tid)
		throws LevelIndexException, MScopeException, IOException,
			TileIndexException
	{

		TileIndex ti = tid.getTileIndex();
		int col = ti.getLayer();
		int row = ti.getLevel();
		TileCoordinate to = tid.getPosition();
		LevelIndex levelIndex = LevelIndex.of(col, row);
		VirtualLevelBase level = layerMap.get(levelIndex);

		// Support sparsely populated levels/tiles in pyramids
		if (level == null)
		{
			return new EmptyTile();
		}
		return level.readTile(new TileId(TileIndex.of(row, col), to));
	}

	/**
	 * Get Metadata and fills up the layer map of this image
	 * for all the tile layers in this DICOM image.
	 *
	 * @param layers
	 * @throws MalformedDicomFileException
	 * @throws IOException
	 * @throws MScopeException
	 */
	void loadLayers(SortedSet<DicomLayerMetaData> layers)
		throws MalformedDicomFileException, IOException,
			MScopeException
	{

		layerMap.clear();
		this.layerCount = 0;
		Map<Integer,Integer> indexMap = new HashMap<Integer,Integer>();

int baseLayerIndex = Integer.MAX_VALUE;
DicomLevel baseLayerCandidate = null;

		for (DicomLayerMetaData layer : layers) {

			int colCount = layer.getColumnCount();
int layerIndex =  layerNumberFor(layer,colCount,indexMap);
setLayerStartNumber(layerIndex, colCount);
// also doubling as column number.
			LevelIndex levelIndex =
				LevelIndex.of(0, columns.indexOf(colCount));
			VirtualLevelBase level;

			if(layerMap.containsKey(levelIndex)) {

				level = layerMap.get(levelIndex);
				if(level instanceof DicomLevel)
					((DicomLevel)level).addMetaData(layer);
			} else {
				level = new DicomLevel(levelIndex, layer);
				layerMap.put(levelIndex, level);
				layerCount++;
			}

if(layerIndex < baseLayerIndex)
{
baseLayerIndex = layerIndex;
baseLayerCandidate = (DicomLevel) level;
}


		}

baseLayer = baseLayerCandidate;

	}

private int layerNumberFor(DicomLayerMetaData layer,
							int colCount,
							Map<Integer,Integer> indexMap)
					  throws MalformedDicomFileException
{
if(layerOrderingMethod == LayerOrderingMethod.NONE)   // first time through loop.
	{
	if(layer.getLayerNumber() != -1)
		layerOrderingMethod = LayerOrderingMethod.LAYER_NUMBER;
	else
		layerOrderingMethod = LayerOrderingMethod.SORTING_BY_SIZE;
	}


if(layerOrderingMethod == LayerOrderingMethod.LAYER_NUMBER)
	{
	int layerNum = layer.getLayerNumber();

	if(layerNum != -1)
		return layerNum;
	else
		throw new MalformedDicomFileException("Some files have an instance number (0020,0013) for defining the layer number but others don't.");
	}
else if(layerOrderingMethod == LayerOrderingMethod.SORTING_BY_SIZE)
	{
	return sizeIndexFor(colCount,indexMap);
	}
else
	throw new UnsupportedOperationException("Invalid Layer Ordering Method");

}



private int sizeIndexFor(int colCount,Map<Integer,Integer> indexMap)
{
int layerStartNumber = 0;
Integer existingIndex = indexMap.get(colCount);;
if(existingIndex == null)
{
existingIndex = Integer.valueOf(0);
indexMap.put(colCount,existingIndex);
layerStartNumber = 0;
setLayerStartNumber(layerStartNumber, colCount);
}
else
{
layerStartNumber = existingIndex.intValue() + 1;
}

return layerStartNumber;
}

	/** Numbers the level of the given column count after the levels seen before it. */
	private void setLayerStartNumber(int layerStartNumber, int colCount) {
		if (!columns.contains(colCount))
			columns.add(colCount);
	}

	/**
	 * Fill the passed SlideConfig with the tile info
	 * of all layers of the VirtualImage.
	 *
	 * @param config the SlideConfig to fill
	 */
	protected void fillConfig(ImageDescriptor config) {
		try {
			for (LevelIndex levelIndex : layerMap.keySet()) {
				TileInfo2 info = getTileDisplacement(levelIndex.getLayer(),
						levelIndex.getLevel());
				if (!TileUtils.contains(config, info))
					config.add(info);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

/**
 * Parses the slide info belonging to the source file.
 */
private void buildLayerIndex() throws IOException {


layerIndex = SlideInfoParser.parse(getFile());

}

private boolean hasLayers() {

	if(layerIndex == null || layerIndex.getTileReaders().size() == 0)
		return false;
	return true;

}

private void addDynamicLayers() throws MScopeException, IOException {

    for(SlideInfo.TileReader rb : (List<SlideInfo.TileReader>) (List) layerIndex.getTileReaders()) {
    	
		double relativeMag = (1 << rb.getStartX());

        LayerInfo layer = new LayerInfo(getLevelCount(0), rb, "Dicom Dynamic Layer");                                                                                                    
        
        layer.setMagnification(getMagnification() * relativeMag);
        
        VirtualLevelBase oldLayer = (VirtualLevelBase) ((Map) layerMap).put(layer.getLevelIndex(), layer);
            
        if(oldLayer != null) {
        	oldLayer.close();
        } else {
        	layerCount++;
        }
    }
}

	/**
	 * Get the image type
	 */
	@Override
	public String getImageType() {
		if (pdp)
			return VirtualImageUtils.ImageType.DICOM_PDP.getId();
		else
			return VirtualImageUtils.ImageType.DICOM.getId();
	}

	/**
	 * Return simple description of the image.
	 */
	@Override
	public String getTypeName() throws MScopeException {
		if (this.description != null)
			return this.description;
		return VirtualImageUtils.ImageType.DICOM.getDisplayName();
	}

	/**
	 * Returns a textual description of the image.
	 *
	 * @param verbose
	 */
	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException {
		if (verbose) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter writer = new PrintWriter(stringWriter);

			writer.println("Dicom Image");
			writer.println(" width = " + width);
			writer.println(" height = " + height);
			writer.println(" number of layers = " + getLevelCount(0));

			for (VirtualLevel level : layerMap.values()) {
				writer.print("\t" + level + "\n");
			}
			return stringWriter.toString();
		} else {
			return "Dicom Image, size = " + width + " x " + height + ", "
					+ getLevelCount(0) + " layers";
		}
	}

	/**
	 * Return the requested Image level.
	 *
	 * @param level the index of the required level
	 * @return the requested level
	 * @throws LevelIndexException
	 * @throws IOException
	 * @throws MScopeException
	 */
	@Override
	public VirtualLevel getLevel(LevelIndex level)
			throws LevelIndexException, IOException, MScopeException {
		return layerMap.get(level);
	}

	// Overrides
	@Override
    public File getDirectory() {
		return sourceFile.getParentFile();
	}

    @Override
	public List<File> getAllFiles() {
		return layerFiles;
	}

    @Override
    public File getFile() {
		return sourceFile;
	}

	public long getFileSize() throws MScopeException, IOException {
		long size = 0;
		for (File file : getAllFiles()) {
			size += file.length();
		}
		return size;
	}

    public String getImageId() throws MScopeException {
		return sourceFile.getAbsolutePath();
	}

    @Override
    public long getTotalSize() throws MScopeException {
		try {
			return getFileSize();
		} catch (IOException e) {
			throw new MScopeException(e);
		}
	}

    @Override
    public Date getDate() {
	return VirtualImageMetadata.getModifiedDate(sourceFile);
	}

    public String getImageName() {
		return sourceFile.getName();
    }

	@Override
	public void setFile(File file) {
		sourceFile = file;
	}

    /** Return a secondary image
     */
    @Override
	public VirtualSubImage getSubImage(SubImageType type) throws IllegalArgumentException {
		for (SecondaryImage image : secondaryImages) {
			if (image.type == type)
				return image.image;
		}
		return null;
	}

    @Override
    public int getLevelCount(int colNum) {
        return layerCount;
    }

    @Override
    public Collection<SubImageType> getSubImageTypes() {
		return subImageTypes;
	}

    /**
	 * Closes any open resources
	 */
    @Override
    public void close() throws IOException {
    	try {
			for (SecondaryImage sub : secondaryImages) {
			    if (sub != null)
			    	sub.closeImage();
			}

			for (VirtualLevelBase image : layerMap.values()) {
				image.close();
			}
    	} finally {
    		super.close();
    	}
	}

	// Inner classes

	/**
	 * Info about a secondary Image
	 *
	 */
	private static class SecondaryImage {

		private final SubImageType type;
		private final VirtualSubImage image;

		// Constructor
		SecondaryImage(SubImageType type, VirtualSubImage image) {
			this.type = type;
			this.image = image;
		}

		public void closeImage() throws IOException {
			IOUtils2.close(image);
		}
	}
}
