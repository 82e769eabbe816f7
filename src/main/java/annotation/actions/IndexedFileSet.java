package annotation.actions;

/**
 * A set of files kept with their index files (<code>.idx</code>), which {@link IndexFileFilter} picks out by prefix.
 */
class IndexedFileSet {
}
