package annotation.actions;

import org.apache.log4j.Logger;

/**
 * Executes the tasks of a queue on worker threads.
 */
abstract class QueueExecutor {
    private static final Logger logger = Logger.getLogger(QueueExecutor.class);

    static Logger log() {
        return logger;
    }
}
