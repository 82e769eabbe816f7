package annotation.actions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the answer of a download: its data, its headers, and the download to tell of the events in the data.
 */
interface RequestHeaders {

    void consume(InputStream in, HeaderReader headers, ProcessListener events) throws IOException;
}
