package annotation.actions;

/**
 * Where the jobs of the image exports run.
 */
public interface ExportOptions extends TaskSink {
}
