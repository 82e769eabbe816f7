package annotation.actions;

/**
 * What processing a file gave.
 */
enum ProcessResult {
    DEFAULT
}
