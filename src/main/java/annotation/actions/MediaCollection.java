/*
 * Keeps a list of media items shared between threads and tells registered MediaSource listeners
 * MEDIA_CHANGED after each add or remove. Reads hand out a snapshot copy, so callers can iterate
 * it while other threads change the list.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.EventSource;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.component.media.data.MediaEntry;
import com.quatetix.mscope.commonviewer.component.media.data.MediaItem;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A class for storing and manipulating Medias.
 */

class MediaCollection extends EventSource<MediaSource.MediaSourceListener> implements MediaSource {
    
	/**
	 * The synchronized wrapper makes each single call atomic, such as add, remove, contains, size
	 * and toArray, but iterating the list itself would need external locking.
	 */
	private List<MediaItem> medias = Collections.synchronizedList( new LinkedList<MediaItem>() );
	
    public MediaCollection() {
    	super(MediaSource.MediaSourceListener.DEFAULT);
    }

	public Iterable<MediaEntry> getMediaList() {
		
		final int size = medias.size();	//thread safe
        List<MediaEntry> arrayList = new ArrayList<MediaEntry>( size );
		
        // toArray takes one atomic snapshot; the size read above is only a capacity hint and can
        // differ if another thread changes the list in between.
        final Object[] ar = medias.toArray();   //thread safe
        for ( final Object obj : ar ) { 
        	arrayList.add( (MediaEntry) obj );
        }        
		return arrayList;
	}

	public boolean containsMedia( final MediaItem media ) {

		return medias.contains(media);
		
	}

	public void addMedia( final MediaItem media) {
		
		// Each added item is reset to PENDING before it becomes visible in the list, and the
		// LinkedList accepts the same item twice.
		media.setStatus( MediaStatusType.PENDING );
		
		//and be added to the collection
		medias.add( media );
		
		this.fire(NewModelChangeEventType.MEDIA_CHANGED);
		
	}

	public void removeMedia( final MediaItem media ) {
		// Only the first equal entry is removed, and listeners are notified even when nothing
		// matched.
		medias.remove( media );

		this.fire(NewModelChangeEventType.MEDIA_CHANGED);
		
	}

	@Override
	public void destroy() {
		
		super.destroy();
		
	}
	
}
