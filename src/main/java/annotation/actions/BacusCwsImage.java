/*
 * Opens a Bacus/CWS slide, a directory of tile images described by a FinalScan.ini file, and
 * exposes it as a virtual image. setFile must run before open, because it fixes the ini file and
 * image directory that every later step reads. open clears the level list and reads the ini
 * header: a version check, metadata, the tile grid and the magnification. It then appends the base
 * level built from the tile sections, adds any extra layers that SlideInfoParser finds, and
 * attaches Macro.jpg as a macro sub-image when that file exists. Levels are held in a list indexed
 * by level number, and levelCount tracks its size.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.common.util.IOUtils2;
import org.apache.commons.lang3.StringUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.Loadable;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.configuration.INIConfiguration;
import org.apache.log4j.Logger;

public class BacusCwsImage extends VirtualImageBase 
		implements VirtualImageFile, Loadable {
	private static final Logger LOG = Logger.getLogger(BacusCwsImage.class);
	
	/**
	 * Each of these header keys is stored as a property under the same name, without the "Header."
	 * prefix, but only when its value is non-empty.
	 */
	public static final Iterable<String> METADATA_KEYS = 
		Arrays.asList(
				"tScanHardware",
				"tPatientID",
				"tAccession",
				"tOperatorID",
				"tTimeOfScan",
				"tCopyright",
				"tFolder"
	);
	/**
	 * Matched against version + "." + variant, so "2.4" means version 2 variant 4 and "2." means
	 * version 2 with no variant; any other value only logs a warning.
	 */
	private static final List<String> SUPPORTED_VERSIONS =
		Arrays.asList("2.4", "2.");
	
	/**
	 * Only sections named Da followed by digits, such as Da0 or Da127, are read as tile entries.
	 */
	private static final Pattern SECTION_PATTERN = Pattern.compile("^Da\\d+$");
	
	// -------------------------------------------------------------------------

	private final List<VirtualLevel> levels = new LinkedList<VirtualLevel>();
	/**
	 * Set to 1 by loadTiles and raised by one for each extra layer; getLevelCount returns it
	 * whatever tile size is asked for.
	 */
	private int levelCount = 0;
	
	private File imageDir;
	private File iniFile;
	private SlideInfo layerInfo;

	private VirtualSubImage macroImage;
	
	@Override
	public void open() throws MScopeException, IOException {
		super.open();
		// Clearing first keeps a second open from appending duplicate levels, and readIni must add
		// the base level before loadLayers runs so that it stays at index 0.
		levels.clear();
		readIni();
		loadLayers();
		
		final File macroFile = new File(imageDir, "Macro.jpg");
		if(macroFile.exists()) {
			macroImage = new BacusMacroImage(macroFile);
		}
	}
	
	private void readIni() throws MScopeException, IOException {
		INIConfiguration iniConfig;
		try {
			iniConfig = new INIConfiguration(iniFile.toURI().toURL());
		} catch(Exception e) {
			throw new MScopeException(
					"Error while parsing ini file", e);
		}
		
		// A missing version or variant reads as "", so an ini without them gives "." and triggers
		// the warning instead of failing.
		String version = iniConfig.getString("Header.iVersion", "");
		String variant = iniConfig.getString("Header.iVariant", "");
		if(!SUPPORTED_VERSIONS.contains(version + "." + variant))
			LOG.warn(
					"Bacus/CWS image " + imageDir + 
					" is of non-tested file format version " +
					version + "." + variant);

		loadMetadata(iniConfig);
		loadTiles(iniConfig);
		
		setMagnification(
				iniConfig.getInt("Header.dMagnification", 0));
	}
	
	private void loadTiles(INIConfiguration iniConfig) 
			throws MScopeException, IOException {		
		// These four keys have no default, so if one is missing getInt throws instead of returning
		// zero.
		int imageWidth = iniConfig.getInt("Header.iImageWidth"),
			imageHeight = iniConfig.getInt("Header.iImageHeight"),
			stepX = iniConfig.getInt("Header.lXStepSize"),
			stepY = iniConfig.getInt("Header.lYStepSize");

		String imageType = iniConfig.getString(
				"Header.tImageType", ".jpg");

		Map<TileCoordinate, String> tiles = new HashMap<TileCoordinate, String>();
		
		int minX = Integer.MAX_VALUE,
			minY = Integer.MAX_VALUE,
			maxX = Integer.MIN_VALUE,
			maxY = Integer.MIN_VALUE;
		
		// This sentinel means no tile section has been seen yet; the first section's t becomes the
		// value that every other section must match.
		int tValue = Integer.MIN_VALUE;
        
		// The first pass only finds the bounding box of tile positions, because the grid mapping
		// in the second pass needs maxX and maxY.
		for(String sectionName : iniConfig.getSections()) {
			if(SECTION_PATTERN.matcher(sectionName).find()) {
				final int t = iniConfig.getInt(sectionName + ".t");
				
				if(tValue == Integer.MIN_VALUE)
					tValue = t;
				
				if(t != tValue)
					throw new MScopeException(
							"Bacus/CWS file " + imageDir + " has multiple t-values");
				
				final int x = iniConfig.getInt(sectionName + ".x");
				final int y = iniConfig.getInt(sectionName + ".y");
				
				minX = Math.min(x, minX);
				minY = Math.min(y, minY);
				maxX = Math.max(x, maxX);
				maxY = Math.max(y, maxY);
			}
		}

		for(String sectionName : iniConfig.getSections()) {
			if(SECTION_PATTERN.matcher(sectionName).find()) {
				final int x = iniConfig.getInt(sectionName + ".x");
				final int y = iniConfig.getInt(sectionName + ".y");
				
				// Columns count down from the largest position, so the section at maxX gets column
				// 0; with maxX 2000, stepX 1000 and x 1000, (2000 - 1000) / (1000 - 0x14) is about
				// 1.02, which rounds to column 1.
				int tileX = (int) Math.round(
						(double) (maxX - x) / (stepX - 0x14));
				int tileY = (int) Math.round(
						(double) (maxY - y) / (stepY - 0x14));

				// When two sections round to the same coordinate, the later one replaces the
				// earlier in the map and the coordinate is printed to standard error.
				if(tiles.put(new TileCoordinate(tileX, tileY), sectionName) != null)
					System.err.println(tileX + "." + tileY);
			}
		}

		// The full size is the spanned range plus one step, converted to pixels: with minX 0, maxX
		// 2000, stepX 1000 and imageWidth 800, the width is (2000 + 1000) * 800 / 1000 = 2400.
		setSize((int) Math.round((double) 
				((maxX - minX + stepX) * imageWidth) / stepX),
			 (int) Math.round((double) 
				((maxY - minY + stepY) * imageHeight) / stepY));
		
		LevelIndex levelIndex = LevelIndex.of(0, 0);
		// The base level gets the full size, the size of one tile image, and 0x14 position units
		// converted to pixels per axis; for example 0x14 * 800 / 1000 rounds to 16.
		levels.add(
				new BacusLevel(
						levelIndex, width, height, 
						imageWidth, imageHeight, 
						(int) Math.round((double) (0x14 * imageWidth) / stepX), 
						(int) Math.round((double) (0x14 * imageHeight) / stepY), 
						tiles, imageDir, imageType
				)
		);
		levelCount = 1;
	}
	
	private void loadMetadata(final INIConfiguration iniConfig) {
		for(final String key: METADATA_KEYS) {
			loadHeaderValue(key, iniConfig);
		}

		final String description = iniConfig.getString(
				"Header.tDescription", "");
		// Description lines are separated by the U+00B4 character, and the text is parsed only
		// when it begins with that character.
		final String lineSeparator = "\u00b4";
		
		if(StringUtils2.isEmpty(description) || !description.startsWith(lineSeparator))
			return;
		
		// The leading separator leaves an empty first piece, which splits into no parts and is
		// skipped; every other piece must hold exactly two space-separated tokens, so "Stain HE"
		// stores the property Stain = HE.
		for(final String line: description.split(lineSeparator)) {
			final String[] lineParts = 
				StringUtils.split(line, ' ');
			if(lineParts.length != 2 ||
					StringUtils2.isEmpty(lineParts[0]) || 
					StringUtils2.isEmpty(lineParts[1]))
			{
				continue;
			}
			setProperty(lineParts[0], lineParts[1]);
		}
	}
	
	private void loadHeaderValue(String key, INIConfiguration iniConfig) {
		final String value = iniConfig.getString("Header." + key, "");
		if(!StringUtils2.isEmpty(value))
			setProperty(key, value);
	}
	
	@Override
	public void setFile(File file) {
		if(file == null)
			throw new IllegalArgumentException("File should not be null");
		// A directory becomes the image directory, with FinalScan.ini inside it; a plain file must
		// itself be named FinalScan.ini in any letter case, and its parent becomes the image
		// directory.
		if(file.isDirectory()) {
			this.iniFile = new File(file, "FinalScan.ini");
			this.imageDir = file;
		} else {
			if("FinalScan.ini".toLowerCase().equals(file.getName().toLowerCase())) {
				this.iniFile = file;
				this.imageDir = file.getParentFile();
			}
			else {
				throw new IllegalArgumentException("File " + file + " does not appear to refer to a Bacus/CWS image");
			}
		}
	}

	@Override
	public File getFile() {
		return iniFile;
	}

	@Override
	public int getLevelCount(int tileSize) {
		return levelCount;
	}
	
	protected boolean isEmptyTile(int level, int tile) {
		// Tile number 0 counts as empty on every level.
		return (tile == 0);
	}

	@Override
	public String getDescription(boolean detailed) throws MScopeException,
			IOException {
		return "Bacus/CWS";
	}

	@Override
	public VirtualLevel getLevel(LevelIndex levelIndex)
			throws LevelIndexException, IOException, MScopeException {
		// Levels are looked up by list position, so the level number must be below levelCount or
		// get throws IndexOutOfBoundsException.
		return levels.get(levelIndex.getLevel());
	}

	public File getParentDir() {
		return imageDir.getParentFile();
	}

	@Override
	public List<File> getAllFiles() throws MScopeException {
		return Arrays.asList(imageDir.listFiles());
	}

	@Override
	public File getDirectory() {
		return imageDir;
	}

	/**
	 * Adds up the byte length of each entry listed directly in the image directory; the contents
	 * of subdirectories are not added.
	 */
	public long computeSize() throws MScopeException, IOException {
		long size = 0;
		for(File file : getAllFiles()) {
			size += file.length();
		}
		return size;
	}

	@Override
	public String getDescription() throws MScopeException {
		return VirtualImageMetadata.getFileLabel(iniFile);
	}
	
	@Override
	public long getTotalSize() throws MScopeException {
		try {
			return computeSize();
		} catch (IOException e) {
			throw new MScopeException(e);
		}
	}

	@Override
	public Date getDate() {
		return VirtualImageMetadata.getModifiedDate(iniFile);
	}

	public String getScanId() {
		return VirtualImageMetadata.getFileLabel(imageDir);
	}

	@Override
	public String getImageType() throws MScopeException {
		return VirtualImageUtils.ImageType.BACUS.getId();
	}
	
	@Override
	public String getTypeName() throws MScopeException {
		return VirtualImageUtils.ImageType.BACUS.getDisplayName();
	}

	private void loadLayers() throws IOException,
	MScopeException {
		List<SlideInfo.TileReader> readers;
		LayerInfo level;
		this.layerInfo = SlideInfoParser.parse(getDirectory());
		// When the parser yields null or no readers, only the base level from loadTiles remains.
		if(!hasLayers()) return;

		readers = layerInfo.getTileReaders();
		// When the parsed info has a base layer of its own, reader 0 is skipped and level 0 stays
		// with the ini tiles; each further reader i gets the scale getScale() * 2^i, so reader 2
		// has four times the base scale.
		for(int i=(layerInfo.hasBaseLayer() ? 1 : 0); i<readers.size(); i++) {
			level = new LayerInfo(i, readers.get(i), "Bacus Layer");
			level.setScale(
					getScale() * (1 << i));
			this.levels.add(level);
			this.levelCount++;
		}
	}

	private boolean hasLayers() {
		return this.layerInfo != null &&
				this.layerInfo.getTileReaders().size() != 0;

	}

	public boolean hasMultipleLevels() {
		// The tile size argument is ignored by getLevelCount, so 0 is as good as any value.
		return getLevelCount(0) > 1;
	}

	public VirtualLevel getBaseLevel() {
		return levels.get(0);
	}

	/** The format code of the slide, which the retiler's one-level image of it reports. */
	public String getTileFormat() {
		return VirtualImageUtils.ImageType.BACUS.getId();
	}
	
	@Override
	public VirtualSubImage getSubImage(SubImageType type) throws IllegalArgumentException, MScopeException {
		// Only the macro type is served, and only after open has found Macro.jpg; any other
		// request, including a macro request when that file is absent, throws.
		if(type == SubImageType.MACRO && macroImage != null)
			return macroImage; 
		
		throw new IllegalArgumentException("Invalid subimage type: " + type);
	}
	
	@Override
	public Collection<SubImageType> getSubImageTypes() {
		return macroImage != null ? Arrays.asList(SubImageType.MACRO) : Collections.<SubImageType>emptyList();
	}
	
	public static final FileMatcher FORMAT_DETECTOR = new FileMatcher() {
		@Override
		public FileMatch findMatch(File file, Pattern pattern, String specialDefine) {
			File resolvedFile = null;
			boolean match = false, matchFound = false;
			
			// A name that matches the caller's pattern resolves to the file itself; otherwise, a
			// directory in which FileSearch finds FinalScan.ini resolves to that ini file.
			if( pattern.matcher(file.getName()).find() ) {
				resolvedFile = file;
				match = true;
				matchFound = true;
			} else {
				// Bacus/CWS
				File fin_ini = FileSearch.findFile(file, "FinalScan.ini");
				if(file.isDirectory() && FileSearch.findFile(file, "FinalScan.ini") != null) {
					resolvedFile = fin_ini;
					match = true;
					matchFound = true;
				}
			}
			
			return new FileMatch(file, matchFound, match, resolvedFile, specialDefine);
		}
		
		@Override
		public boolean matchesPattern(String absolutePath, Pattern p) {
			// Always false, so matching on the path alone never detects this format and only
			// findMatch does.
			return false;
		}
	};

	@Override
	public void close() throws IOException {
		// The macro image is closed quietly before the base class is closed.
		IOUtils2.closeQuietly((Closeable) macroImage);
		super.close();
	}
}
