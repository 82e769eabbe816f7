package annotation.actions;

/**
 * Sink for request trace entries and progress notifications.
 */
interface RequestTraceSink
{
    void addListener(ProgressListener listener);

    void removeListener(ProgressListener listener);

    void notifyProgress(long progress);

    void writeLine(String data);
}
