package core;

import com.quatetix.mscope.common.Disposable;

/**
 * Something kept per scope that follows the scope changes and is released with its owner.
 *
 * @param <K> type of the scope keys
 * @param <V> type of the value kept per scope
 */
public interface ScopedBinding<K, V> extends ScopeListener<K>, Disposable {
}
