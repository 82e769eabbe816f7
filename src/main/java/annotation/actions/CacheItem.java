package annotation.actions;

/**
 * A value that an observable cache holds.
 */
public interface CacheItem {
}
