/*
 * Declares a factory that turns a properties value of type T into an Overlay.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;

/**
 * @param <T>
 */
public interface ActionFactory2<T> {

	Overlay create(T properties);
}
