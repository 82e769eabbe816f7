package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * The loading of a slide for a key; its slide object is what those who acquire the key share.
 *
 * @param <K> the key
 * @param <L> the slide object
 * @param <V> the value handed out for the slide object
 * @param <X> the value handed back when it is released
 */
public interface SlideLoadable<K, L, V, X> extends Disposable {

    Object getSlideObject();
}
