package annotation.actions;

/**
 * Makes the tasks that follow the ingest of sources.
 */
public final class IngestTasks {

    private IngestTasks() {
    }

    public static IngestTask create(IngestSource source) {
        return new IngestTask(source);
    }
}
