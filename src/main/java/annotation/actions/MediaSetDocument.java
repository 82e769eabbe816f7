/*
 * Mirrors a media source as a catalogue that readers fetch with get: it is built in the
 * constructor, rebuilt whole on each source event before listeners are told, and destroy stops
 * following the source.
 */
package annotation.actions;

import actions.EntryKey;
import actions.MediaSetKindImpl;

import com.quatetix.mscope.common.mediaset.BasicMediaSetItem;
import com.quatetix.mscope.common.mediaset.DefaultMediaSet;
import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.component.media.data.MediaEntry;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.ResolvedMediaSet;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * The media files of a media source as the viewer's media set: one media per file, named after it, with its status
 * as description and the 256 x 256 thumbnail that the thumbnail plug-ins write beside it; made anew whenever the
 * source's list changes.
 */
public class MediaSetDocument extends AbstractObservable<MediaSetCatalog> implements MediaSource.MediaSourceListener {

	private static final Logger logger = Logger.getLogger(MediaSetDocument.class);

	private final MediaSource source;
	/**
	 * Replaced whole on each change and volatile, so get on any thread returns the newest
	 * catalogue.
	 */
	private volatile MediaSetCatalog catalog;

	public MediaSetDocument(MediaSource source) {
		this.source = source;
		// Built before registering, so a catalogue is already in place when the first event
		// arrives.
		catalog = createCatalog();
		source.addListener(this);
	}

	@Override
	public MediaSetCatalog get() {
		return catalog;
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		catalog = createCatalog();
		notifyChanged();
	}

	private MediaSetCatalog createCatalog() {
		DefaultMediaSet mediaSet = new DefaultMediaSet(MediaSetAttribute.EMPTY, MediaSetAttribute.EMPTY);
		for (MediaEntry media : source.getMediaList()) {
			File file = media.getFile();
			try {
				URL url = file.toURI().toURL();
				// For /scans/a.svs the thumbnail is /scans/.thumbnails/256x256/a.svs; its URL is
				// made whether or not that file exists.
				File thumbnail = new File(file.getParentFile(), ".thumbnails/256x256/" + file.getName());
				mediaSet.addItem(new BasicMediaSetItem(new MediaRequest(url, new EntryKey(BasicMediaSetItem.MEDIA_KIND,
						file.getPath()), file.getName()), thumbnail.toURI().toURL(), file.getName(),
						String.valueOf(media.getStatus()), false));
			} catch (MalformedURLException e) {
				// A file whose URL cannot be made is left out, and the other files are still
				// added.
				logger.warn("No URL for " + file, e);
			}
		}
		// The set has empty primary and secondary attributes and is of kind upload.
		return new ResolvedMediaSet(new MediaSetKindImpl("upload", ""), mediaSet);
	}

	@Override
	public void destroy() {
		source.removeListener(this);
		super.destroy();
	}
}
