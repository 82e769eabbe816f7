/*
 * Runs one media upload on a TaskSink. start wraps the executionCallback processor in a
 * ProcessorExecutable, attaches an observer that maps execution states onto the media status and
 * the ingest task, and hands the executable to the executor. When run, the callback builds one
 * shared parameter map and passes it in turn to the upload plugin, then each configured plugin,
 * then DeletePlugin; it then refreshes the media list. On failure the callback writes a translated
 * message plus stack trace into the media and rethrows. cancel stops the executable and removes
 * the media from the service's collection.
 */
package annotation.actions;

import core.DefaultIngesterFileFactory;
import core.IngesterFile;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.execution.ExecutableObserver;
import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.framework.plugin.impl.filesystem.UploadException;
import com.quatetix.mscope.commonviewer.component.media.data.MediaItem;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.FileUploadPlugin;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.UploadExceptionType;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Uploads a media item by running the upload plugin and the configured plugins
 * in a ProcessExecutable, and keeps the media status up to date while it runs.
 * </p>
 *
 */

public class MediaUploadTask implements UploadTask{

	private final UploadConfig config;
	private final PluginManager pluginManager;
	private final TaskSink executor;
	private final MediaItem media;
	private final MediaService mediaService;
	/**
	 * Replaced on each start call; the same object is handed to the plugins as the Cancellable
	 * parameter and is what cancel stops.
	 */
	private ProcessExecutable<MediaItem> executable;
	/**
	 * Opened by start only when none is open, and closed and cleared on FINISHED, failure,
	 * cancellation or cancel, so a later start opens a fresh one.
	 */
	private IngestTask ingestTask;
	
	/**
	 * Looked up by getUploadPlugin on first use inside the callback; it stays null until the
	 * upload actually runs, which the CANCELLED branch checks.
	 */
	private FileUploadPlugin uploadPlugin;
	/**
	 * Returns an empty string for null; otherwise returns the message followed by one stack frame
	 * per line, each ending in a newline.
	 */
	private String describeError(Throwable t) {
		if (t == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(t.getMessage()).append("\n");
		if (t.getStackTrace() != null) {
			for (StackTraceElement s : t.getStackTrace()) {
				sb.append(s.toString()).append("\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Runs with the media given to the ProcessorExecutable; every plugin receives the same mutable
	 * params map, so anything one plugin puts there is visible to the plugins after it.
	 */
	Processor<MediaItem, MediaItem> executionCallback = new Processor<MediaItem, MediaItem>() {
		
		@Override
		public MediaItem process(MediaItem m) throws Exception {
			try {
				
				//runs the plugins
				
				String filePath = m.getFile().getAbsolutePath();

				Map<String, Object> params = new HashMap<String, Object>();

				params.put("UploadUrl", config.getConfigValue("UploadUrl", false));
				
				IngesterFile file = new DefaultIngesterFileFactory().createIngesterFile(new File(filePath));
				params.put("IngesterFile", file);			
				
				params.put("Callback", m );
				
				params.put("Cancellable", executable ); //cancellable
				
				params.put("mediaId", config.getConfigValue("mediaId", false) ); //media id	
				
				// The local host name reaches the plugins as machineName; if the lookup fails,
				// UnknownHostException falls into the generic Exception branch below.
				String machineName = InetAddress.getLocalHost().getHostName();
				params.put("machineName", machineName );
				
				m.setStatus( MediaStatusType.IN_PROGRESS );
				
				//adds reference
				fillDeleteList(file, params);
				
				params.put("deleteAfterUpload", config.getConfigValue("deleteAfterUpload", false) );
				
				//first run the upload, then the configured plugins
				getUploadPlugin().process(params);
				
				// Configured plugins run in the order config.getPlugins yields them, each fetched
				// by name from the plugin manager.
				for ( final PluginMetaData md : config.getPlugins() ) {
					pluginManager.getPlugin(md.getName()).process(params);	
				}
								
				pluginManager.getPlugin("DeletePlugin").process(params);	//call this as the last 
				
				//finally, update the medias
				mediaService.getAction("RefreshMediasAction").execute();
								
				return m;
				
			}
			catch (final UploadException e) {
				// An UploadException's code picks the message key; the stored text is the
				// translation followed by describeError's output in square brackets.
				media.setMessage(String.format( "%s [%s]", Translator.translate(UploadExceptionType.fromCode(e.getCode()).getKey(), new Object[0]), describeError(e) ));
				throw e;
			}	
			catch (final Exception e) {
				// When the media is PAUSED its current message is left as it is; the exception is
				// rethrown either way.
				if (media.getStatus() != MediaStatusType.PAUSED) {
					media.setMessage(String.format( "%s [%s]", Translator.translate(UploadExceptionType.fromThrowable(e).getKey(), new Object[0]), describeError(e) ));
				}
					throw e;
			}	
			catch (final LinkageError ex) {
				// LinkageError is not an Exception, so it needs its own branch; here the message
				// is set even for a paused media.
				media.setMessage(String.format( "%s [%s]", Translator.translate(UploadExceptionType.fromThrowable(ex).getKey(), new Object[0]), describeError(ex) ));
				throw ex;
			}
		}
	};
	
	
	public MediaUploadTask(final UploadConfig config, final PluginManager pluginManager, final TaskSink executor, final MediaItem media, 
			final MediaService mediaService) {
		
		this.config = config;
		this.pluginManager = pluginManager;
		this.executor = executor;
		this.media = media;
		this.mediaService = mediaService;
		
	}
	
	private FileUploadPlugin getUploadPlugin() {
		if (uploadPlugin == null) {
			// The cast requires the plugin registered under this name to be a FileUploadPlugin;
			// any other type throws ClassCastException.
			uploadPlugin = (FileUploadPlugin)pluginManager.getPlugin("UploadIngesterPlugin");
		}
		return uploadPlugin;
	}
	
	/**
	 * Stores the media path as MediaReference and FilesToDelete1, then numbers further entries
	 * from 2: one per thumbnail size, then one per related file. For /data/a.jpg this gives
	 * FilesToDelete2 /data/.thumbnails/32x32/a.jpg through FilesToDelete5 for 256x256, with
	 * related files from FilesToDelete6 on. The path must contain File.separator, or substring(0,
	 * -1) throws.
	 */
	private void fillDeleteList(final IngesterFile file, final Map<String, Object> params) {
		
		final String mediaReferencePath = file.getPath(); 
		params.put("MediaReference", mediaReferencePath );
		params.put("FilesToDelete1", mediaReferencePath );
		
		String[] thumbSizes = this.getThumbnailSizes();
		int thumbCnt = 2;
		for (final String nextThumbDir : thumbSizes ) {
			// thumbnail of the media file in .thumbnails/<size>/
			String thumbFile = mediaReferencePath.substring(0, mediaReferencePath.lastIndexOf(File.separator))
					+ File.separator
					+ ".thumbnails"
					+ File.separator
					+ nextThumbDir
					+ File.separator
					+ mediaReferencePath.substring(mediaReferencePath.lastIndexOf(File.separator)+1, mediaReferencePath.length() );
			
			params.put("FilesToDelete" + thumbCnt, thumbFile );
			thumbCnt++;
		}
		
		for ( final File relatedFile : file.getRelatedFiles() ) {
			params.put("FilesToDelete" + thumbCnt, relatedFile.getAbsolutePath() );
			thumbCnt++;
		}
	}
	
	private String[] getThumbnailSizes() {
		return new String[] {"32x32", "64x64", "128x128", "256x256"};
	}
	
	@Override
	public void start() {
		
		// Each start resets the status to PENDING and builds a new executable and observer, so the
		// task can be started again after an earlier run ended.
		media.setStatus(MediaStatusType.PENDING); 
		
		if (ingestTask == null) {
			// The cast requires the media item to also implement IngestSource.
			ingestTask = IngestTasks.create((IngestSource)media);
		}
		executable = new ProcessorExecutable<MediaItem, MediaItem>(executionCallback, media);
		executable.addListener(new ExecutableObserver() {
			
			@Override
			public void stateChanged(ProcessExecutable source,
					ProcessExecutable.State currentState) {
				
				switch (currentState) {
				case EXECUTING:
					ingestTask.begin();
					media.setStatus(MediaStatusType.IN_PROGRESS);
					
					break;
				case FINISHED:
					media.setStatus(MediaStatusType.UPLOADED);
					media.setMessage("");
					ingestTask.close();
					ingestTask = null;
					break;
				case PROCESS_FAILED:
					// A failure marks UPLOAD_FAILED only while the status is still IN_PROGRESS, so
					// a status set elsewhere, such as PAUSED, is kept.
					if (media.getStatus() == MediaStatusType.IN_PROGRESS) {
						media.setStatus(MediaStatusType.UPLOAD_FAILED);
					}
					cancelIngest();
					break;
				case CANCELLED:
					
					// A paused media keeps PAUSED when the executable is cancelled; any other
					// status becomes CANCELLED.
					if (media.getStatus() != MediaStatusType.PAUSED) {
						media.setStatus(MediaStatusType.CANCELLED);
					}
					cancelIngest();
					// the plugin is only created once the upload has started running
					if (uploadPlugin != null) {
						uploadPlugin.cancel();
					}
					break;
				default:
					break;
				}
			}
		});
		
		// The observer is attached before the executable is handed over, so no state change after
		// submission goes unseen.
		executor.execute(executable);
	}
	
	@Override
	public void cancel() {
		
		// A COMPLETED media is not cancelled again, but every path still marks it REMOVED, closes
		// the ingest task, saves it and drops it from the collection, which fires MEDIA_CHANGED.
		// executable is set only by start, so start must have run first.
		if (media.getStatus() != MediaStatusType.COMPLETED) {
			executable.cancel(true);
		}
		media.setMessage("");
		media.setStatus(MediaStatusType.REMOVED);
		cancelIngest();
		media.save();
		mediaService.getMediaCollection().removeMedia(media);
	}
	
	/**
	 * Can be called any number of times: it closes and clears the ingest task only when one is
	 * open.
	 */
	private void cancelIngest() {
		if (ingestTask != null) {
			ingestTask.close();
			ingestTask = null;
		}
	}
	
}
