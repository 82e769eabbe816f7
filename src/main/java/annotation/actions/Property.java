package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * An observable value owned by whoever made it; destroying it lets its listeners go.
 */
public interface Property<T> extends Observable2<T>, Disposable {
}
