package com.quatetix.mscope.ems.imaging.virtual;

import annotation.actions.ImagePool;
import annotation.actions.PoolListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.ObjectPool;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarImage;
import com.quatetix.mscope.ems.imaging.virtual.util.FormatNotSupportedException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A pool of images that may be checked out and in so it is safe to have 
 * multiple references to the same image at the same time.
 *
 */
public class VirtualImagePool implements ImagePool<File, VirtualSubImage, VirtualSubImage>,
		Disposable{

	private static final Logger log = Logger.getLogger(VirtualImagePool.class);

	/** 
	 * Singleton pool instance for use in the MScope Application 
	 */
	private static final VirtualImagePool INSTANCE = new VirtualImagePool();

	/** 
	 * Open images by their files
	 */
	private final Map<File, ImageEntry> fileImageMap = new HashMap<File, ImageEntry>();

	/** 
	 * Reference counts of the checked out image entries
	 */
	private final Map<ImageEntry, FileEntry> imageEntryToFileEntryMap = new HashMap<ImageEntry, FileEntry>();

	/**
	 * Reverse map from Image to entry
	 */
	private final Map<VirtualSubImage, ImageEntry> imageToEntryMap = new HashMap<VirtualSubImage, ImageEntry>();

	/** 
	 * Map from layer extracted image to original virtual image 
	 * (the mjar layer). The checked out layer has to be mapped
	 * back to the virtual image owning it or the check in fails. 
	 */
	private final Map<VirtualSubImage, VirtualSubImage> aliasMap = new HashMap<VirtualSubImage, VirtualSubImage>();

	private int cacheSize = 2;
	/**
	 * This map is used to lazily close a certain number of images.
	 * 
	 * This map is implemented as a cache, where the specified number 
	 * of image files are open and the oldest opened is closed after
	 * the specified size is reached.
	 * 
	 * When images are checked out again, they will be first removed
	 * from here and added to the main image map
	 */
	private final Map<File, ImageEntry> fileImageCacheMap = new LinkedHashMap<File, ImageEntry>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {

			if(size() <= cacheSize) {
				if(log.isDebugEnabled()) {
					log.debug("Currently containing " + size() + " of " + cacheSize + 
					  " possible entries, no removal necessary");
				}
				return false;
			} else {
				try { 
					if(log.isDebugEnabled())
						log.debug("Reached " + cacheSize + ", closing virtual image '" + eldest.getKey() + "' ...");
					((ImageEntry)eldest.getValue()).close();
				} catch(Throwable t)  {
					log.error("Failed to close image '" + eldest.getKey() + "'!", t);
				}

				return true;
			}
		}
	};

	/**
	 *  Protected constructor
	 */
	protected VirtualImagePool() {

	}

	@Override
	public VirtualSubImage checkOut(File inputObject) {

		try {
			return checkOutScaled(inputObject, 1f, false, this);
		} catch(Exception t) {
			log.error("Could not check out image " + inputObject, t);
		}
		return null;
	}

	public void checkIn(VirtualSubImage outputObject) {

		try {
			doCheckIn(outputObject);
		} catch(MScopeException t) {
			log.error("Could not check in image " + outputObject, t);
		} 
	}

	public void register(
			ObjectPool<File, ? super VirtualSubImage> listener) {
		throw new  UnsupportedOperationException();
	}

	@Override
	public boolean addPoolListener(PoolListener<VirtualSubImage> poolListener) {

		throw new UnsupportedOperationException();
	}

	/**
	 * Check out a virtual image that is associated with the given file,
	 * opening it if necessary.
	 * 
	 * @param input the file of the image to check out
	 * @param wantSubImage if the extracted layers from the image should
	 * be acquired instead of the image itself.
	 * @return the image 
	 * 
	 * @throws MScopeException
	 * @throws IOException
	 * @throws FormatNotSupportedException
	 */
	public VirtualSubImage checkOutScaled(File input, 
			float scale, boolean wantSubImage) throws MScopeException, IOException, FormatNotSupportedException {

		return checkOutScaled(input, scale, wantSubImage, null);
	}
	
	/**
	 * Check out an image that is given an alias 
	 * 
	 * @param input the file or alias
	 * @param loader to use 
	 * @return the image
	 */
	public synchronized VirtualSubImage checkOutScaled(File input, float scale, 
			boolean wantSubImage, ImagePool<File, VirtualSubImage, VirtualSubImage> loader) 
		throws MScopeException, IOException, FormatNotSupportedException {

		ImageEntry entry = fileImageMap.get(input);

		if(entry == null) {
			entry = fileImageCacheMap.remove(input);

			// open the image!
			if(entry == null) {
				log.debug("Opening virtual image \"" + input +"\"");
				
				VirtualSubImage image = openImage(input, loader != null ? loader : this);
				VirtualSubImage layerImage = null;

				if(VirtualImageUtils.isContainer(image) && VirtualImageUtils.hasSubImages(image))
					layerImage = VirtualImageUtils.getLayerImage(image);

				entry = new ImageEntry(image, layerImage, input);
				try {
					entry.open();
				} catch(MScopeException e) {
					if (log.isDebugEnabled()) {
						log.debug("Closing Image: " + input + " that crashed "
								+ "abruptly...",e);
					}
					entry.close();
					throw e;
				} catch(IOException e) {
					if (log.isDebugEnabled()) {
						log.debug("Closing Image: " + input + " that crashed "
								+ "abruptly...",e);
					}
					entry.close();
					throw e;
				}
			}
			
			// insert the new entry to map.
			fileImageMap.put(input, entry);
			imageEntryToFileEntryMap.put(entry, new FileEntry(input));
			imageToEntryMap.put(entry.image, entry);
		} 

		// increase the reference to ImageEntry
		imageEntryToFileEntryMap.get(entry).acquire();

		if(wantSubImage) {
			if(scale != -1.0f &&  entry.hasLayerScale(scale)) {
				VirtualSubImage subImage = 
					((MScopeJarImage)entry.layerImage).getLayer(scale);
				aliasMap.put(subImage, entry.image);
				return subImage;
			} else if(entry.hasScales()) {
				VirtualSubImage subImage = 
					((MScopeJarImage)entry.layerImage).getLayer(entry.maxScale());
				aliasMap.put(subImage, entry.image);
				return subImage;
			}
		} 

		return entry.image;

	}

	/**
	 * This is called by checkout when the image is not open yet.
	 * 
	 * @param input the file of the image
	 * @param loader the image pool to use when opening the image
	 * @return the new virtual image
	 * @throws IOException
	 * @throws MScopeException
	 * @throws FormatNotSupportedException
	 */
	protected VirtualSubImage openImage(File input, 
			ImagePool<File, VirtualSubImage, VirtualSubImage> loader) 
	throws IOException, MScopeException, FormatNotSupportedException  {

		// just delegate to the virtual image utils class
		return VirtualImageUtils.openImage(input, false, true, 
				loader);
	}

	/**
	 * Releases a virtual image checked out by the method here in this class.
	 * 
	 * @param input image to release
	 * @throws MScopeException 
	 */
	public synchronized void doCheckIn(VirtualSubImage input) 
		throws MScopeException {

		// resolve the original image if this was a subimaged types (eg. mjars)
		if(aliasMap.containsKey(input)) 
			input = aliasMap.get(input);

		ImageEntry entry = imageToEntryMap.get(input);
		FileEntry fileEntry = imageEntryToFileEntryMap.get(entry);

		if(fileEntry == null) {
			log.error("Can't check in image, because it was not checked out!");
			return;
		}

		// release the image
		fileEntry.release();

		// if image is not used anymre
		if(fileEntry.getRefCount() <= 0) {
			fileImageCacheMap.put(fileEntry.file, entry);
			fileImageMap.remove(fileEntry.file);
			imageEntryToFileEntryMap.remove(entry);
			imageToEntryMap.remove(input);

			if(aliasMap.containsValue(input)) {

				for(Map.Entry<VirtualSubImage, VirtualSubImage> tentry : 
					new ArrayList<Map.Entry<VirtualSubImage, VirtualSubImage>>(aliasMap.entrySet())) {
					if (tentry.getValue() == input)
						aliasMap.remove(tentry.getKey());
				}
			}
		}

		if(log.isDebugEnabled()) {
			log.debug("VirtualImagePool.checkinVirtualImage(" + input + ")");
			dumpState();
		}
	}

	/**
	 * Closes the image if it is in the cache map (no longer checked out),
	 * does not close otherwise.
	 * @param file the file to close if present in cache map
	 * @return if closed 
	 */
	public synchronized boolean closeImage(File file) {

		boolean closed = false;

		if(fileImageCacheMap.containsKey(file)) {
			try {
				ImageEntry entry = fileImageCacheMap.remove(file);
				entry.close();
				closed = true;
				
				if(entry.image instanceof FileBackedImage) {
					for(VirtualSubImage input : ((FileBackedImage)entry.image).getImages()) {
						if(input instanceof VirtualImageFile) 
							closeImage(((VirtualImageFile)input).getFile());
					}
				}
			} catch(Exception e) {
				log.error("Could not close file " + file);
				if(log.isDebugEnabled()) 
					log.debug("Exception while trying to close file " + file, e);
			}

		} else {
			log.warn("Image file " + file + " not closable at the moment" +
					 (fileImageMap.containsKey(file) ? ", it is currently in use" : ", it is not open"));
		}

		return closed;
	}

	@Override
	public void destroy() {

		for(File key : new ArrayList<File>(fileImageMap.keySet())) {
			try { 
				if(log.isDebugEnabled())
					log.debug("Closing virtual image '" + key + "'...");
				ImageEntry value = fileImageMap.remove(key);
				if(value != null)
					value.close();
			} catch(Throwable t)  {
				log.error("Failed to close image '" + key + "'!", t);
			}
		}

		for(File key : new ArrayList<File>(fileImageCacheMap.keySet())) {
			try {
				log.debug("Closing virtual image '" + key + "'...");
				fileImageCacheMap.remove(key).close();
			} catch(Throwable t)  {
				log.error("Failed to close image '" + key + "'!", t);
			}
		}

		imageEntryToFileEntryMap.clear();
	}

	/**
	 * Returns the singleton instance of the ImagePool
	 * @return singleton pool
	 */
	public static VirtualImagePool getInstance() {
		return INSTANCE;
	}

	/**
	 * Dumps the state of the pool to the log
	 */
	public void dumpState() {

		if(log.isDebugEnabled()) {
			logFileMap("VirtualImagePool.fileImageMap_", fileImageMap);
			logFileMap("VirtualImagePool.fileImageCacheMap_", fileImageCacheMap);
			logEntryMap("VirtualImagePool.imageEntry2FileEntryMap_", imageEntryToFileEntryMap);
		}
	}

	private static void logFileMap(String message, Map<File, ImageEntry> fMap) {
		log.debug(message  + ": " + fMap.size() + " entries:");

		for(Map.Entry<File, ImageEntry> entry : fMap.entrySet())  
			log.debug("    " + entry.getKey() + " -> " + entry.getValue());
	}

	private static void logEntryMap(String message, Map<ImageEntry, FileEntry> iMap) {
		log.debug(message  + ": " + iMap.size() + " entries:");

		for(Map.Entry<ImageEntry, FileEntry> entry : iMap.entrySet())  
			log.debug("    " + entry.getKey() + " -> " + entry.getValue());
	}

	/**
	 * Check in virtual image.
	 */
	@Override
	public void release(Object outputObject) {
		checkIn((VirtualSubImage)outputObject);
	}

	private class ImageEntry {

		VirtualSubImage image;
		VirtualSubImage layerImage;
		File file;

		public ImageEntry(VirtualSubImage image, VirtualSubImage layerImage, File file) {
			this.image = image;
			this.layerImage = layerImage;
			this.file = file;
		}

		public boolean hasLayerScale(float scale) {
			if(layerImage != null) {
				Float[] fscales = ((MScopeJarImage)layerImage).getScales();
				for(Float fscale : fscales) {
					if(fscale.floatValue() == scale) {
						return true;
					}
				}
			}
			return false;	
		}

		public boolean hasScales() {
			if(layerImage != null) {
				Float[] scales = ((MScopeJarImage)layerImage).getScales();
				if(scales != null && scales.length > 0) return true;
			}
			return false;	
		}

		public float maxScale() {
			float max = -1f;

			if(layerImage != null) 
				for(Float scale : ((MScopeJarImage)layerImage).getScales()) 
					if(scale > max) max = scale;

			return max;
		}

		public void open() throws MScopeException, IOException{

			if(image != null) {
				if(log.isDebugEnabled())
					log.debug("Opening image file " + file);

				try {
					image.open();
				} catch(MScopeException e) {
					closeQuietly();
					throw e;
				} catch(IOException e) {
					closeQuietly();  
					throw e;
				} catch(Exception e) {
					closeQuietly();  
					throw new MScopeException(e);
				} catch(LinkageError e) {
					closeQuietly(); 
					throw new MScopeException(e);
				}
			}

			if(layerImage != null)
				layerImage.open();
		}

		public void close() throws MScopeException, IOException {

			if(image != null && image.isOpen()) {
				if(log.isDebugEnabled())
					log.debug("Closing image file " + file);
				image.close();
			} 

			if(layerImage != null && layerImage.isOpen()) 
				layerImage.close();
		}

		// Closes the image after a failed open, only logging errors
		private void closeQuietly()
		{
			if(image != null) {
				try
				{
					image.close();
				}
				catch (Exception e)
				{
					log.debug(e);
				}
				catch (LinkageError e)
				{
					log.debug(e);
				}
			}
		}
	}

	private static class FileEntry {

		private File file;
		private int refCount;

		private FileEntry(File file) {
			this.file = file;
		}

		private void acquire() {
			++refCount;
		}

		private void release() {
			--refCount;
		}

		private int getRefCount() {
			return refCount;
		}

		@Override
		public String toString() {
			return "FileEntry: " + file + " refCount: " + refCount;
		}
	}
}
