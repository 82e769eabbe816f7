package annotation.actions;

/**
 * Told of an event in the data of a download (for example a whole image read).
 */
interface ProcessListener {

    void recordEvent();
}
