package annotation.actions;

import org.apache.log4j.Logger;

/**
 * The ingest of one source, from its begin to its close: logs how long it took.
 */
public class IngestTask {

    private static final Logger logger = Logger.getLogger(IngestTask.class);

    private final IngestSource source;

    private long begun;

    IngestTask(IngestSource source) {
        this.source = source;
    }

    public void begin() {
        begun = System.currentTimeMillis();
        logger.info("Ingest of " + source.getFile() + " begins");
    }

    public void close() {
        logger.info("Ingest of " + source.getFile() + " ends after " + (System.currentTimeMillis() - begun) + " ms");
    }
}
